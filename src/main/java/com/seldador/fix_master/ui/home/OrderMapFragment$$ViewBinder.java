/*
 * Connects the views in the order map fragment's layout to that fragment's fields, and sends four
 * of those views' clicks to its methods. bind looks up each view by id and casts it to the field's
 * type. It stores the view in the fragment, then attaches a debounced listener to any view that
 * needs one. unbind is the reverse step, clearing every field that bind set.
 */
package com.seldador.fix_master.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.seldador.fix_master.R;

public class OrderMapFragment$$ViewBinder<T extends OrderMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required. The description string names the field and any click method, and
    // is used in the error ButterKnife raises when the id is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.mapview, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.mapview, "field 'mMapView'");
    // The card is kept as a plain View, so no cast is needed; its description also lists
    // showDetail because the same view receives the click listener below.
    view = finder.findRequiredView(source, R.id.group_card, "field 'mGroupCard' and method 'showDetail'");
    target.mGroupCard = view;
    // The debouncing listener forwards a click only if no other click is still being handled, so a
    // quick double tap opens the detail screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'acceptOrder'");
    target.mBtnAccept = finder.castView(view, R.id.btn_accept, "field 'mBtnAccept'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.acceptOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTVAddress'");
    target.mTVAddress = finder.castView(view, R.id.tv_address, "field 'mTVAddress'");
    view = finder.findRequiredView(source, R.id.group_navi, "field 'mGroupNavi'");
    target.mGroupNavi = view;
    view = finder.findRequiredView(source, R.id.tv_walk_navi, "field 'mTvWalkNavi' and method 'walkNavi'");
    target.mTvWalkNavi = finder.castView(view, R.id.tv_walk_navi, "field 'mTvWalkNavi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.walkNavi();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_car_navi, "field 'mTvCarNavi' and method 'carNavi'");
    target.mTvCarNavi = finder.castView(view, R.id.tv_car_navi, "field 'mTvCarNavi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.carNavi();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls each of the eight fields set in bind so the fragment stops referencing views of a
    // destroyed layout; the listeners remain attached to the views themselves.
    target.mMapView = null;
    target.mGroupCard = null;
    target.mTvName = null;
    target.mBtnAccept = null;
    target.mTVAddress = null;
    target.mGroupNavi = null;
    target.mTvWalkNavi = null;
    target.mTvCarNavi = null;
  }
}
