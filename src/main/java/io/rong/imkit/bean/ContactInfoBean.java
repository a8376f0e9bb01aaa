/*
 * Plain reply holder with a numeric user id, a user name and a picture string.
 */
package io.rong.imkit.bean;

/**
 * 用户信息接口(user/getUsertInfo)的返回
 */
public class ContactInfoBean {
    public int userid;
    public String username;
    public String userpic;
}
