/*
 * Wraps one configuration entry from the server; callers read the entry's integer value through
 * isAppCloseState to decide whether the app may only view the configuration and not change it.
 */
package com.seldador.fix_master.bean;

/**
 * des: app配置信息
 */
public class AppConfigBean extends BaseBean {
    public AppConfigInfo data;

    /**
     * Static nested, so it can be created without an outer bean.
     */
    public static class AppConfigInfo {

        public int id;
        public String key;
        public int value;
        public String remark;

        // value = 1 ：app只能查看不能改配配置
        public boolean isAppCloseState() {
            return value == 1;
        }

        @Override
        public String toString() {
            return "AppConfigBean{" +
                    "id=" + id +
                    ", key='" + key + '\'' +
                    ", value=" + value +
                    ", remark='" + remark + '\'' +
                    '}';
        }
    }
    /**
     * Nests data's own toString output, or "null" when data is absent.
     */
    @Override
    public String toString() {
        return "AppConfigBean{" +
                "data=" + data +
                '}';
    }
}
