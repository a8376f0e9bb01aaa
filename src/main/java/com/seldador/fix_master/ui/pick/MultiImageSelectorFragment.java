/*
 * Builds its grid in code. onCreateView reads the arguments, creates the GridView and loads the
 * picture paths if storage may be read; otherwise it asks for that permission and loads in
 * onRequestPermissionsResult. Taps go through onCellClick, which maps the grid position to an
 * index in images (shifted by one when the camera cell is shown), updates selected and calls the
 * host. The camera target is kept in cameraFile and saved with the instance state, so a result
 * that arrives after recreation can still reach onCameraShot.
 */
package com.seldador.fix_master.ui.pick;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the device's pictures (MediaStore, newest first), with a camera cell first when
 * show_camera is set. In MODE_MULTI a tap selects or unselects a picture, up to
 * max_select_count; in any other mode a tap picks it at once. The host activity implements
 * Callback and gets every choice. Arguments: max_select_count, select_count_mode, show_camera and
 * default_result (paths shown as selected at start).
 */
public class MultiImageSelectorFragment extends Fragment {

    /**
     * onAttach casts the host context to this interface, so a host that does not implement it
     * fails with ClassCastException at attach.
     */
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 110;
    private static final int REQUEST_CAMERA_PERMISSION = 111;
    /**
     * Bundle key for cameraFile's path, so the path survives recreation of the activity while the
     * camera app is in front.
     */
    private static final String STATE_CAMERA_FILE = "camera_file";

    private Callback callback;
    private int maxCount;
    private boolean multi;
    private boolean showCamera;
    /**
     * Paths currently checked. It starts from default_result, which is not matched against images.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    private final ImageAdapter adapter = new ImageAdapter();
    /**
     * Side of each square cell in pixels; it is set in onCreateView before the adapter builds any
     * cell.
     */
    private int cellSize;
    private File cameraFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no null check, so the fragment must be created with an arguments Bundle.
        Bundle args = getArguments();
        maxCount = args.getInt("max_select_count", 9);
        // Any select_count_mode other than MODE_MULTI, including an unknown one, gives single-pick
        // behaviour.
        multi = args.getInt("select_count_mode", MultiImageSelectorActivity.MODE_MULTI) == MultiImageSelectorActivity.MODE_MULTI;
        showCamera = args.getBoolean("show_camera", true);
        ArrayList<String> defaults = args.getStringArrayList("default_result");
        if (defaults != null) {
            // Defaults are added without checking maxCount, so selected can start above the limit;
            // new picks are then refused until some are unselected.
            selected.addAll(defaults);
        }
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }

        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        // Integer division gives a third of the screen width, e.g. 1080 px and 1081 px both give
        // 360.
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });

        // Until the storage grant arrives, images stays empty and the grid shows at most the
        // camera cell.
        if (granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
        return grid;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void loadImages() {
        // Clearing first makes a reload replace the list instead of appending to it.
        images.clear();
        // Only the DATA column is requested, so column 0 below is the file path; a null cursor
        // leaves the list empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void onCellClick(int position) {
        // With the camera cell, position 0 is the camera and picture i sits at position i + 1,
        // e.g. position 4 reads images[3].
        if (showCamera && position == 0) {
            openCamera();
            return;
        }
        String path = images.get(showCamera ? position - 1 : position);
        if (!multi) {
            callback.onSingleImageSelected(path);
        } else if (selected.contains(path)) {
            selected.remove(path);
            callback.onImageUnselected(path);
        } else if (selected.size() >= maxCount) {
            MessageUtils.showShortToast(getActivity(), "最多只能选择" + maxCount + "张图片");
        } else {
            selected.add(path);
            callback.onImageSelected(path);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The camera app writes the shot into this app's pictures folder; on success the file goes to
     * onCameraShot.
     */
    private void openCamera() {
        // Without the grant the tap is dropped and the permission is requested;
        // onRequestPermissionsResult calls openCamera again once it is granted.
        if (!granted(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Set before the intent starts so that onActivityResult and onSaveInstanceState can reach
        // it; the timestamp keeps each shot's name distinct.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider1), cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onCameraShot(cameraFile);
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request here asks for one permission, so only the first result matters; an empty
        // result, as on an interrupted request, counts as refused.
        boolean ok = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (ok) {
                loadImages();
            } else {
                MessageUtils.showShortToast(getActivity(), "请先给予读取存储权限");
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && ok) {
            openCamera();
        }
    }

    /**
     * Square cells: the camera cell, then one per picture with a check box in multi mode.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell when the camera is shown, so an empty gallery still counts 1.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types keep the grid's recycler from passing the camera ImageView where the
         * FrameLayout cast below expects a picture cell.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    ImageView camera = new ImageView(parent.getContext());
                    camera.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    camera.setScaleType(ImageView.ScaleType.CENTER);
                    camera.setImageResource(android.R.drawable.ic_menu_camera);
                    camera.setBackgroundColor(0xFF666666);
                    convertView = camera;
                }
                return convertView;
            }
            // A picture cell is a FrameLayout with the image at child 0 and the check box at child
            // 1; the lookups below rely on that order.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                cell.setBackgroundColor(0xFFEEEEEE);
                cell.addView(new ImageView(parent.getContext()), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(parent.getContext());
                // Not clickable or focusable, so taps reach the grid's item click, which does the
                // selecting.
                check.setClickable(false);
                check.setFocusable(false);
                check.setVisibility(multi ? View.VISIBLE : View.GONE);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            String path = images.get(showCamera ? position - 1 : position);
            // Picasso replaces any earlier request on the same ImageView, so a recycled cell does
            // not show a late result for its old path.
            ImageLoader.loadWithListener((ImageView) cell.getChildAt(0), path, cellSize, null);
            ((CheckBox) cell.getChildAt(1)).setChecked(selected.contains(path));
            return cell;
        }
    }
}
