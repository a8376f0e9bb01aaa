/*
 * Binds the home fragment's switch icon, found under the iv_back id, into mIvChange and sends its
 * debounced clicks to changeMode. The id must exist in the fragment's layout or findRequiredView
 * fails. unbind clears the field.
 */
package com.seldador.fix_master.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvChange' and method 'changeMode'");
    target.mIvChange = finder.castView(view, R.id.iv_back, "field 'mIvChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMode();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mIvChange = null;
  }
}
