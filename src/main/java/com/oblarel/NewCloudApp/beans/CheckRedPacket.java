package com.oblarel.NewCloudApp.beans;

/**
 * A red packet offered to or opened by the user: its amount and type (1010 sign-in, 1020 share).
 */
public class CheckRedPacket {

    /**
     * Both fields come from JSON by name and have no setters.
     */
    public static class DataBean {
        /**
         * The amount is a double, so adding several amounts can pick up rounding digits.
         */
        private double amount;
        private int packetType;

        public double getAmount() {
            return amount;
        }

        public int getPacketType() {
            return packetType;
        }
    }
}
