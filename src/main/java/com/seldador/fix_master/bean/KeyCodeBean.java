/*
 * Holds a random number from the server; getCode hashes it through Md5Utils on every call, with
 * nothing cached.
 */
package com.seldador.fix_master.bean;

import com.seldador.fix_master.utils.Md5Utils;

/**
 * des: 随机数，需要md5加密
 */
public class KeyCodeBean extends BaseBean {
    public String num;

    public String getCode() {
        return Md5Utils.md5Sign(num);
    }

    @Override
    public String toString() {
        return "KeyCodeBean{" +
                "num='" + num + '\'' +
                '}';
    }
}
