/*
 * Static helpers for the app's screens: text and distance formatting, login-gated activity
 * launching, status-bar tinting, screen and version queries, keyboard control, image compression
 * for upload, phone calls, and a workaround that detaches stale views from the input method
 * manager. The login-gated launchers all read isLoggedOut, which is true while AppData.user is
 * null, and send the user to LoginActivity instead of the requested screen. compressImageFile
 * relies on getScreenMinSize, getScreenMaxSize and getImageRotation to choose a sample size and an
 * orientation. fixInputMethodLeak takes the Application and watches only activities created after
 * it has registered its lifecycle callbacks.
 */
package com.seldador.fix_master.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.ui.user.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 合并字符串
     */
    public static String concatStrings(String... strings) {
        // A null or empty argument array gives an empty string; StringBuilder appends a null
        // element as the text "null".
        StringBuilder sb = new StringBuilder();
        if (strings != null && strings.length > 0) {
            for (String str : strings) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    public static String formatDistance(int distance) {
        String distanceDesc;
        // Below 1000 the whole number is shown in metres, so 999 gives "999m", and negative values
        // also land here. Otherwise the value is converted to kilometres with one decimal, so 1500
        // gives "1.5km" and 12345 gives "12.3km".
        if (distance < 1000) {
            distanceDesc = concatStrings(String.valueOf(distance), "m");
        } else {
            float distanceK = distance / 1000f;
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            distanceDesc = concatStrings(decimalFormat.format(distanceK), "km");
        }
        return distanceDesc;
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null ? info.isConnected() : false;
    }

    /* 若未登录，打开登录界面而不是目标界面 */

    public static void startLoginOrActivity(Context context, Class<?> toActivity) {
        // Login state is checked here and again in startActivityWithLogin. Neither path passes
        // extras.
        startActivityWithLogin(context, isLoggedOut() ? LoginActivity.class : toActivity, null);
    }

    public static void startActivityWithLogin(Context context, Class<?> toActivity, Bundle extras) {
        // When the user is logged out, LoginActivity is started instead, and the given extras are
        // still attached to that intent.
        Class<?> targetActivity = isLoggedOut() ? LoginActivity.class : toActivity;
        Intent intent = new Intent(context, targetActivity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithExtras(Context context, Class<?> toActivity, Bundle extras) {
        Intent intent = new Intent(context, toActivity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResultWithLogin(Activity activity, Class<?> toActivity, Bundle extras, int requestCode) {
        // When the user is logged out, the login screen opens through a plain startActivity with
        // no request code, so the caller gets no result for requestCode.
        if (isLoggedOut())
            startLoginOrActivity(activity, LoginActivity.class);
        else {
            Intent intent = new Intent(activity, toActivity);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startFragmentForResultWithLogin(BaseFragment fragment, Class<?> toActivity, Bundle extras, int requestCode) {
        // Follows startActivityForResultWithLogin but launches through the fragment. When the user
        // is logged out, the login screen opens without a request code.
        if (isLoggedOut())
            startLoginOrActivity(fragment.getContext(), LoginActivity.class);
        else {
            Intent intent = new Intent(fragment.getActivity(), toActivity);
            if (extras != null) {
                intent.putExtras(extras);
            }
            fragment.startActivityForResult(intent, requestCode);
        }
    }


    public static boolean isValidPhoneNumber(String phoneNum) {
        // Only the length is checked: any non-empty string of exactly 11 characters passes,
        // whatever its characters are.
        return !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11;
    }

    public static boolean isValidPassword(String password) {
        // Accepts lengths 6 to 16 inclusive and does not check content, so "123456" passes and a
        // 17-character string fails.
        return !TextUtils.isEmpty(password)
                && password.length() >= 6
                && password.length() <= 16;
    }

    /**
     * 设置主题样式的状态栏
     */
    public static void setStatusBarPrimary(Activity activity) {
        setStatusBarColor(activity, activity.getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * 设置默认的状态栏
     */
    public static void setStatusBarDefault(Activity activity) {
        setStatusBarColor(activity, activity.getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Does nothing below KitKat. It must run after setContentView, because the first child of
        // android.R.id.content is taken as the layout root; before that, getChildAt(0) returns
        // null and the following calls fail. Each call adds one more coloured view to the
        // DecorView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//将原本的System UI变为透明，实现后面我们增加的背景色顶到上面去
            View statusBarView = createStatusBarView(activity, color);
            //将创建的View添加到DecorView里面去
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            decorViewGroup.addView(statusBarView);
            // 让内容布局避开状态栏
            ViewGroup contentViewGroup = activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentViewGroup.getChildAt(0);
            // Fitting system windows pads the root by the status-bar inset, so content starts
            // below the added bar instead of under the translucent status bar.
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * Runs the same steps as setStatusBarColor, with Color.TRANSPARENT as the bar colour.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//将原本的System UI变为透明，实现后面我们增加的背景色顶到上面去
            View statusBarView = createStatusBarView(activity, Color.TRANSPARENT);
            //将创建的View添加到DecorView里面去
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            decorViewGroup.addView(statusBarView);
            // 让内容布局避开状态栏
            ViewGroup contentViewGroup = activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentViewGroup.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * 创建状态栏View
     */
    private static View createStatusBarView(Activity activity, int color) {
        View statusBarView = new View(activity);
        // The view spans the full width and exactly the status-bar height, so it covers only the
        // area the translucent flag exposes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 获取状态栏的高度
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen named status_bar_height in the android package.
        // getIdentifier returns 0 when no such resource exists, and reading id 0 throws
        // Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static <T> boolean isListEmpty(List<T> list) {
        // Null and size 0 both count as empty.
        return list == null || list.size() == 0;
    }

    public static int getListSize(List list) {
        return list == null ? 0 : list.size();
    }

    public static int getScreenMinSize(Context context) {
        // A null context falls back to AppData.app. The result is the shorter display side, so a
        // 1080x1920 display gives 1080 in either orientation.
        Display display = ((WindowManager) (context == null ? AppData.app : context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
    }

    public static int getScreenMaxSize(Context context) {
        Display display = ((WindowManager) (context == null ? AppData.app : context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Counterpart of getScreenMinSize that returns the longer side: 1920 for a 1080x1920
        // display.
        return metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // This default is returned unchanged if the package lookup throws NameNotFoundException.
        String versionName = "1.0";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static int getVersionCode(Context ctx) {
        // Uses the same fallback rule as getVersionName and returns 1 if the package is not found.
        int versionCode = 1;
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 显示键盘
     */
    public static void showSoftKeyboard(EditText editText, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both calls run on every invocation: showSoftInput targets the EditText, and
        // toggleSoftInput then forces soft input on at the window level.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies only its window token, so any view in the same window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dpToPixels(Context context, float dp) {
        // The cast truncates toward zero: at density 3.0, 1.5dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideSoftKeyboardFromView(View view) {
        InputMethodManager inputMgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * 压缩图片
     */
    public static File compressImageFile(Context context, String sourcePath) {
        // Output goes into an upload folder under the app's external cache directory, which is
        // created if it is missing.
        File uploadDir = new File(context.getExternalCacheDir(), "upload");
        if (!(uploadDir.exists() && uploadDir.isDirectory())) {
            uploadDir.mkdirs();
        }
        FileOutputStream fos = null;
        InputStream is = null;
        Bitmap targetImg = null;
        File resultFile = null;
        //获取屏幕长宽
        int pxW = CommonUtils.getScreenMinSize(context);
        int pxH = CommonUtils.getScreenMaxSize(context);
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The first pass decodes only the bounds, which gives the size without allocating
            // pixels. That pass consumes the stream, so it is closed and reopened before the real
            // decode.
            option.inJustDecodeBounds = true;
            is = new FileInputStream(sourcePath);
            BitmapFactory.decodeStream(is, null, option);
            final int orgWidth = option.outWidth;
            final int orgHeight = option.outHeight;
            Logger.logDebug("原始图片 w:" + orgWidth + ", h:" + orgHeight);
            option = new BitmapFactory.Options();
            double targetScale = 1.0;
            // Both sides must exceed the screen's short and long sides for this branch. In either
            // branch the "long image" case needs height greater than 2 times width.
            if (orgWidth > pxW && orgHeight > pxH) {
                // Example on a 1080x1920 screen: a 3000x4000 photo has a ratio of 1.33, so the
                // scale is 4000/1920 ≈ 2.08. A 2400x6000 long image uses the width instead,
                // 2400/1080 ≈ 2.22.
                if (orgHeight * 1.0 / orgWidth > 2) {//长图压缩时为避免形变尽量以宽度为基准动态缩放
                    targetScale = orgWidth * 1.0 / pxW;
                } else {//普通图片按照屏幕压缩
                    targetScale = orgHeight * 1.0 / pxH;
                }
            } else {
                // Example on the same screen: a 600x2000 image (ratio 3.3) keeps scale 1.0, while
                // an 800x1000 image gets 1000/1920 ≈ 0.52.
                if (orgHeight * 1.0 / orgWidth > 2) {//长图无论宽度多小都不做处理，避免图片长度压缩后形变
                    Logger.logDebug("不做处理,避免长图压缩变形");
                } else {//没有屏幕长，但是宽度较普通的大--直接按照屏幕的来压缩本来就小的屏幕
                    targetScale = orgHeight * 1.0 / pxH;
                }
            }
            // Adding 0.5 before the cast rounds to the nearest integer: 2.08 becomes 2, 0.52
            // becomes 1, and anything under 0.5 becomes 0. BitmapFactory treats values of 1 or
            // less as full size and rounds other values down to a power of two, so 3 decodes like
            // 2.
            option.inSampleSize = (int) (targetScale + 0.5);
            Logger.logDebug("inSampleSize:" + option.inSampleSize);
            option.inJustDecodeBounds = false;
            is.close();
            is = new FileInputStream(sourcePath);
            // If the file cannot be decoded this returns null and the next line throws; the catch
            // then logs the exception and the method returns null.
            targetImg = BitmapFactory.decodeStream(is, null, option);
            Logger.logDebug("压缩读取图片 w:" + targetImg.getWidth() + ", h:" + targetImg.getHeight());
            // A decoded Bitmap carries no orientation, so the EXIF rotation is read from the
            // source file and applied, which saves the JPEG upright.
            int imgRotate = getImageRotation(sourcePath);
            Logger.logDebug("获取到的图片的旋转角度：" + imgRotate);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postRotate(imgRotate);
            targetImg = Bitmap.createBitmap(targetImg, 0, 0, targetImg.getWidth(), targetImg.getHeight(), matrix, true);
            resultFile = new File(uploadDir, System.currentTimeMillis() + ".jpg");
            resultFile.createNewFile();
            fos = new FileOutputStream(resultFile);
            targetImg.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            fos.flush();
            fos.close();
            Logger.logDebug("压缩文件写入成功，" + resultFile);
        } catch (Exception e) {
            // Any failure, including a missing source file, is only printed. resultFile stays null
            // unless the output file had already been created.
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The compressed data is already on disk, so the pixels of the written bitmap are
            // released here.
            if (targetImg != null && !targetImg.isRecycled()) {
                targetImg.recycle();
            }
        }
        return resultFile;
    }


    private static int getImageRotation(String path) {
        // Only the three pure rotation values map to degrees. Normal, missing, mirrored and
        // transposed orientations, and read errors, all give 0.
        int degree = 0;
        if (!TextUtils.isEmpty(path)) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: {
                        degree = 90;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_180: {
                        degree = 180;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_270: {
                        degree = 270;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return degree;
    }

    public static void fixInputMethodLeak(Application application) {
        // Runs only on API 15 through 23 (ICE_CREAM_SANDWICH_MR1 to M); outside that range the
        // method returns without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }

        final InputMethodManager inputManager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);

        // field whose value is used as the lock
        final Field lockField;
        // field holding the view served by the IMM
        final Field servedViewField;
        // method to detach view from IMM
        final Method finishInputLockedMethod;

        try {
            // These are hidden InputMethodManager members looked up by name. If any one is
            // missing, the method logs and returns before registering callbacks, so no activity is
            // watched.
            lockField = InputMethodManager.class.getDeclaredField("mH");
            lockField.setAccessible(true);

            servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            servedViewField.setAccessible(true);

            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);

            // only checks that focusIn exists
            Method focusIn = InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
            focusIn.setAccessible(true);
        } catch (Exception e) {
            Logger.logDebug("IMMLeaks", "Unexpected reflection exception:" + e.getMessage());
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity gets its own fixer, sharing the single manager and the
                // reflected members. The fixer is added as a global focus listener on the decor
                // root view.
                ImmLeakFixer immLeakFixer = new ImmLeakFixer(inputManager, lockField, servedViewField, finishInputLockedMethod);

                // watch focus
                activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(immLeakFixer);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Tracks focus in one activity. A focus change moves an attach-state listener onto the newly
     * focused view, and the detach of that view schedules a one-shot idle check. The idle check
     * then reads which view the input method manager still holds and, depending on its state,
     * leaves it alone, keeps watching it, moves focus to the decor view, or calls
     * finishInputLocked to drop it.
     */
    static class ImmLeakFixer implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {

        private final InputMethodManager inputManager;
        private final Field lockField;
        private final Field servedViewField;
        private final Method finishInputLockedMethod;

        ImmLeakFixer(InputMethodManager inputManager, Field lockField, Field servedViewField, Method finishInputLockedMethod) {
            this.inputManager = inputManager;
            this.lockField = lockField;
            this.servedViewField = servedViewField;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A null new focus leaves the listener on the old view, so that view's detach is still
            // noticed.
            if (newFocus == null) {
                return;
            }

            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }

            // Cancels any idle check queued by an earlier detach, since focus has moved to a view
            // that is still attached.
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // The detached view stops being watched. Removing the idle handler before adding it
            // keeps exactly one pending handler, even after several detaches.
            v.removeOnAttachStateChangeListener(this);
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }

        @Override
        public boolean queueIdle() {
            checkServedView();
            // Returning false removes the handler after it runs, so each detach triggers one
            // check.
            return false;
        }

        private void checkServedView() {
            try {
                // Locks on the object held in lockField, which that field's comment names as
                // the lock, so the served view is read and detached under that lock.
                synchronized (lockField.get(inputManager)) {
                    final View servedView = (View) servedViewField.get(inputManager);// the view served by IMM, or null
                    if (servedView == null) {
                        // do nothing
                        return;
                    } else if (servedView.getWindowVisibility() != View.GONE) {
                        // not detached yet
                        servedView.removeOnAttachStateChangeListener(this);
                        servedView.addOnAttachStateChangeListener(this);
                        return;
                    }
                    // The served view's window is gone, so its owner is found by unwrapping its
                    // context.
                    Activity activity = findActivity(servedView.getContext());
                    if (activity == null || activity.getWindow() == null) {
                        // not in an activity window, detach it from the IMM
                        finishInputLockedMethod.invoke(inputManager);
                        return;
                    }
                    View decorView = activity.getWindow().peekDecorView();
                    // If the activity's own window is still shown, focus moves to its decor view
                    // instead of input being finished.
                    if (decorView.getWindowVisibility() != View.GONE) {
                        // move focus to the decor view
                        decorView.requestFocusFromTouch();
                        return;
                    }
                    // window gone, detach the served view from the IMM
                    finishInputLockedMethod.invoke(inputManager);
                }
            } catch (Exception e) {
                Logger.logDebug("IMMLeaks", "Unexpected reflection exception:" + e.getMessage());
            }
        }

        // finds the Activity behind a context, or null
        private Activity findActivity(Context context) {
            // An Application is never an Activity, so it ends the search at once.
            if (context instanceof Application) {
                return null;
            }
            // Walks down the chain of ContextWrapper base contexts. A wrapper whose base is itself
            // would loop forever, so that case returns null.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext == context) {
                    return null;
                }
                context = baseContext;
            }
            // A chain that ends in a context which is neither a wrapper nor an Activity gives
            // null.
            return context instanceof Activity ? (Activity) context : null;
        }
    }

    public static String formatPrice(String price) {
        // Prefixes the yuan sign and two spaces without formatting the number, so "12.5" becomes
        // "¥  12.5".
        return "¥  " + price;
    }


    public static boolean isLoggedOut() {
        // Login state is only whether AppData.user is set, and every login-gated launcher above
        // depends on it.
        return AppData.user == null;
    }

    public static String getGenderSymbol(boolean isMan) {
        return isMan ? "♂" : "♀";
    }

    public static void callPhone(Activity activity, String phone) {
        // Without call permission this only requests the permission and places no call, so the
        // user has to start the call again after granting. With permission, a failed ACTION_CALL
        // falls back to the dialer.
        if (PermissionUtils.hasCallPermission(activity)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            } catch (Exception e) {
                dialPhone(activity, phone);
            }
        } else {
            PermissionUtils.requestCallPermission(activity);
        }
    }

    public static void callPhoneFromFragment(Fragment fragment, String phone) {
        // Same flow as callPhone, except that the permission request goes through the fragment;
        // the call itself starts from the fragment's activity.
        if (PermissionUtils.hasCallPermission(fragment.getActivity())) {
            try {
                fragment.getActivity().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            } catch (Exception e) {
                dialPhone(fragment.getActivity(), phone);
            }
        } else {
            PermissionUtils.requestCallPermission(fragment);
        }
    }

    public static void dialPhone(Activity activity, String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
            // permission. If no app handles the intent, a toast is shown instead.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (Exception e) {
            MessageUtils.showShortToast(activity, "无法拨打电话");
        }
    }
}
