/*
 * bind must run before any form field is read. Each lookup is required, so a layout missing one of
 * the ids fails inside bind with the quoted description instead of leaving a field null. unbind
 * nulls every field that bind set.
 */
package com.seldador.fix_master.ui.valuate.custome;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

/**
 * ButterKnife binder for EditMaterialActivity. It binds the seven form views and routes clicks on
 * iv_photo, tv_type and btn_save to chooseImage, clickType and clickSave.
 */
public class EditMaterialActivity$$ViewBinder<T extends EditMaterialActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The photo view is both stored and made clickable; tv_type follows the same pattern.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'mIvPhoto' and method 'chooseImage'");
    target.mIvPhoto = finder.castView(view, R.id.iv_photo, "field 'mIvPhoto'");
    // The debouncing listener collapses rapid repeated taps, so a quick burst reaches chooseImage
    // as one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseImage();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_name, "field 'mEditName'");
    target.mEditName = finder.castView(view, R.id.edit_name, "field 'mEditName'");
    view = finder.findRequiredView(source, R.id.edit_brand, "field 'mEditBrand'");
    target.mEditBrand = finder.castView(view, R.id.edit_brand, "field 'mEditBrand'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType' and method 'clickType'");
    target.mTvType = finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_model, "field 'mEditModel'");
    target.mEditModel = finder.castView(view, R.id.edit_model, "field 'mEditModel'");
    view = finder.findRequiredView(source, R.id.edit_size, "field 'mEditSize'");
    target.mEditSize = finder.castView(view, R.id.edit_size, "field 'mEditSize'");
    view = finder.findRequiredView(source, R.id.edit_price, "field 'mEditPrice'");
    target.mEditPrice = finder.castView(view, R.id.edit_price, "field 'mEditPrice'");
    view = finder.findRequiredView(source, R.id.edit_unit, "field 'mEditUnit'");
    target.mEditUnit = finder.castView(view, R.id.edit_unit, "field 'mEditUnit'");
    // btn_save is looked up only to attach the click handler. No field holds it, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'clickSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  /**
   * Resets every view field, so the target keeps no references to the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mIvPhoto = null;
    target.mEditName = null;
    target.mEditBrand = null;
    target.mTvType = null;
    target.mEditModel = null;
    target.mEditSize = null;
    target.mEditPrice = null;
    target.mEditUnit = null;
  }
}
