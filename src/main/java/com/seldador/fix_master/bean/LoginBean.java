/*
 * Carries the logged-in user; its toString omits the inherited success and info fields.
 */
package com.seldador.fix_master.bean;

/**
 * des: 登录返回数据
 */
public class LoginBean extends BaseBean {
    public UserBean user;

    @Override
    public String toString() {
        return "LoginBean{" +
                "user=" + user +
                '}';
    }
}
