/*
 * Provides a form for creating a custom material or editing one passed in. The mode extra chooses
 * between the two: edit mode prefills the form from the passed material, and clickSave routes to
 * submitAdd or submitEdit. The photo and the type come back from picker activities through
 * onActivityResult, which stores the picked image path and the chosen type text. Each submit
 * validates the fields in a fixed order, compresses a newly picked image on a background thread
 * before the API call, and on success finishes with RESULT_OK so the list screen reloads.
 */
package com.seldador.fix_master.ui.valuate.custome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.StringParser;
import com.seldador.fix_master.utils.TextHelper;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditMaterialActivity extends BaseActivity {
    /**
     * Passed under the "mode" extra. onCreate and clickSave treat any value other than MODE_ADD as
     * edit.
     */
    public static final int MODE_ADD = 1001;
    /**
     * The only mode for which createArguments stores the material.
     */
    public static final int MODE_EDIT = 1002;
    /**
     * Request codes that onActivityResult uses to tell the two pickers apart.
     */
    private final static int REQUEST_PICK_IMAGE = 2;
    private final static int REQUEST_PICK_TYPE = 3;
    @Bind(R.id.iv_photo) ImageView mIvPhoto;
    @Bind(R.id.edit_name) EditText mEditName;
    @Bind(R.id.edit_brand) EditText mEditBrand;
    @Bind(R.id.tv_type) TextView mTvType;
    @Bind(R.id.edit_model) EditText mEditModel;
    @Bind(R.id.edit_size) EditText mEditSize;
    @Bind(R.id.edit_price) EditText mEditPrice;
    @Bind(R.id.edit_unit) EditText mEditUnit;

    /**
     * Read once in onCreate from the mode extra, defaulting to MODE_ADD when the extra is absent.
     */
    private int mode;
    /**
     * Local path of the picked photo, set only by onActivityResult and null until then. submitAdd
     * refuses to save without it, and submitEdit uses it to choose between keeping the old picture
     * and uploading a new one.
     */
    private String imagePath;

    /**
     * Set only in edit mode, from the data extra. submitEdit reads its id and its current picture.
     */
    private PriceListDataBean.MaterialBean material;

    /**
     * Builds the extras that onCreate reads. The material is put under data only in edit mode, so
     * for MODE_ADD the value passed in is ignored.
     */
    public static Bundle createArguments(int mode, PriceListDataBean.MaterialBean data) {
        Bundle arg = new Bundle();
        arg.putInt("mode", mode);
        if (mode == MODE_EDIT) {
            arg.putSerializable("data", data);
        }
        return arg;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_material);
        initBackButton();
        mode = getIntent().getIntExtra("mode", MODE_ADD);
        if (mode == MODE_ADD) {
            setTitleText("新建材料");
        } else {
            setTitleText("编辑材料");
            // If no data extra was passed, material stays null and fillForm leaves the form blank.
            material = (PriceListDataBean.MaterialBean) getIntent().getSerializableExtra("data");
            fillForm();
        }
    }

    private void fillForm() {
        if (material != null) {
            // FIT_XY stretches the existing picture to fill the view. Only what
            // TextHelper.getFirstPart returns from materialPic is loaded.
            mIvPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(mIvPhoto, TextHelper.getFirstPart(material.materialPic));
            mEditName.setText(material.materialName);
            mEditBrand.setText(material.brandName);
            mTvType.setText(material.genreName);
            mEditModel.setText(material.materialType);
            mEditSize.setText(material.materialSpecification);
            mEditPrice.setText(material.price + "");
            mEditUnit.setText(material.unit);
        }
    }

    @OnClick(R.id.iv_photo) void chooseImage() {
        // The picker returns through onActivityResult under REQUEST_PICK_IMAGE.
        MultiImageSelectorActivity.startSingle(currentActivity, REQUEST_PICK_IMAGE);
    }

    @OnClick(R.id.btn_save) protected void clickSave() {
        if (mode == MODE_ADD) {
            submitAdd();
        } else {
            submitEdit();
        }
    }

    @OnClick(R.id.tv_type) void clickType() {
        // The chosen type comes back as text under AppData.RESULT_KEY and is handled in
        // onActivityResult.
        CommonUtils.startActivityForResultWithLogin(currentActivity, MaterialTypeActivity.class, null, REQUEST_PICK_TYPE);
    }

    private void submitAdd() {
        final String name = getTextValue(mEditName);
        final String brand = getTextValue(mEditBrand);
        // The type is read from the TextView that the type picker fills, not from a field the user
        // types into.
        final String type = mTvType.getText().toString().trim();
        final String model = getTextValue(mEditModel);
        final String size = getTextValue(mEditSize);
        final double price = StringParser.parseDouble(getTextValue(mEditPrice));
        final String unit = getTextValue(mEditUnit);
        // Checks run in a fixed order and only the first failure is reported. For example, an
        // empty name and an empty unit produce only the name message. A picture is mandatory when
        // adding.
        if (TextUtils.isEmpty(imagePath)) {
            showToast("请选择一张效果图");
        } else if (TextUtils.isEmpty(name)) {
            showToast("请输入材料名称");
        } else if (TextUtils.isEmpty(brand)) {
            showToast("请输入品牌名称");
        } else if (TextUtils.isEmpty(type)) {
            showToast("请输入材料类型");
        } else if (TextUtils.isEmpty(model)) {
            showToast("请输入材料型号");
        } else if (TextUtils.isEmpty(size)) {
            showToast("请输入材料规格");
        } else if (price <= 0) {
            showToast("请输入材料单价");
        } else if (TextUtils.isEmpty(unit)) {
            showToast("请输入材料单位");
        } else {
            // The loading indicator stays up until a request callback or the compression error
            // hides it.
            showLoading();
            if (TextUtils.isEmpty(imagePath)) {
                ForemanApi.getInstance()
                        .addMaterial(currentActivity, name, brand, price, unit, type, size, model, "",
                                new BaseApiClient.ResultCallback() {
                                    @Override public void onSuccess(Object data) {
                                        hideLoading();
                                        // RESULT_OK is what makes the list screen refresh after
                                        // this screen closes.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override public void onFailure(String message) {
                                        hideLoading();
                                        showToast(message);
                                    }
                                });
            } else {
                // Compress the picked image off the main thread, then upload it
                Subscription subscription =
                        Observable.create(new Observable.OnSubscribe<File>() {
                            // Runs on an io thread because of subscribeOn. If the compressed file
                            // does not exist, the stream ends with an error instead of a value.
                            @Override public void call(Subscriber<? super File> subscriber) {
                                File f = CommonUtils.compressImageFile(currentActivity, imagePath);
                                if (f.exists()) {
                                    subscriber.onNext(f);
                                } else {
                                    subscriber.onError(new Throwable("图片压缩失败"));
                                }
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    // Delivered on the main thread by observeOn, so the upload
                                    // call and the UI updates start from there.
                                    @Override public void onNext(Object object) {
                                        uploadFile((File) object);
                                    }

                                    @Override public void onCompleted() {

                                    }

                                    // Every error, including the compression failure above, shows
                                    // the same fixed toast, and the Throwable's message is not
                                    // displayed.
                                    @Override public void onError(Throwable e) {
                                        hideLoading();
                                        showToast("图片保存失败");
                                    }

                                    // Sends the compressed file's absolute path as the picture
                                    // argument, together with the form values captured before
                                    // validation.
                                    public void uploadFile(File file) {
                                        String filename = file.getAbsolutePath();
                                        ForemanApi.getInstance()
                                                .addMaterial(currentActivity, name, brand, price, unit, type, size, model, filename,
                                                        new BaseApiClient.ResultCallback() {
                                                            @Override public void onSuccess(Object data) {
                                                                hideLoading();
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }

                                                            @Override public void onFailure(String message) {
                                                                hideLoading();
                                                                showToast(message);
                                                            }
                                                        });
                                    }
                                });
                addSubscription(subscription);
            }
        }
    }

    private void submitEdit() {
        final String name = getTextValue(mEditName);
        final String brand = getTextValue(mEditBrand);
        final String type = mTvType.getText().toString().trim();
        final String model = getTextValue(mEditModel);
        final String size = getTextValue(mEditSize);
        final double price = StringParser.parseDouble(getTextValue(mEditPrice));
        final String unit = getTextValue(mEditUnit);
        // Same checks in the same order as submitAdd, except the picture, which edit mode may
        // keep.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入材料名称");
        } else if (TextUtils.isEmpty(brand)) {
            showToast("请输入品牌名称");
        } else if (TextUtils.isEmpty(type)) {
            showToast("请输入材料类型");
        } else if (TextUtils.isEmpty(model)) {
            showToast("请输入材料型号");
        } else if (TextUtils.isEmpty(size)) {
            showToast("请输入材料规格");
        } else if (price <= 0) {
            showToast("请输入材料单价");
        } else if (TextUtils.isEmpty(unit)) {
            showToast("请输入材料单位");
        } else {
            showLoading();
            // Without a newly picked image the existing picture is kept
            if (TextUtils.isEmpty(imagePath)) {
                // The current materialPic is passed back unchanged, and the new-file argument is
                // empty.
                ForemanApi.getInstance()
                        .saveMaterial(currentActivity, material.id, name, brand, price, unit, type, size, model,
                                material.materialPic, "", new BaseApiClient.ResultCallback() {
                                    @Override public void onSuccess(Object data) {
                                        hideLoading();
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override public void onFailure(String message) {
                                        hideLoading();
                                        showToast(message);
                                    }
                                });
            } else {
                Subscription subscription =
                        Observable.create(new Observable.OnSubscribe<File>() {
                            @Override public void call(Subscriber<? super File> subscriber) {
                                // Compression and its error path work exactly as in submitAdd.
                                File f = CommonUtils.compressImageFile(currentActivity, imagePath);
                                if (f.exists()) {
                                    subscriber.onNext(f);
                                } else {
                                    subscriber.onError(new Throwable("图片压缩失败"));
                                }
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override public void onNext(Object object) {
                                        uploadFile((File) object);
                                    }

                                    @Override public void onCompleted() {

                                    }

                                    @Override public void onError(Throwable e) {
                                        hideLoading();
                                        showToast("图片保存失败");
                                    }

                                    public void uploadFile(File file) {
                                        String filename = file.getAbsolutePath();
                                        // Here the two picture arguments swap roles: the
                                        // old-picture argument is empty and the compressed file's
                                        // path goes in the last string argument.
                                        ForemanApi.getInstance()
                                                .saveMaterial(currentActivity, material.id, name, brand, price, unit, type,
                                                        size, model, "", filename, new BaseApiClient.ResultCallback() {
                                                            @Override public void onSuccess(Object data) {
                                                                hideLoading();
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }

                                                            @Override public void onFailure(String message) {
                                                                hideLoading();
                                                                showToast(message);
                                                            }
                                                        });
                                    }
                                });
                addSubscription(subscription);
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first path in select_result is kept. A cancel, missing data or an empty list
        // leaves imagePath and the photo unchanged.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                if (!CommonUtils.isListEmpty(pathList)) {
                    imagePath = pathList.get(0);
                    Logger.logDebug("mChooseAvater:" + imagePath);
                    ImageLoader.loadWithPlaceholder(mIvPhoto, imagePath, 0);
                }
            }
        } else if (requestCode == REQUEST_PICK_TYPE) {
            // An OK result without data writes an empty type, which submitAdd and submitEdit then
            // reject.
            if (resultCode == RESULT_OK) {
                String content = "";
                if (data != null) {
                    content = data.getStringExtra(AppData.RESULT_KEY);
                }
                mTvType.setText(content);
            }
        }
    }
}
