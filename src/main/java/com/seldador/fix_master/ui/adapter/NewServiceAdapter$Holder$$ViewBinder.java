/*
 * Connects the twelve views of a NewServiceAdapter.Holder row to the holder's fields, and later
 * clears them. bind looks up each view by its id through the ButterKnife Finder. If an id is
 * missing, the lookup fails with the quoted field name in the message. Where the field's type is
 * narrower than View, the found view is cast to that type. unbind sets every one of the twelve
 * fields back to null so the holder no longer references the row's views.
 */
package com.seldador.fix_master.ui.adapter;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class NewServiceAdapter$Holder$$ViewBinder<T extends NewServiceAdapter.Holder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.type = finder.castView(finder.findRequiredView(source, R.id.type, "field 'type'"), R.id.type, "field 'type'");
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    // add_material, add_material_divider and divider are plain View fields, so these lookups skip
    // the cast.
    target.add_material = finder.findRequiredView(source, R.id.add_material, "field 'add_material'");
    target.add_material_divider = finder.findRequiredView(source, R.id.add_material_divider, "field 'add_material_divider'");
    target.content = finder.castView(finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
    // areaText (tv_area1) and area (tv_area) are different views: the adapter shows area when the
    // list is editable and areaText when it is read-only.
    target.areaText = finder.castView(finder.findRequiredView(source, R.id.tv_area1, "field 'areaText'"), R.id.tv_area1, "field 'areaText'");
    target.area = finder.castView(finder.findRequiredView(source, R.id.tv_area, "field 'area'"), R.id.tv_area, "field 'area'");
    target.pay = finder.castView(finder.findRequiredView(source, R.id.pay, "field 'pay'"), R.id.pay, "field 'pay'");
    target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tip = finder.castView(finder.findRequiredView(source, R.id.tip, "field 'tip'"), R.id.tip, "field 'tip'");
    target.mListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    target.chooseCount = finder.castView(finder.findRequiredView(source, R.id.tv_choose_count, "field 'chooseCount'"), R.id.tv_choose_count, "field 'chooseCount'");
  }

  @Override
  public void unbind(T target)
  {
    // Every field bound above is cleared here, including the ones that were never cast.
    target.type = null;
    target.title = null;
    target.add_material = null;
    target.add_material_divider = null;
    target.content = null;
    target.areaText = null;
    target.area = null;
    target.pay = null;
    target.divider = null;
    target.tip = null;
    target.mListView = null;
    target.chooseCount = null;
  }
}
