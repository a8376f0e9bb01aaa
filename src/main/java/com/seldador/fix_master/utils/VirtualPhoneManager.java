/*
 * Places calls through a virtual number that the server binds to the user's phone and an order. A
 * bind request records the phone and order id in static fields, sends them, and on success stores
 * the returned number and starts a call. unbind sends the recorded pair and clears it on success,
 * and callVirtualPhone redials the stored number. All this state is static, so every caller shares
 * it regardless of the instance.
 */
package com.seldador.fix_master.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.BindVirtualPhoneBean;

public class VirtualPhoneManager {
    private static VirtualPhoneManager instance;

    public static boolean bound = false;
    private static String virtualNum;
    public static String boundPhone;
    public static int boundOrderId = 0;

    /**
     * The instance is created lazily, and because the method already holds the class lock, the
     * inner check runs under that lock.
     */
    public static synchronized VirtualPhoneManager getInstance() {
        if (instance == null) {
            synchronized (VirtualPhoneManager.class) {
                if (instance == null) {
                    instance = new VirtualPhoneManager();
                }
            }
        }
        return instance;
    }

    public void bindVirtualPhone(final BaseFragment fragment, int orderId) {
        // A logged-out user or one without a phone returns silently, with no toast.
        if (CommonUtils.isLoggedOut() || TextUtils.isEmpty(AppData.user.phone)) {
            return;
        }
        // A non-positive order id sends no request, shows no loading and leaves state unchanged.
        if (orderId <= 0) {
            return;
        }
        fragment.showLoading();
        // The pair is recorded before the request, so a failed bind still leaves it set and a
        // later unbind sends it.
        boundPhone = AppData.user.phone;
        boundOrderId = orderId;
        ForemanApi.getInstance().bindVirtualPhone(fragment.getActivity(), boundPhone, orderId, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                fragment.hideLoading();
                BindVirtualPhoneBean bindVirtualPhoneBean = (BindVirtualPhoneBean) result;
                bound = true;
                // The stored number lets callVirtualPhone redial without a new bind.
                virtualNum = bindVirtualPhoneBean.dstVirtualNum;
                CommonUtils.callPhoneFromFragment(fragment, bindVirtualPhoneBean.dstVirtualNum);
            }

            @Override
            public void onFailure(String message) {
                fragment.hideLoading();
                MessageUtils.showShortToast(fragment.getActivity(), message);
            }
        });
    }

    /**
     * Follows the same flow as the fragment overload, using the activity for the loading
     * indicator, the request, the toast and the call.
     */
    public void bindVirtualPhone(final BaseActivity activity, int orderId) {
        if (CommonUtils.isLoggedOut() || TextUtils.isEmpty(AppData.user.phone)) {
            return;
        }
        if (orderId <= 0) {
            return;
        }
        activity.showLoading();
        boundPhone = AppData.user.phone;
        boundOrderId = orderId;
        ForemanApi.getInstance().bindVirtualPhone(activity, boundPhone, orderId, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                activity.hideLoading();
                BindVirtualPhoneBean bindVirtualPhoneBean = (BindVirtualPhoneBean) result;
                bound = true;
                virtualNum = bindVirtualPhoneBean.dstVirtualNum;
                CommonUtils.callPhone(activity, bindVirtualPhoneBean.dstVirtualNum);
            }

            @Override
            public void onFailure(String message) {
                activity.hideLoading();
                MessageUtils.showShortToast(activity, message);
            }
        });
    }

    public void unbindVirtualPhone(final BaseActivity activity) {
        // Without a recorded phone and a positive order id there is nothing to release.
        if (TextUtils.isEmpty(boundPhone) || boundOrderId <= 0) {
            return;
        }
        ForemanApi.getInstance().unbindVirtualPhone(activity, boundPhone, boundOrderId, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.logDebug("VirtualPhoneUtil unbind请求成功");
                // Clearing the pair makes another unbind return early, and callVirtualPhone does
                // nothing until the next successful bind.
                boundPhone = null;
                virtualNum = null;
                boundOrderId = 0;
            }

            @Override
            public void onFailure(String message) {
                // On failure the recorded pair stays, so a later call retries with the same phone
                // and order.
                MessageUtils.showShortToast(activity, message);
                Logger.logDebug("VirtualPhoneUtil unbind 失败");
            }
        });
    }

    public void callVirtualPhone(Activity activity) {
        if (virtualNum != null) {
            CommonUtils.callPhone(activity, virtualNum);
        }
    }
}
