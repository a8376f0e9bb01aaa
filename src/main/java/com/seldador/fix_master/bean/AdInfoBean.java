/*
 * Holds the launch-screen ad reply: the base response fields plus one nested ad record with its
 * picture, title and tap target, each exposed by a getter.
 */
package com.seldador.fix_master.bean;

/**
 * des: 启动页广告
 */
public class AdInfoBean extends BaseBean {
    public AdBean ad;

    /**
     * appImg is the picture, extend the page a tap opens with title.
     */
    public static class AdBean {
        public String appImg;
        public String title;
        public String extend;

        public String getAppImg() {
            return appImg;
        }

        public String getTitle() {
            return title;
        }

        public String getExtend() {
            return extend;
        }
    }
}
