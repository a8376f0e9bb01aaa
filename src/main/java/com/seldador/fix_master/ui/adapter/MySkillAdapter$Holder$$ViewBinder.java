package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

/**
 * Fills the seven Holder fields of a skill row. Every id is required, so the layout must contain
 * all of them.
 */
public class MySkillAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.MySkillAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // content and menu are kept as plain Views, so they are assigned without a cast; Holder.bind only
    // sets click listeners on them.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    target.comments = finder.castView(view, R.id.comments, "field 'comments'");
    // rate_score must be a RatingBar, because Holder.bind calls setRating on it.
    view = finder.findRequiredView(source, R.id.rate_score, "field 'rate_score'");
    target.rate_score = finder.castView(view, R.id.rate_score, "field 'rate_score'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = view;
  }

  /**
   * Clears all seven fields so the holder stops referencing its views.
   */
  @Override public void unbind(T target) {
    target.content = null;
    target.title = null;
    target.score = null;
    target.desc = null;
    target.comments = null;
    target.rate_score = null;
    target.menu = null;
  }
}
