/*
 * Keeps process-wide mutable state in static fields: the application, screen and version info
 * filled in at startup, the logged-in user with its card, skills and pushed orders, and a few UI
 * flags. The helper methods read or clear that state, and every caller shares the same fields.
 */
package com.seldador.fix_master;

import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.CardListBean;
import com.seldador.fix_master.bean.MySkillListBean;
import com.seldador.fix_master.bean.PushOrderBean;
import com.seldador.fix_master.bean.UserBean;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

public class AppData {

    public static boolean isMainInFront = false;

    public static boolean acceptingOrders = true;

    public static boolean isMainOpen = false;

    public static boolean isLoginOpen = false;


    public static final String RESULT_KEY = "result";

    public static BaseApp app;

    public static int screenWidth, screenHeight;

    public static String versionName; //版本号
    public static int versionCode;

    /**
     * 360 is outside the valid range of either coordinate, so these start as values that no real
     * position can produce.
     */
    public static double longitude = 360.0, latitude = 360.0; // 经度，纬度

    public static double balance; // withdrawable balance (user.money)

    public static UserBean user; //用户数据

    public static CardListBean.CardBean card; //大师认证卡数据

    public static MySkillListBean skillList; // 所有技能类型列表

    public static List<PushOrderBean> pushOrders; //推送订单列表

    public static BaseActivity currentActivity; // 当前的Activity

    /**
     * 重置数据
     */
    public static void resetAll() {
        // Unlike clearCachedUser, this also zeroes balance; the screen, version and location
        // fields stay as they were set.
        card = null;
        user = null;
        skillList = null;
        pushOrders = null;
        balance = 0;
    }

    /**
     * This check and the two below return false while no user is loaded, so they can be called
     * after resetAll or clearCachedUser.
     */
    public static boolean isMoneyFrozen() {
        return user != null && user.isMoneyFreeze();
    }

    public static boolean isAuthenticated() {
        return user != null && user.isAuthed();
    }

    public static boolean isAuthFailed() {
        return user != null && user.isAuthFailure();
    }

    public static void clearCachedUser() {
        user = null;
        skillList = null;
        card = null;
        pushOrders = null;
    }

    /**
     * 接口返回状态码转换
     *
     * @param oldStatusCode
     * @return
     */
    public static int toStatusCode(int oldStatusCode) {
        // Maps the server's codes to the app's own: 0 becomes 3, 1 stays 1, and any other value,
        // negatives included, becomes 2. For example, 5 gives 2.
        int status;
        if (oldStatusCode == 0) {
            status = 3;
        } else if (oldStatusCode == 1) {
            status = 1;
        } else {
            status = 2;
        }
        return status;
    }

    /**
     * 获取大师认证状态文本
     *
     * @param status 转换后的状态值
     * @return
     */
    public static String statusText(int status) {
        if (status == 3) {
            return "";
        } else if (status == 1) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Finds the first order with a matching id and removes that object only after the loop has
     * ended, so the iterator is no longer in use when the list changes. Only the first of
     * duplicate ids is removed, and no match leaves the list as it is.
     */
    public static void removePushOrder(int id) {
        if (!CommonUtils.isListEmpty(pushOrders)) {
            PushOrderBean pushOrder = null;
            Iterator<PushOrderBean> iterator = pushOrders.iterator();
            while (iterator.hasNext()) {
                PushOrderBean order = iterator.next();
                if (id == order.id) {
                    pushOrder = order;
                    break;
                }
            }
            if (pushOrder != null) pushOrders.remove(pushOrder);
        }
    }
}
