package com.oblarel.NewCloudApp.tools;

public class PhoneNoUtil {

    /** A mainland China mobile number: 11 digits, starting 13x-19x. */
    public static boolean isPhoneLegal(String phone) {
        // matches() needs the whole string to fit, so spaces or a +86 prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
