/*
 * Connects MapOrderFragment to its layout: each field gets the view with its id, and the clickable
 * views get listeners that call the fragment's action methods. bind must run after the layout is
 * inflated, because findRequiredView fails with the given description when an id is missing.
 * unbind releases the stored view references when the view goes away.
 */
package com.seldador.fix_master.ui.accept;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class MapOrderFragment$$ViewBinder<T extends com.seldador.fix_master.ui.accept.MapOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapview, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.mapview, "field 'mMapView'");
    // The card view is both stored and clickable. DebouncingOnClickListener drops a rapid second
    // tap, so showDetail is not started twice from one double tap.
    view = finder.findRequiredView(source, R.id.group_card, "field 'mGroupCard' and method 'showDetail'");
    target.mGroupCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTVAddress'");
    target.mTVAddress = finder.castView(view, R.id.tv_address, "field 'mTVAddress'");
    view = finder.findRequiredView(source, R.id.group_navi, "field 'mGroupNavi'");
    target.mGroupNavi = view;
    view = finder.findRequiredView(source, R.id.tv_walk_navi, "field 'mTvWalkNavi' and method 'walkNavi'");
    target.mTvWalkNavi = finder.castView(view, R.id.tv_walk_navi, "field 'mTvWalkNavi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.walkNavi();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_car_navi, "field 'mTvCarNavi' and method 'carNavi'");
    target.mTvCarNavi = finder.castView(view, R.id.tv_car_navi, "field 'mTvCarNavi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.carNavi();
      }
    });
    // The accept button has no field, only its click binding, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_accept, "method 'acceptOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.acceptOrder();
      }
    });
  }

  /**
   * Nulls exactly the seven fields that bind assigned. The listeners stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.mMapView = null;
    target.mGroupCard = null;
    target.mTvName = null;
    target.mTVAddress = null;
    target.mGroupNavi = null;
    target.mTvWalkNavi = null;
    target.mTvCarNavi = null;
  }
}
