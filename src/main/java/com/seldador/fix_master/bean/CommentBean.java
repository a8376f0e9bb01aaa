/*
 * Represents one reply in an order comment thread and offers a static factory for building a new
 * reply.
 */
package com.seldador.fix_master.bean;

import java.io.Serializable;

/**
 * des: 回复评论
 */
public class CommentBean implements Serializable {

    public int orderId;
    public String byReplyUserId;
    public String byReplyUserName;
    public String content;
    public String createTime;
    public int id;
    public String name;
    public int userId;

    /**
     * Fills only the replied-to name, author id, author name and content; orderId and id stay 0,
     * and byReplyUserId and createTime stay null until they are set elsewhere.
     */
    public static CommentBean create(String byReplyUserName, int userId, String name, String content) {
        CommentBean bean = new CommentBean();
        bean.byReplyUserName = byReplyUserName;
        bean.content = content;
        bean.userId = userId;
        bean.name = name;
        return bean;
    }

    @Override
    public String toString() {
        return "CommentBean{" +
                "byReplyUserId='" + byReplyUserId + '\'' +
                ", byReplyUserName='" + byReplyUserName + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", orderId=" + orderId +
                ", userId=" + userId +
                '}';
    }
}
