/*
 * Connects the seven view fields of LevelListAdapter.Holder to the views with the same ids in a
 * level row, and clears them in unbind.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class LevelListAdapter$Holder$$ViewBinder<T extends LevelListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field name when an id is absent, and castView fails
    // likewise when the found view is not the field's type.
    View view;
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = finder.castView(view, R.id.level, "field 'level'");
    view = finder.findRequiredView(source, R.id.update_condition, "field 'update_condition'");
    target.update_condition = finder.castView(view, R.id.update_condition, "field 'update_condition'");
    view = finder.findRequiredView(source, R.id.divider2, "field 'divider2'");
    // divider2 and reward are plain View fields, so they are assigned without a cast.
    target.divider2 = view;
    view = finder.findRequiredView(source, R.id.reward, "field 'reward'");
    target.reward = view;
    view = finder.findRequiredView(source, R.id.reward_desc, "field 'reward_desc'");
    target.reward_desc = finder.castView(view, R.id.reward_desc, "field 'reward_desc'");
  }

  @Override
  public void unbind(T target) {
    target.group = null;
    target.img = null;
    target.level = null;
    target.update_condition = null;
    target.divider2 = null;
    target.reward = null;
    target.reward_desc = null;
  }
}
