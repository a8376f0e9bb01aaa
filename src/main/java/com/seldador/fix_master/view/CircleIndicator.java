/*
 * Draws a row of dots that follows a ViewPager. setViewPager builds one dot per adapter page and
 * subscribes a page listener, and every page change repaints all dots through select. The dot
 * count is fixed when setViewPager runs, so later changes to the adapter do not show until it is
 * called again.
 */
package com.seldador.fix_master.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.seldador.fix_master.utils.CommonUtils;

/**
 * One dot per page of a ViewPager; the dot of the current page is solid white, the others are
 * half transparent.
 */
public class CircleIndicator extends LinearLayout {
    private ViewPager viewPager;
    /**
     * Kept in a field so the same instance can be removed from an old pager when another pager is
     * attached.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Takes the page count from the pager's adapter now, so it is called after setAdapter.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from driving this indicator as well.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        removeAllViews();
        // A pager without an adapter yields zero dots.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int size = CommonUtils.dpToPixels(getContext(), 6);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size);
            // Each dot gets half its size as margin on both sides, e.g. a 6 dp dot has 3 dp on
            // each side, so dot centres sit 12 dp apart.
            params.leftMargin = params.rightMargin = size / 2;
            addView(new View(getContext()), params);
        }
        // Paints the starting state, because onPageSelected does not fire for the page that is
        // already shown.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A fresh drawable is built for every dot on every call, and a position outside the
            // dot range leaves all dots dimmed.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
