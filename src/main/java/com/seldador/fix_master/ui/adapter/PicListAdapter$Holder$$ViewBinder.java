/*
 * Looks up PicListAdapter.Holder's pic image view and delete view by id, failing with the field
 * name if either is missing, and sets both fields back to null on unbind.
 */
package com.seldador.fix_master.ui.adapter;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class PicListAdapter$Holder$$ViewBinder<T extends PicListAdapter.Holder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.pic = finder.castView(finder.findRequiredView(source, R.id.pic, "field 'pic'"), R.id.pic, "field 'pic'");
    target.delete = finder.findRequiredView(source, R.id.delete, "field 'delete'");
  }

  @Override
  public void unbind(T target)
  {
    target.pic = null;
    target.delete = null;
  }
}
