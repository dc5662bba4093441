/*
 * The button calls submit, which checks the five fields in a fixed order. On the first failure it
 * shows the message in tv_error and stops; otherwise it builds the query text and passes it to
 * query. query sends the request through the shared CallServer queue with the stored token in the
 * Authorization header, keeping the button disabled while it runs. handleResponse then either
 * finishes with a result bundle or shows the server's reason on the same screen, so the user can
 * edit the fields and submit again.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manual invoice entry, for when the QR code cannot be scanned (extra "isTimeout": the scanner
 * gave up). The fields are joined into the text a VAT invoice QR code holds
 * ("01,<type>,<code>,<number>,<amount>,<yyyyMMdd>,<check code>,") and looked up at
 * Config.InvoiceTextUrl like a scanned code; the invoice JSON found goes back as a scan result
 * (result_type 1, result_string), an answer that cannot be read as result_type 2.
 */
public class InvoiceEditActivity extends BaseActivity {

    private EditText et_code;
    private EditText et_number;
    private EditText et_date;
    private EditText et_amount;
    private EditText et_check;
    private TextView tv_error;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_edit);
        et_code = (EditText) findViewById(R.id.et_invoiceedit_code);
        et_number = (EditText) findViewById(R.id.et_invoiceedit_number);
        et_date = (EditText) findViewById(R.id.et_invoiceedit_date);
        et_amount = (EditText) findViewById(R.id.et_invoiceedit_amount);
        et_check = (EditText) findViewById(R.id.et_invoiceedit_check);
        tv_error = (TextView) findViewById(R.id.tv_invoiceedit_error);
        btn_ok = (Button) findViewById(R.id.btn_invoiceedit_ok);

        // isTimeout only reveals a notice. The form works the same either way.
        if (getIntent().getBooleanExtra("isTimeout", false)) {
            findViewById(R.id.tv_invoiceedit_timeout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ibtn_invoiceedit_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String code = et_code.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        String date = et_date.getText().toString().trim();
        String amount = et_amount.getText().toString().trim();
        String check = et_check.getText().toString().trim();
        // The type is derived before the code is validated. It decides whether the amount or the
        // check code is required further down.
        String type = invoiceType(code);
        // String.matches must match the whole text, so "12345678901" fails both the 10-digit and
        // the 12-digit alternatives.
        if (!code.matches("\\d{10}|\\d{12}")) {
            showError("请输入10位或12位发票代码");
        } else if (!number.matches("\\d{8}")) {
            showError("请输入8位发票号码");
        } else if (!date.matches("(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) {
            showError("请按20170815的格式输入开票日期");
        } else if ("01".equals(type) && !amount.matches("\\d+(\\.\\d{1,2})?")) {
            showError("专用发票请输入不含税金额");
        } else if (!"01".equals(type) && check.length() < 6) {
            showError("普通发票请输入校验码（至少后6位）");
        } else {
            tv_error.setVisibility(View.GONE);
            // Example: code 3200171130 (8th digit 1, type 01), number 12345678, date 20170815,
            // amount 100.00 and no check code. This gives
            // "01,01,3200171130,12345678,100.00,20170815,,".
            query("01," + type + "," + code + "," + number + "," + amount + "," + date + "," + check + ",");
        }
    }

    /**
     * Invoice kind as the QR code names it: 01 special VAT invoice (10-digit code whose 8th digit
     * is 1 or 5), 10 electronic general invoice (12-digit code ending in 11), else 04 general.
     */
    private static String invoiceType(String code) {
        // charAt(7) is the 8th digit. For example, "044031700111" is 12 digits ending in 11, so it
        // yields "10".
        if (code.length() == 10 && (code.charAt(7) == '1' || code.charAt(7) == '5')) {
            return "01";
        }
        if (code.length() == 12 && code.endsWith("11")) {
            return "10";
        }
        return "04";
    }

    private void query(String text) {
        StringRequest request = new StringRequest(Config.InvoiceTextUrl + text);
        request.addHeader("Authorization", Methods.getToken(this));
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // The button stays disabled from onStart to onFinish. onFinish runs after either
                // success or failure, so a second submission is blocked only while a request is in
                // flight.
                btn_ok.setEnabled(false);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                handleResponse(response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // A network failure keeps the screen open with the fields intact, so the user can
                // retry.
                showError("网络异常，请稍后再试");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                btn_ok.setEnabled(true);
            }
        });
    }

    /** Same answer as for a scanned code: {"state":1,"msg":<invoice>} or an error state. */
    private void handleResponse(String body) {
        int state;
        JSONObject object;
        try {
            object = new JSONObject(body);
            // optString renders "state" whether it arrives as a string or a number. A missing
            // state gives "", which makes parseInt throw; that case, like an unparseable body,
            // finishes with RESULT_FAILED.
            state = Integer.parseInt(object.optString("state").trim());
        } catch (JSONException | NumberFormatException e) {
            finishWith(CodeUtils.RESULT_FAILED, "");
            return;
        }
        if (state == 1) {
            // If "msg" holds a JSON object, optString returns its JSON text. That text is the
            // invoice string handed back to the caller.
            finishWith(CodeUtils.RESULT_SUCCESS, object.optString("msg"));
            return;
        }
        // The fields may be mistyped: say why and let the user correct them.
        JSONObject msg = object.optJSONObject("msg");
        // The reason comes from the "cuowuxinxi" field when msg is an object, otherwise from msg
        // itself as text.
        String reason = msg != null ? msg.optString("cuowuxinxi") : object.optString("msg");
        if (state == 201) {
            reason = "查无此票";
        }
        // An empty reason falls back to a generic failure text that includes the state. For
        // example, state 500 shows "（500）" at its end.
        showError(reason == null || reason.length() == 0 ? "发票查询失败（" + state + "）" : reason);
    }

    private void finishWith(int resultType, String resultString) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, resultType);
        bundle.putString(CodeUtils.RESULT_STRING, resultString);
        intent.putExtras(bundle);
        // Success and failure both use RESULT_OK. The caller tells them apart by RESULT_TYPE in
        // the bundle, the same way it reads a scanner result.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showError(String text) {
        tv_error.setText(text);
        tv_error.setVisibility(View.VISIBLE);
    }
}
