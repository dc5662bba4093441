package com.oblarel.NewCloudApp.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Builds the Alipay app-pay order string. The server signs the unencoded string; the client
 * sends the encoded string plus "&sign=...".
 */
public class OrderInfoUtil {
    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";
    /**
     * One shared generator, so trade numbers made in the same second still draw different random
     * digits.
     */
    private static final Random RANDOM = new Random();

    /** A trade number: "yyMMddHHmmss" plus 6 random digits. */
    public static String getOutTradeNo() {
        String time = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(new Date());
        // 12 time digits plus 6 zero-padded random digits make 18 characters, e.g. random 4217
        // becomes "004217". Two orders in the same second collide only if their random parts
        // match.
        return time + String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }

    /** The order parameters, sorted by key. */
    public static Map<String, String> getOrderParams(String outTradeNo, String price) {
        // A TreeMap keeps keys in ascending order, the order the unencoded string is signed in.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", APP_ID);
        // price and outTradeNo are inserted as they are, so they must contain no quote or
        // backslash or the JSON breaks.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + price + "\",\"subject\":\"示例商城订单\","
                + "\"out_trade_no\":\"" + outTradeNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        // Locale.CHINA fixes only the formatting; the device's default time zone still decides the
        // clock time.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** "k=v&k=v" in key order; values URL-encoded (UTF-8) when encode is true. */
    public static String buildOrderParam(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap gives key order for any map passed in, matching the string that
        // was signed.
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as an empty "key=".
            String value = e.getValue() == null ? "" : e.getValue();
            if (encode) {
                try {
                    // Only values are encoded and keys are written as they are. The space in the
                    // timestamp becomes "+" and ":" becomes "%3A".
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
            }
            sb.append(e.getKey()).append('=').append(value);
        }
        return sb.toString();
    }
}
