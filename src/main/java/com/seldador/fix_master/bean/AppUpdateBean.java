/*
 * Carries the app update check result under appDescribe: name, description, download address, and
 * the version as both a code string and a display name.
 */
package com.seldador.fix_master.bean;

/**
 * des: 检查app是否有更新
 */
public class AppUpdateBean extends BaseBean {

    public UpdateBean appDescribe;

    public class UpdateBean {
        public String appName;
        public String appUpdateDescribe;
        public String appUrl;
        public String appVersion;

        public String appVersionName;

        /**
         * Lists all five update fields for logging.
         */
        @Override
        public String toString() {
            return "UpdateBean{" +
                    "appName='" + appName + '\'' +
                    ", appUpdateDescribe='" + appUpdateDescribe + '\'' +
                    ", appUrl='" + appUrl + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", appVersionName='" + appVersionName + '\'' +
                    '}';
        }
    }
}
