package com.oblarel.NewCloudApp.beans;

/**
 * One message of the user's message list. flag 0 = unread, 1 = read.
 */
public class MsgNotifications {

    /**
     * Only 0 and 1 are used. Changing flag here changes only the local copy.
     */
    private int flag;
    private AnnouncementBean announcement;
    /**
     * This field keeps whatever the server sent, so a message rebuilt from this object still
     * carries its category.
     */
    private AncmTypeBean ancmType;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public AnnouncementBean getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(AnnouncementBean announcement) {
        this.announcement = announcement;
    }

    public AncmTypeBean getAncmType() {
        return ancmType;
    }

    public void setAncmType(AncmTypeBean ancmType) {
        this.ancmType = ancmType;
    }

    /**
     * The message itself. An empty link opens the plain detail screen. isEdit and isChecked are
     * the list's edit-mode state, kept on the client only.
     */
    public static class AnnouncementBean {
        /**
         * ancmSn is the number passed to Config.MsgDeleteUrl to delete this message.
         */
        private int ancmSn;
        private String title;
        private String body;
        private String link;
        /**
         * Both dates are the server's text; nothing here parses them.
         */
        private String createdDate;
        private String modifiedDate;
        /**
         * The edit flags start false after parsing and are changed only through their setters by
         * the list.
         */
        private boolean isEdit;
        private boolean isChecked;

        public int getAncmSn() {
            return ancmSn;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getLink() {
            return link;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getModifiedDate() {
            return modifiedDate;
        }

        public boolean isEdit() {
            return isEdit;
        }

        public void setIsEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }

    /**
     * The message's category. The app reads nothing from it; it is only carried along when a
     * message is replaced after reading.
     */
    public static class AncmTypeBean {
    }
}
