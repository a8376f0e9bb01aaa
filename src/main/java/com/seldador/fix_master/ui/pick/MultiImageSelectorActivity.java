/*
 * Hosts an image-grid fragment and collects the chosen file paths in selectedImages, which the
 * fragment changes through the Callback methods. The static start helpers launch the screen for a
 * result with a maximum count and a camera flag. onCreate reads those extras, hands them to a new
 * fragment and sets up the back and done buttons in the title bar. The done label shows the chosen
 * count against the maximum. Tapping done, a single pick or a camera shot finishes the screen with
 * the path list under EXTRA_SELECT_RESULT, and onSaveInstanceState carries the list across
 * recreation.
 */
package com.seldador.fix_master.ui.pick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择器multi-image-selector
 * <p/>
 * </p>
 */
public class MultiImageSelectorActivity extends BaseActivity implements
        MultiImageSelectorFragment.Callback {

    /**
     * 两达到可选图片数目模式 - 手动选择
     */
    public static final int MODE_MULTI = 0x00001;
    /**
     * Has the same value, 0, as Activity.RESULT_CANCELED. The back button returns it without any
     * data.
     */
    public static final int RESULT_CANCELED = 0x00000;
    /**
     * 最大图片选择次数，int类型
     */
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    /**
     * 图片选择模式，int类型
     */
    public static final String EXTRA_SELECT_COUNT_MODE = "select_count_mode";
    /**
     * 是否显示相机，boolean类型
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /**
     * 选择结果，返回为 ArrayList<String> 图片路径集合
     */
    public static final String EXTRA_SELECT_RESULT = "select_result";
    /**
     * 默认选择集
     */
    public static final String EXTRA_DEFAULT_LIST = "default_list";
    public static final String TAG = "MultiImageSelectorActivity";
    private TextView doneText;
    private int maxSelectCount;
    /**
     * The paths chosen so far. onCreate may replace it with the caller's default list or the saved
     * list, and this list is what the result returns.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();

    /**
     * Starting from a Fragment delivers the result to that fragment's onActivityResult. This
     * helper hides the camera and allows up to 9 images.
     */
    public static void start(Fragment context, int requestCode) {
        Intent intent = new Intent(context.getActivity(), MultiImageSelectorActivity.class);

        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, 9);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);

        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, 9);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the camera and lets the caller set the maximum count.
     */
    public static void startWithCount(Activity context, int maxCount, int requestCode) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);

        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, maxCount);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Single selection is expressed as MODE_MULTI with a maximum of 1, with the camera shown.
     */
    public static void startSingle(Activity context, int requestCode) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);

        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, 1);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startSingle(Fragment context, int requestCode) {
        Intent intent = new Intent(context.getActivity(), MultiImageSelectorActivity.class);

        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, 1);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        Intent intent = getIntent();
        // When an extra is missing, these defaults apply: 9 images, MODE_MULTI and the camera
        // shown.
        maxSelectCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 9);
        int mode = intent.getIntExtra(EXTRA_SELECT_COUNT_MODE, MODE_MULTI);
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // Every start helper passes MODE_MULTI, so a caller's EXTRA_DEFAULT_LIST is taken whenever
        // it is present and the screen opens with those paths already chosen.
        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_LIST)) {
            selectedImages = intent.getStringArrayListExtra(EXTRA_DEFAULT_LIST);
        }

        Bundle bundle = new Bundle();
        // The fragment arguments use the same key strings as the extras, except for the chosen
        // list, which goes under "default_result".
        bundle.putInt("max_select_count", maxSelectCount);
        bundle.putInt("select_count_mode", mode);
        bundle.putBoolean("show_camera", showCamera);
        bundle.putStringArrayList("default_result", selectedImages);

        // A recreated screen keeps the grid the fragment manager restored, and its own choice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle))
                    .commit();
        } else {
            // Reads back the list that onSaveInstanceState stored under this key, replacing any
            // default list taken from the intent.
            selectedImages = savedInstanceState.getStringArrayList(EXTRA_DEFAULT_LIST);
        }

        // 返回按钮
        TextView title = findViewById(R.id.tv_title);
        title.setText("相册");
        ImageView back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 完成按钮
        doneText = findViewById(R.id.tv_right_text);
        doneText.setVisibility(View.VISIBLE);
        // Example: with 2 default paths and a maximum of 9, the button reads 完成(2/9) and is
        // enabled. With none, it reads 完成 and stays disabled.
        if (selectedImages != null && selectedImages.size() > 0) {
            doneText.setText("完成(" + selectedImages.size() + "/" + maxSelectCount + ")");
            doneText.setEnabled(true);
        } else {
            doneText.setText("完成");
            doneText.setEnabled(false);
        }
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回已选择的图片数据
                if (selectedImages == null || selectedImages.size() <= 0) {
                    return;
                }
                // Past the guard at least one path is chosen, so the result is never an empty
                // list.
                Logger.logDebug("图片选择完成：" + selectedImages.size());
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_SELECT_RESULT, selectedImages);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under EXTRA_DEFAULT_LIST so that onCreate can restore it with the same key.
        outState.putStringArrayList(EXTRA_DEFAULT_LIST, selectedImages);
    }

    /**
     * 单选时选中图片，直接返回结果
     * @param selectedImage 图片的路径
     */
    @Override
    public void onSingleImageSelected(String selectedImage) {
        Intent data = new Intent();
        // The path is appended to the current list, so the result carries any paths already in it
        // as well as this one.
        selectedImages.add(selectedImage);
        data.putStringArrayListExtra(EXTRA_SELECT_RESULT, selectedImages);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 选择图片操作
     *
     * @param path
     */
    @Override
    public void onImageSelected(String path) {
        // The contains check keeps a path from being added twice if the grid reports it again.
        if (!selectedImages.contains(path)) {
            selectedImages.add(path);
        }
        if (selectedImages.size() > 0) {
            doneText.setText("完成(" + selectedImages.size() + "/" + maxSelectCount + ")");
            if (!doneText.isEnabled()) {
                doneText.setEnabled(true);
            }
        }
    }

    /**
     * 取消选择图片操作
     *
     * @param path
     */
    @Override
    public void onImageUnselected(String path) {
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
            doneText.setText("完成(" + selectedImages.size() + "/" + maxSelectCount + ")");
        } else {
            doneText.setText("完成(" + selectedImages.size() + "/" + maxSelectCount + ")");
        }
        // When the last path is removed, the plain 完成 label replaces the count and the button is
        // disabled. Example: removing the only path with a maximum of 9 writes 完成(0/9) first, then
        // 完成.
        if (selectedImages.size() == 0) {
            doneText.setText("完成");
            doneText.setEnabled(false);
        }
    }

    @Override
    public void onCameraShot(File imageFile) {
        // A null file leaves the screen open with nothing added.
        if (imageFile != null) {
            // The content URI built with the authority from file_provider1 is only logged. The
            // result carries the absolute file path, not the URI.
            Uri uri = FileProvider.getUriForFile(this,
                    getResources().getString(R.string.file_provider1), imageFile);
            Logger.logDebug("onCameraShot :" + imageFile.getAbsolutePath());
            Logger.logDebug("onCameraShot Uri:" + uri.getPath());

            Intent data = new Intent();
            selectedImages.add(imageFile.getAbsolutePath());

            data.putStringArrayListExtra(EXTRA_SELECT_RESULT, selectedImages);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears ImageLoader's cache for this context before the activity is torn down.
        ImageLoader.clearCache(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
