package com.oblarel.NewCloudApp.beans;

/**
 * Home ad popup: the "data" object of the ad answer holds one announcement with its picture and
 * the page it links to.
 */
public class AdModel {

    /**
     * There are no setters, so these fields are filled only from JSON by name. Each field name
     * must stay equal to its key.
     */
    public static class DataBean {
        private AnnouncementBean announcement;

        public AnnouncementBean getAnnouncement() {
            return announcement;
        }

        /**
         * The picture and link are taken exactly as sent.
         */
        public static class AnnouncementBean {
            private String picture;
            private String link;

            public String getPicture() {
                return picture;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
