package com.alivc.player;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Aliyun player SDK's key helper for encrypted sources. The stand-in decodes no
 * video, so the key only has to be derived deterministically from its parts: it is the MD5 hex of
 * clientRand + rand + plainText, and the cipher uses a fixed round count.
 */
public class TBMPlayer {

    private static final int ROUNDS = 10;

    public static String getKey(String clientRand, String rand, String plainText) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((clientRand + rand + plainText).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getCircleCount(String clientRand, String rand, String plainText) {
        return ROUNDS;
    }
}
