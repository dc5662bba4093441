/*
 * Turns a millisecond count into an "hh:mm:ss" string with at least two digits per field.
 */
package com.oblarel.NewCloudApp.tools;

public class Formatter {

    public static String formatTime(int Time) {
        // 秒
        int second = Time / 1000;
        // Example: 3,725,000 ms gives second 3725, sec 5, min 2, hour 1, so the result is
        // "01:02:05". Hours are not capped, so 100 hours prints as "100:…".
        int sec = (second % 60);
        int min = (second / 60 % 60);
        int hour = (second / 60 / 60);
        String time = "";

        if (hour > 9) {
            time = time + hour + ":";
        } else if (hour >= 0) {
            time = time + "0" + hour + ":";
        }

        if (min > 9) {
            time = time + min + ":";
        } else if (min >= 0) {
            time = time + "0" + min + ":";
        } else {
            time = time + "00" + ":";
        }

        if (sec > 9) {
            time = time + sec;
        } else if (sec > 0) {
            time = time + "0" + sec;
        } else {
            time = time + "00";
        }

        return time;
    }
}
