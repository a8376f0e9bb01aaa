/*
 * Forwards blacklist operations to RongIM.getInstance(): adding, removing, querying one id's
 * status and fetching the whole list. Each method passes the caller's callback through unchanged,
 * so results arrive only through that callback. The class keeps no state besides its single
 * instance.
 */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

/**
 * 黑名单管理相关
 */
public class BlackListManager {
    private static BlackListManager instance;

    private BlackListManager() {
    }

    /**
     * Builds the one instance on the first call; every later call returns that same object.
     */
    public static synchronized BlackListManager get() {
        if (instance == null) {
            synchronized (BlackListManager.class) {
                if (instance == null) {
                    instance = new BlackListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加黑名单
     */
    public void addToBlacklist(String id, RongIMClient.OperationCallback callback) {
        RongIM.getInstance().addToBlacklist(id, callback);
    }

    /**
     * 移除黑名单
     */
    public void removeFromBlacklist(String id, RongIMClient.OperationCallback callback) {
        RongIM.getInstance().removeFromBlacklist(id, callback);
    }

    /**
     * 获取黑名单状态
     */
    public void getBlacklistStatus(String id, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        RongIM.getInstance().getBlacklistStatus(id, callback);
    }

    /**
     * 获取当前黑名单列表
     */
    public void getBlackList(RongIMClient.GetBlacklistCallback callback) {
        RongIM.getInstance().getBlacklist(callback);
    }
}
