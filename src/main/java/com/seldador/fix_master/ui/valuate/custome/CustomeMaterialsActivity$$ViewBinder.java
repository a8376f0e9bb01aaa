/*
 * Connects CustomeMaterialsActivity to its layout. bind looks up the loading view, the list and
 * the confirm button by id in source, casts each one to its field's type and stores it on the
 * target, then hooks the button's click to clickComfirm. unbind drops the three references again,
 * so the fields can be used only between bind and unbind.
 */
package com.seldador.fix_master.ui.valuate.custome;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class CustomeMaterialsActivity$$ViewBinder<T extends CustomeMaterialsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    // findRequiredView fails with the quoted description if the layout lacks this id. The same
    // view then receives both the field and the click listener.
    view = finder.findRequiredView(source, R.id.btn_comfirm, "field 'mBtnComfirm' and method 'clickComfirm'");
    target.mBtnComfirm = finder.castView(view, R.id.btn_comfirm, "field 'mBtnComfirm'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick burst of taps reaches
    // clickComfirm as a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComfirm();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
    target.mListView = null;
    target.mBtnComfirm = null;
  }
}
