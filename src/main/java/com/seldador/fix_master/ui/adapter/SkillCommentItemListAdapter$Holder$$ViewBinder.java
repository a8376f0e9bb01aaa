/*
 * Assigns the nine views of a skill comment row to SkillCommentItemListAdapter.Holder. bind finds
 * each id in source, narrows it with castView to the field's type and stores it, and unbind sets
 * the same nine fields back to null. Every lookup is required, so the layout must contain all nine
 * ids with matching view types.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class SkillCommentItemListAdapter$Holder$$ViewBinder<T extends SkillCommentItemListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
	@Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avater, "field 'avater'");
    // The avater spelling is used both for the id and for the holder field, and both must match as
    // written.
    target.avater = finder.castView(view, R.id.avater, "field 'avater'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.rate, "field 'rate'");
    // rate is narrowed to the holder's RatingBar type, so the view with this id must be one.
    target.rate = finder.castView(view, R.id.rate, "field 'rate'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.imgs, "field 'imgs'");
    // imgs is narrowed to a RecyclerView, so the layout view with this id must be one.
    target.imgs = finder.castView(view, R.id.imgs, "field 'imgs'");
    view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    target.comments = finder.castView(view, R.id.comments, "field 'comments'");
    view = finder.findRequiredView(source, R.id.hide, "field 'hide'");
    target.hide = finder.castView(view, R.id.hide, "field 'hide'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the holder release the row's views; the order of these lines has no
    // effect.
    target.avater = null;
    target.name = null;
    target.time = null;
    target.score = null;
    target.rate = null;
    target.content = null;
    target.imgs = null;
    target.comments = null;
    target.hide = null;
  }
}
