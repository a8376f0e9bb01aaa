/*
 * Lets the user set quantities for materials grouped by genre, or only view such a list when
 * isEdit is false. onCreate merges a previously chosen list into the genre list from the intent.
 * In edit mode it then appends a custom-material genre with id 0, and hands everything to a
 * GenreAdapter. Picking a genre opens another screen for one material, and onActivityResult adds
 * the returned material to the genre remembered in pendingGenrePos. Quantity changes arrive as
 * CountEvents over EventBus, registered in onCreate and unregistered in onDestroy, and the confirm
 * button hands back every material with a positive area.
 */
package com.seldador.fix_master.ui.valuate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.listener.SelectListener;
import com.seldador.fix_master.ui.adapter.GenreAdapter;
import com.seldador.fix_master.ui.valuate.custome.CustomeMaterialsActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.StringParser;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseMaterialActivity extends BaseActivity implements SelectListener {
    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    private GenreAdapter adapter;

    /**
     * One request code serves both the custom-material and the add-material screens, so
     * onActivityResult does not tell them apart.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Genre row whose add screen is open; -1 means none. It is reset to -1 once a result is
     * merged, so a result arriving without a pending row is dropped.
     */
    private int pendingGenrePos = -1;

    private TouchInterceptListener touchListener;

    /**
     * Builds the extras that onCreate reads. The lists are cast to Serializable, so callers must
     * pass list types that implement it, such as ArrayList, or the cast throws. choose is left out
     * when null, which onCreate treats like an empty list.
     */
    public static Bundle createArguments(List<PriceListDataBean.GenreBean> all, List<PriceListDataBean.MaterialBean> choose, boolean isEdit) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("all", (Serializable) all);
        if (choose != null) {
            arguments.putSerializable("choose", (Serializable) choose);
        }
        arguments.putBoolean("isEdit", isEdit);
        return arguments;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comon);

        initBackButton();
        // Without the extra the screen defaults to edit mode.
        final boolean isEdit = getIntent().getBooleanExtra("isEdit", true);
        // Pull-to-refresh and load-more are off because the list is built entirely from the intent
        // data.
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadingMoreEnabled(false);
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));

        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        // The caller's genre list is changed in place: materials gain genre fields and areas, and
        // new genres are appended to it.
        List<PriceListDataBean.GenreBean> all = (List<PriceListDataBean.GenreBean>) getIntent().getSerializableExtra("all");
        List<PriceListDataBean.MaterialBean> choose = null;
        // Only edit mode reads the chosen list and shows the confirm button; in view mode choose
        // stays null, so the merge below is skipped.
        if (isEdit) {
            setTitleText("选择材料");
            choose = (List<PriceListDataBean.MaterialBean>) getIntent().getSerializableExtra("choose");
            setRightText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitChoice();
                }
            });
        } else {
            setTitleText("材料清单");
        }
        // Subscribes onQuantityEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        List<PriceListDataBean.MaterialBean> customMaterials = new ArrayList<>();
        // Merge the chosen materials into their genres; custom materials are collected separately
        if (!CommonUtils.isListEmpty(choose)) {
            for (PriceListDataBean.MaterialBean chooseBean : choose) {
                boolean foundGenre = false;
                boolean foundMaterial = false;
                // index counts the genres visited, so after the break it points at the genre whose
                // id matched.
                int index = -1;
                if (chooseBean.isCustomeMaterial()) {
                    customMaterials.add(chooseBean);
                } else {
                    if (all != null) {
                        for (PriceListDataBean.GenreBean genreBean : all) {
                            index++;
                            // A genreId of 0 or less never matches, so such a material always goes
                            // to the new-genre branch below.
                            if (chooseBean.genreId > 0 && chooseBean.genreId == genreBean.id) {
                                foundGenre = true;
                                if (!CommonUtils.isListEmpty(genreBean.materials)) {
                                    for (PriceListDataBean.MaterialBean materialBean : genreBean.materials) {
                                        // Each material in the matched genre is stamped with the
                                        // genre id and name while scanning, up to and including
                                        // the match.
                                        materialBean.genreId = genreBean.id;
                                        materialBean.genreName = genreBean.name;
                                        // Matching rule: a chosen bean with materialId 0 matches
                                        // on its own id; otherwise its materialId must equal the
                                        // genre material's id. For example, chosen id 7 with
                                        // materialId 0 matches material 7, and chosen materialId
                                        // 12 matches material 12 whatever its own id is.
                                        if ((materialBean.id == chooseBean.id && chooseBean.materialId == 0)
                                                || chooseBean.materialId > 0 && chooseBean.materialId == materialBean.id) {
                                            // Only the quantity is copied; the genre's own bean
                                            // stays in the list instead of the chosen one.
                                            materialBean.area = chooseBean.area;
                                            foundMaterial = true;
                                            break;
                                        }
                                    }
                                }
                                // Stops at the first genre with a matching id, whether or not the
                                // material was found in it.
                                break;
                            }
                        }
                        // An empty all gets a new genre for the material. If all is null, non-custom
                        // chosen materials are not added anywhere.
                        if (!foundGenre) {
                            PriceListDataBean.GenreBean genreBean = new PriceListDataBean.GenreBean();
                            genreBean.id = chooseBean.genreId;
                            genreBean.name = chooseBean.genreName;
                            genreBean.materials = new ArrayList<>();
                            genreBean.materials.add(chooseBean);
                            all.add(genreBean);
                        } else {
                            // Genre found but material absent: the chosen bean itself is appended
                            // to that genre.
                            if (!foundMaterial) {
                                if (all.get(index).materials == null) {
                                    all.get(index).materials = new ArrayList<>();
                                }
                                all.get(index).materials.add(chooseBean);
                            }
                        }
                    }
                }
            }
        }

        // The custom genre is appended last with id 0, which onSelect uses to open the
        // custom-material screen. It holds the custom beans collected above, possibly none.
        if (isEdit) {
            PriceListDataBean.GenreBean customeGenre = new PriceListDataBean.GenreBean();
            customeGenre.id = 0;
            customeGenre.name = "自定义材料";
            customeGenre.materials = customMaterials;
            // all may be null when the intent lacked it; in view mode that null reaches the
            // adapter unchanged.
            if (all == null) {
                all = new ArrayList<>();
            }
            all.add(customeGenre);
        }

        // From here on, the other methods reach the genres only through adapter.getItem and
        // getItems.
        adapter = new GenreAdapter(all, isEdit);
        adapter.setListener(this);
        mListView.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing quantity dialog from outliving the
        // activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Last quantity dialog shown; it is kept only so onDestroy can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Handles a quantity change for the material at genre event.count, item event.total. With flag
     * set it opens a dialog to type the number; otherwise it sets area to event.index directly.
     * Any lookup failure, such as a stale position, is swallowed and nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuantityEvent(final Events.CountEvent event) {
        if (event.flag) {
            try {
                final PriceListDataBean.MaterialBean bean = adapter.getItem(event.count).materials.get(event.total);


                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setTitle("输入数量");

                final View dialogView = LayoutInflater.from(currentActivity)
                        .inflate(R.layout.qv_dialog_changequantity, null, false);

                TextView stander = (TextView) dialogView
                        .findViewById(R.id.tv_stander);

                final EditText qtyEdit = (EditText) dialogView
                        .findViewById(R.id.qv_et_change_qty);
                qtyEdit.requestFocus();
                // The current quantity appears only as a hint; the field itself starts empty.
                qtyEdit.setHint(String.valueOf(bean.area));
                stander.setText("");
                builder.setView(dialogView);
                builder.setPositiveButton("修改",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                int qty = StringParser.parseInt(qtyEdit
                                        .getText().toString());
                                try {
                                    // The row is looked up again at confirm time instead of
                                    // reusing bean, so the write goes to whatever sits at those
                                    // positions when the button is pressed.
                                    adapter.getItem(event.count).materials.get(event.total).area = qty;
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {

                                }
                            }
                        });
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // The keyboard is requested after show, once the focused field is in a visible
                // window.
                CommonUtils.showSoftKeyboard(qtyEdit, currentActivity);
            } catch (Exception e) {

            }

        } else {
            try {
                adapter.getItem(event.count).materials.get(event.total).area = event.index;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Collects every material with area above 0 across all genres, including the custom one, and
     * passes them to finishWithResult. For example, areas 0, 2 and 1 in one genre yield the last
     * two. The list is empty when nothing is picked or the adapter is missing.
     */
    private void submitChoice() {
        ArrayList<PriceListDataBean.MaterialBean> result = new ArrayList<>();
        if (adapter != null) {
            List<PriceListDataBean.GenreBean> all = adapter.getItems();
            if (!CommonUtils.isListEmpty(all)) {
                for (PriceListDataBean.GenreBean bean: all) {
                    if (!CommonUtils.isListEmpty(bean.materials)) {
                        for (PriceListDataBean.MaterialBean materialBean: bean.materials) {
                            if (materialBean.area > 0) {
                                // Stamping here also covers beans added through onActivityResult
                                // and the custom genre, whose beans get id 0 and its name.
                                materialBean.genreId = bean.id;
                                materialBean.genreName = bean.name;
                                result.add(materialBean);
                            }
                        }
                    }
                }
            }
        }
        finishWithResult(result);
    }

    /**
     * Listener callback set on the adapter. It remembers the position, then opens the
     * custom-material screen for the id-0 genre or the add-material screen for that genre's id,
     * both under REQUEST_CODE.
     */
    @Override
    public void onSelect(int position) {
        pendingGenrePos = position;
        PriceListDataBean.GenreBean genreBean = adapter.getItems().get(position);
        if (genreBean != null) {
            if (genreBean.id == 0) {
                CommonUtils.startActivityForResultWithLogin(currentActivity, CustomeMaterialsActivity.class, null, REQUEST_CODE);
            } else {
                CommonUtils.startActivityForResultWithLogin(currentActivity, AddMaterialActivity.class, AddMaterialActivity.createArguments(genreBean.id), REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 选择成功,result
        if (requestCode == REQUEST_CODE
                && resultCode == RESULT_OK) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Logger.logDebug("onActivityResult, bundle:" + bundle.toString());
                PriceListDataBean.MaterialBean bean = (PriceListDataBean.MaterialBean) bundle
                        .getSerializable(AppData.RESULT_KEY);
                Logger.logDebug("bean info: name:" + bean.materialName + ", isCustomeMaterial:" + bean.isCustomeMaterial());
                // A newly returned material starts at quantity 1 and is marked as added.
                bean.area = 1;
                bean.realNum = 1;
                bean.isAdd = true;
                    // Results arriving with no pending genre are dropped.
                    if (pendingGenrePos > -1) {
                        Logger.logDebug("bean data:" + bean.toString());
                        // The genre of the row that opened the picker overrides whatever genre the
                        // returned bean carried.
                        bean.genreId = adapter.getItem(pendingGenrePos).id;
                        bean.genreName = adapter.getItem(pendingGenrePos).name;
                        int index = 0;
                        boolean isExist = false;
                        // Duplicates are detected by getMaterialBeanId, and picking one again
                        // bumps its area by 1 rather than adding a row. A genre that came without
                        // a materials list gets one.
                        PriceListDataBean.GenreBean pendingGenre = adapter.getItems().get(pendingGenrePos);
                        if (pendingGenre.materials == null) {
                            pendingGenre.materials = new ArrayList<>();
                        }
                        // index ends at the matching material's position when one is found.
                        for (PriceListDataBean.MaterialBean materialBean: adapter.getItems().get(pendingGenrePos).materials) {
                            if (materialBean.getMaterialBeanId() == bean.getMaterialBeanId()) {
                                isExist = true;
                                break;
                            }
                            index++;
                        }
                        if (isExist) {
                            adapter.getItems().get(pendingGenrePos).materials.get(index).area++;
                        }
                        else {
                            adapter.getItems().get(pendingGenrePos).materials.add(bean);
                        }
                        pendingGenrePos = -1;
                        adapter.notifyDataSetChanged();
                        // Posts an OrderServiceEvent after every merged result.
                        EventBus.getDefault().post(new Events.OrderServiceEvent());
                    }
            }
        }
    }


}
