package com.oblarel.NewCloudApp.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Date formatting for server values and stamps for requests and file names.
 */
public class DateUtil {
    /**
     * One shared generator; java.util.Random may be used from several threads.
     */
    private static final Random RANDOM = new Random();

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat per call, because one instance must not be shared across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Reads a server date: milliseconds as text, "/Date(ms)/", or "yyyy-MM-dd HH:mm:ss" with a
     * space or 'T' between date and time (fractions and zone ignored). Null when unreadable.
     */
    private static Date parse(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        if (t.startsWith("/Date(") && t.endsWith(")/")) {
            // "/Date(1500000000000)/" becomes "1500000000000".
            t = t.substring(6, t.length() - 2);
        }
        // Nine or more digits count as milliseconds, so a short number falls through to the
        // patterns below.
        if (t.matches("-?\\d{9,}")) {
            return new Date(Long.parseLong(t));
        }
        // This lets the ISO form "yyyy-MM-ddTHH:mm:ss" match the space patterns.
        t = t.replace('T', ' ');
        // Longest pattern first: parse reads only a prefix, so "yyyy-MM-dd" would accept a full
        // stamp and drop its time. Trailing fractions or zone are skipped the same way.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(t);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Server date → "yyyy-MM-dd HH:mm"; the input itself when it cannot be read. */
    public static String longStringToStr(String date) {
        Date d = parse(date);
        return d == null ? date : format("yyyy-MM-dd HH:mm", d);
    }

    /** Server date → "yyyy-MM-dd"; the input itself when it cannot be read. */
    public static String changeDateTwo(String date) {
        Date d = parse(date);
        return d == null ? date : format("yyyy-MM-dd", d);
    }

    /** Milliseconds as text → "yyyy-MM-dd". Throws NumberFormatException on other text. */
    public static String stampToDate(String msString) {
        return format("yyyy-MM-dd", new Date(Long.parseLong(msString.trim())));
    }

    /** A file-name stem: "yyyyMMddHHmmss" followed by the given number of random digits. */
    public static String getNo(int randomDigits) {
        // 14 digits of local time; getNo(4) gives 18 characters.
        StringBuilder sb = new StringBuilder(format("yyyyMMddHHmmss", new Date()));
        for (int i = 0; i < randomDigits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getStringDate() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" (the time stamp of a request body). */
    public static String getTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }
}
