/*
 * Holds a version-check reply in public fields: code, subCode, msg and a data part that pairs an
 * AppVersion with a VersionContent. These inner classes are not static, so each one needs an
 * enclosing CheckVersion instance to construct.
 */
package com.oblarel.NewCloudApp.beans;

public class CheckVersion {

    public int code;
    public int subCode;
    public String msg;
    public VersionData data;

    public class VersionContent {

        public String updateURL;
        public String num;
        public String note;

    }


    public class AppVersion {

        public String num;
        public int updateMethod;

    }

    public class VersionData {

        public AppVersion appVersion;
        public VersionContent versionContent;

    }
}
