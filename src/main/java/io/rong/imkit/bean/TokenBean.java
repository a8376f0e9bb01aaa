/*
 * Reply to a token request: the status from BaseBean plus userId and token.
 */
package io.rong.imkit.bean;

/**
 * 获取token的返回
 */
public class TokenBean extends BaseBean {
    public String userId;
    public String token;
}
