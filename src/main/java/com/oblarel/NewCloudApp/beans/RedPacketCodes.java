package com.oblarel.NewCloudApp.beans;

/**
 * Red-packet records: {"data":{"totolAmount":..,"redPackets":[RedPacketsBean...]}}.
 */
public class RedPacketCodes {

    public static class DataBean {

        /**
         * One record. packetType 1010/1020/1030 = a packet received, 9000 = a withdrawal
         * (receiveStatus 0 = the withdrawal failed). createDate is epoch milliseconds in text.
         */
        public static class RedPacketsBean {
            /**
             * Turn this into a date with Long.parseLong first. It is text, so a bad value fails
             * only at that point.
             */
            private String createDate;
            private int packetType;
            private double amount;
            /**
             * Read this together with packetType; 0 means a failed withdrawal only when the type
             * is 9000.
             */
            private int receiveStatus;

            public String getCreateDate() {
                return createDate;
            }

            public int getPacketType() {
                return packetType;
            }

            public double getAmount() {
                return amount;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }
        }
    }
}
