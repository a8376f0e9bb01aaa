/*
 * Fragment base that delays its first data load until both the activity has been created and the
 * page has first been shown to the user, as happens in a ViewPager. Each of those two events calls
 * tryLoadData: whichever comes first only sets the flag, and the second runs lazyLoad. Later
 * visibility changes go to onVisibleAgain and onHiddenAgain, and the first hide goes to
 * onFirstHidden.
 */
package com.seldador.fix_master.base;

import android.os.Bundle;

import com.seldador.fix_master.utils.Logger;

public abstract class BaseLazyFragment extends BaseFragment {
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isLazyLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logDebug("BaseLazyFragment onActivityCreated");
        tryLoadData();
    }

    private synchronized void tryLoadData() {
        // isLazyLoaded stays true after the first load, so any later onActivityCreated calls
        // lazyLoad again.
        if (isLazyLoaded) {
            lazyLoad();
        } else {
            isLazyLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logDebug("BaseLazyFragment setUserVisibleHint");
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                tryLoadData();
            } else {
                onVisibleAgain();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstHidden();
            } else {
                onHiddenAgain();
            }
        }
    }

    /**
     * 显示到用户，第一次加载时调用
     */
    abstract protected void lazyLoad();

    protected void onFirstHidden() {
    }

    protected void onVisibleAgain() {

    }

    protected void onHiddenAgain() {

    }
}
