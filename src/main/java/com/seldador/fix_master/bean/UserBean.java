/*
 * Holds a user's profile and login fields and maps the certification and sex codes to display
 * text, colour resources and flags. The certification code runs from 0 to 3, as the field comment
 * lists. getState labels any value other than 0, 1 or 2 as certified, while getStateColor and
 * isAuthed treat only 3 that way.
 */
package com.seldador.fix_master.bean;

import com.seldador.fix_master.R;

import java.io.Serializable;

public class UserBean implements Serializable {
    public int age;
    public long brithDay;
    public String createTime;
    public int id;
    public String name;
    public String nickname;//昵称
    public String password;
    public String phone;
    public String pic;
    public String realName;
    public int sex;
    public int state;
    public String token;
    public int tokenId;
    /**
    0:待认证 1:待审核 2:审核失败 3 已认证
     */
    public int whetherCertification;
    public int moneyFlag;

    public boolean isMoneyFreeze() {
        return moneyFlag == 1;
    }
    /**
     * 3 gives colorAccent, 1 gives font_light, and 0, 2 or any other value gives warn.
     */
    public int getStateColor() {
        if (whetherCertification == 3) {
            return R.color.colorAccent;
        } else if (whetherCertification == 1) {
            return R.color.font_light;
        }
        return R.color.warn;
    }
    public String getState() {
        if (whetherCertification == 0) {
            return "待认证";
        } else if (whetherCertification == 1) {
            return "待审核";
        } else if (whetherCertification == 2) {
            return "未通过";
        }
        return "已认证";
    }
    public boolean isMan() {
        return sex == 0;
    }

    /**
     * Certification can be started from state 0 or after a failure (state 2).
     */
    public boolean isCanAuth() {
        return whetherCertification == 0 || whetherCertification == 2;
    }

    public boolean isAuthIng() {
        return whetherCertification == 1;
    }
    public boolean isAuthed() {
        return whetherCertification == 3;
    }
    public boolean isAuthFailure() {
        return whetherCertification == 2;
    }

    public int getAuthMode() {
        // Returns 1001 only for state 0 and 1002 for every other state, including certified.
        return whetherCertification == 0 ? 1001 : 1002;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "age=" + age +
                ", brithDay='" + brithDay + '\'' +
                ", createTime='" + createTime + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", phone='" + phone + '\'' +
                ", pic='" + pic + '\'' +
                ", sex=" + sex +
                ", state=" + state +
                ", token='" + token + '\'' +
                ", tokenId=" + tokenId +
                '}';
    }
    public String getUserSex() {
        // Matches isMan: 0 reads as 男, and any other value reads as 女.
        return sex == 0 ? "男" : "女";
    }
}
