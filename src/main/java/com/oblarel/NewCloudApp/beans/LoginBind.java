/*
 * Carries one login binding as plain mutable state: a mobile number, a verify code, a client id, a
 * stamp, and a nested OpenUserInfoEntity. Setters store arguments as given and getters return
 * them, with no checks, so any field not set reads as null.
 */
package com.oblarel.NewCloudApp.beans;

public class LoginBind {

    private String Mobile;
    private String VerifyCode;
    private String ClientId;
    private String Stamp;
    /**
     * Null until setOpenUserInfo is called; the nested object is stored by reference, so edits
     * made to it afterwards are seen through getOpenUserInfo.
     */
    private OpenUserInfoEntity OpenUserInfo;

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setVerifyCode(String VerifyCode) {
        this.VerifyCode = VerifyCode;
    }

    public void setClientId(String ClientId) {
        this.ClientId = ClientId;
    }

    public void setStamp(String Stamp) {
        this.Stamp = Stamp;
    }

    public void setOpenUserInfo(OpenUserInfoEntity OpenUserInfo) {
        this.OpenUserInfo = OpenUserInfo;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public String getClientId() {
        return ClientId;
    }

    public String getStamp() {
        return Stamp;
    }

    public OpenUserInfoEntity getOpenUserInfo() {
        return OpenUserInfo;
    }

    /**
     * Static nested type, so it is built and filled on its own and then handed to setOpenUserInfo.
     */
    public static class OpenUserInfoEntity {

        private String AppId;
        private String AppUserSn;
        private String UserName;
        private String RegIp;
        private String UnionId;

        public String getRegIp() {
            return RegIp;
        }

        /**
         * The parameter differs from the field only in case, and Java names are case-sensitive, so
         * the bare assignment writes the field.
         */
        public void setRegIp(String regIp) {
            RegIp = regIp;
        }

        public String getUnionId() {
            return UnionId;
        }

        public void setUnionId(String unionId) {
            UnionId = unionId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public void setAppUserSn(String AppUserSn) {
            this.AppUserSn = AppUserSn;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getAppId() {
            return AppId;
        }

        public String getAppUserSn() {
            return AppUserSn;
        }

        public String getUserName() {
            return UserName;
        }
    }
}
