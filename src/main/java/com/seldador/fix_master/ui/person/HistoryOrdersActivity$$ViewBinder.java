/*
 * Wires the history orders screen to its layout for ButterKnife. bind finds each required view by
 * id and stores it in the activity's field. It hooks the two date labels and the search button to
 * the activity's click methods. unbind clears the four view fields.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class HistoryOrdersActivity$$ViewBinder<T extends HistoryOrdersActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted text only names the field and method in the error raised when this id is
		// missing from the layout.
		view = finder.findRequiredView(source, R.id.tv_from_time, "field 'mTvFromTime' and method 'setFromTime'");
		target.mTvFromTime = finder.castView(view, R.id.tv_from_time, "field 'mTvFromTime'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.setFromTime();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_to_time, "field 'mTvToTime' and method 'setToTime'");
		target.mTvToTime = finder.castView(view, R.id.tv_to_time, "field 'mTvToTime'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.setToTime();
			}
		});
		view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
		target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
		view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
		// The search button has no field, so it is looked up only to attach its click handler.
		view = finder.findRequiredView(source, R.id.btn_search, "method 'search'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.search();
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the activity's references are dropped; the click listeners set in bind stay on the
		// views.
		target.mTvFromTime = null;
		target.mTvToTime = null;
		target.mLoadingView = null;
		target.mListView = null;
	}
}
