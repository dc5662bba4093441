package com.oblarel.NewCloudApp.beans;

/**
 * Today's red packets of the user. packetType 1010 = sign-in, 1020 = share; receiveStatus 0 = not
 * claimed yet.
 */
public class AllRedPacket {

    /**
     * Fields are filled from JSON by name and have no setters. Other packetType values are not
     * named here.
     */
    public static class DataBean {
        private int packetType;
        private int receiveStatus;

        public int getPacketType() {
            return packetType;
        }

        public int getReceiveStatus() {
            return receiveStatus;
        }
    }
}
