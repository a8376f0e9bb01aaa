/*
 * Holds the user's real-name verification record and reports, for each of the three photos,
 * whether its review state counts as passed.
 */
package com.seldador.fix_master.bean;

/**
 * des: 用户实名认证详情
 */
public class AuthInfoBean extends BaseBean {

    public AuthBean user;

    public class AuthBean {

        public String frontCardImg;
        public String realName;
        public String idCardNum;
        public String takeImg;
        public String reverseCardImg;
        public String refusalCause;
        public int id;

        // 0是未拒绝，-1是拒绝，1是审核中
        public int frontState;
        public int reverseState;
        public int takeImgState;

        public int whetherCertification;


        // 手持身份证照片是否审核通过
        public boolean isHandPicOk() {
            return takeImgState == 0;
        }

        /**
         * Each photo check is true only for state 0; a pending state of 1 and a refused state of
         * -1 both read as not passed.
         */
        public boolean isFrontPicOk() {
            return frontState == 0;
        }

        public boolean isBackPicOk() {
            return reverseState == 0;
        }
    }
}
