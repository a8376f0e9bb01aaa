/*
 * Holds one special quote entry: who gave it and the money amount.
 */
package com.seldador.fix_master.bean;

import java.io.Serializable;

/**
 * des: 特殊报价列表
 */
public class FeesBean implements Serializable {

    public String userPic;
    public String userName;
    public double money;
    public int id;
}
