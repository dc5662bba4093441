/*
 * Read-only model of the home page's recommended articles; each DataBean gives an article's id,
 * title, edit date, share picture and two read counters, through getters only.
 */
package com.oblarel.NewCloudApp.beans;

/**
 * Recommended articles of the home page: {"data":[DataBean...]}.
 */
public class CommentList {

    public static class DataBean {
        private int articleID;
        private String title;
        /**
         * A date string as received, not parsed here.
         */
        private String editDate;
        private String picShare;
        // The shown read count is startReadTimes + realReadTimes.
        private int startReadTimes;
        private int realReadTimes;

        public int getArticleID() {
            return articleID;
        }

        public String getTitle() {
            return title;
        }

        public String getEditDate() {
            return editDate;
        }

        public String getPicShare() {
            return picShare;
        }

        public int getStartReadTimes() {
            return startReadTimes;
        }

        public int getRealReadTimes() {
            return realReadTimes;
        }
    }
}
