/*
 * Converts between the IM library's UserInfo and a plain bean with only string fields, which can
 * be stored and read back. format and toUserInfo undo each other for id, name and portrait.
 */
package io.rong.imkit.bean;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

/**
 * 本地保存的好友信息, 可被fastjson读写
 */
public class NativeUserInfo {
    private String userId;
    private String userName;
    private String userPic;

    public static NativeUserInfo format(UserInfo userInfo) {
        NativeUserInfo info = new NativeUserInfo();
        info.userId = userInfo.getUserId();
        info.userName = userInfo.getName();
        // A missing portrait leaves userPic null, and toUserInfo turns null back into a null Uri
        // instead of parsing it.
        if (userInfo.getPortraitUri() != null) {
            info.userPic = userInfo.getPortraitUri().toString();
        }
        return info;
    }

    public UserInfo toUserInfo() {
        return new UserInfo(userId, userName, userPic == null ? null : Uri.parse(userPic));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
}
