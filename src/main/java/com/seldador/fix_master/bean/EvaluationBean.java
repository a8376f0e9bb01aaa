/*
 * Holds one customer review of an order: score, text, picture, type, and the reviewer and foreman
 * ids.
 */
package com.seldador.fix_master.bean;

import java.io.Serializable;

/**
 * des: 非巧点评语
 */
public class EvaluationBean implements Serializable{

    public String content;
    public String createTime;
    public int foremanId;
    public int id;
    public int orderId;
    public String pic;
    public int score;
    public String type;
    public int userId;
    public String userName;
}
