/*
 * Connects NewPriceListActivity's view fields to the views of its layout and wires one click
 * handler. bind looks up each required id in the source, casts it to the field's type and stores
 * it on the target, and unbind clears the same fields. bind must run after the layout is in place,
 * and the fields are only usable between bind and unbind.
 */
package com.seldador.fix_master.ui.valuate;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;
import com.seldador.fix_master.view.CircleIndicator;
import com.seldador.fix_master.view.LoadingView;

/**
 * T is bounded by NewPriceListActivity so the binder can write its protected fields directly,
 * which works because the binder sits in the same package.
 */
public class NewPriceListActivity$$ViewBinder<T extends NewPriceListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views. Each description string only appears in the error the
   * finder raises when an id is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.CoordinatorLayout, "field 'mCoordinatorLayout'");
    target.mCoordinatorLayout = finder.castView(view, R.id.CoordinatorLayout, "field 'mCoordinatorLayout'");
    // group_action, tv_advise_material, group_area and divider_area are stored as plain View, so
    // no cast is needed for them.
    view = finder.findRequiredView(source, R.id.group_action, "field 'mGroupAction'");
    target.mGroupAction = view;
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'mBtnPay'");
    target.mBtnPay = finder.castView(view, R.id.btn_pay, "field 'mBtnPay'");
    view = finder.findRequiredView(source, R.id.group_imgs, "field 'mGroupImgs'");
    target.mGroupImgs = finder.castView(view, R.id.group_imgs, "field 'mGroupImgs'");
    view = finder.findRequiredView(source, R.id.vp_img, "field 'mVpImgs'");
    target.mVpImgs = finder.castView(view, R.id.vp_img, "field 'mVpImgs'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.tv_style, "field 'mTvStyle'");
    target.mTvStyle = finder.castView(view, R.id.tv_style, "field 'mTvStyle'");
    view = finder.findRequiredView(source, R.id.tv_service_type, "field 'mTvServiceType'");
    target.mTvServiceType = finder.castView(view, R.id.tv_service_type, "field 'mTvServiceType'");
    view = finder.findRequiredView(source, R.id.tv_floor_area, "field 'mTvFloor'");
    target.mTvFloor = finder.castView(view, R.id.tv_floor_area, "field 'mTvFloor'");
    view = finder.findRequiredView(source, R.id.tv_wall_area, "field 'mTvWall'");
    target.mTvWall = finder.castView(view, R.id.tv_wall_area, "field 'mTvWall'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'mTvAllPay'");
    target.mTvAllPay = finder.castView(view, R.id.tv_pay, "field 'mTvAllPay'");
    view = finder.findRequiredView(source, R.id.tv_pay_desc, "field 'mTvPayDesc'");
    target.mTvPayDesc = finder.castView(view, R.id.tv_pay_desc, "field 'mTvPayDesc'");
    view = finder.findRequiredView(source, R.id.tv_advise_material, "field 'mViewAdvise'");
    target.mViewAdvise = view;
    // This view both fills a field and gets a click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.tv_all_materials, "field 'mTvAllMaterials' and method 'showAllMaterials'");
    target.mTvAllMaterials = finder.castView(view, R.id.tv_all_materials, "field 'mTvAllMaterials'");
    // The debouncing listener drops clicks that come in quick succession, so a double tap calls
    // showAllMaterials once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showAllMaterials();
        }
      });
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.group_area, "field 'mGroupArea'");
    target.mGroupArea = view;
    view = finder.findRequiredView(source, R.id.divider_area, "field 'mDividerArea'");
    target.mDividerArea = view;
  }

  /**
   * Clears every field that bind set, in the same order, so the activity holds no view references
   * after unbinding; each of these fields is null from here on.
   */
  @Override public void unbind(T target) {
    target.mLoadingView = null;
    target.mCoordinatorLayout = null;
    target.mGroupAction = null;
    target.mBtnPay = null;
    target.mGroupImgs = null;
    target.mVpImgs = null;
    target.mIndicator = null;
    target.mTvStyle = null;
    target.mTvServiceType = null;
    target.mTvFloor = null;
    target.mTvWall = null;
    target.mTvAllPay = null;
    target.mTvPayDesc = null;
    target.mViewAdvise = null;
    target.mTvAllMaterials = null;
    target.mListView = null;
    target.mGroupArea = null;
    target.mDividerArea = null;
  }
}
