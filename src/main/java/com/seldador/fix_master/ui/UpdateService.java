/*
 * Downloads an update APK in the background and then offers it for install. start passes the URL
 * and version. onStart, on the main thread, fixes the target path and starts a Timer that every
 * 500 ms asks the main-thread handler to redraw a progress notification from the file's current
 * length. onHandleIntent streams the file on the worker thread and ends by posting MSG_FINISH. The
 * finish handler stops the timer, checks size and signature, and either launches the installer or
 * shows a failure notification, then stops the service.
 */
package com.seldador.fix_master.ui;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.seldador.fix_master.BaseApp;
import com.seldador.fix_master.R;
import com.seldador.fix_master.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends IntentService {

    private Notification notification = null;
    private NotificationManager notificationManager = null;
    /**
     * Only the first progress notification plays the default sound, while a failure notification
     * plays it every time.
     */
    private boolean firstNotify = true;
    private String downloadUrl;
    private String apkPath;
    /**
     * Expected total bytes. It is read from the intent's "size" extra, 0 when absent, and
     * overwritten with the content length once the connection opens.
     */
    private long fileSize;
    private String versionCode;

    private static final int MSG_PROGRESS = 0;
    private static final int MSG_FINISH = 2;
    private static final int BUFFER_SIZE = 2048;
    private static final int NOTIFICATION_ID = 1024;
    private static final int PROGRESS_INTERVAL = 500;

    private Timer timer;
    /**
     * Created as a field while the service is built on the main thread, so progress and finish
     * messages are handled there rather than on the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                reportProgress();
            } else if (msg.what == MSG_FINISH) {
                finishDownload();
                // The service stops once the result has been shown.
                stopSelf();
            }
        }
    };

    /**
     * onStart reads these extras back under the same keys, "url" and "versionCode".
     */
    public static void start(Context context, String url, String versionCode) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("url", url);
        intent.putExtra("versionCode", versionCode);
        context.startService(intent);
    }

    public UpdateService() {
        super("update");
    }

    private void reportProgress() {
        File file = new File(apkPath);
        // Progress comes from the file on disk, not from the download loop, so the two threads
        // share only the file and fileSize.
        long downloadedSize = file.exists() ? file.length() : 0L;
        showNotification("开始下载" + getString(R.string.app_name), downloadedSize, false);
    }


    /**
     * Returns true only on an exact byte match. A file longer than expected is deleted here, while
     * a shorter one is kept and reported incomplete. A content length of -1 matches no file.
     */
    private boolean isFileComplete(long fileSize) {
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            if (apkFile.length() == fileSize) {
                return true;
            } else if (apkFile.length() > fileSize) {
                apkFile.delete();
            }
        }
        return false;
    }

    private void showNotification(String tickerText, long downloadedSize, boolean failed) {
        // A new Notification is posted each time under the same NOTIFICATION_ID, so it replaces
        // the previous one instead of stacking.
        notification = new Notification(R.mipmap.ic_launcher, tickerText, System.currentTimeMillis());
        if (failed) {
            notification.defaults = Notification.DEFAULT_SOUND;
        } else if (firstNotify) {
            notification.defaults = Notification.DEFAULT_SOUND;
            firstNotify = false;
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.update_notification_view);
        if (failed) {
            // A failure shows a full bar with the failure text and no tap action.
            views.setProgressBar(R.id.progressbar, 100, 100, false);
            views.setTextViewText(R.id.status, "下载失败！");
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notification.contentIntent = null;
        } else {
            Intent intent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            // Example: 512000 of 1024000 bytes gives 0.5, shown as a bar at 50 and the text "50%".
            float progress = (float) downloadedSize / fileSize;
            Logger.logDebug("progress:" + progress + ",downloadedSize:" + downloadedSize + ",size:" + fileSize);
            views.setProgressBar(R.id.progressbar, 100, (int) (progress * 100), false);
            views.setTextViewText(R.id.status, (int) (progress * 100) + "%");
            notification.contentIntent = contentIntent;
        }
        notification.contentView = views;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void finishDownload() {
        // Stops new progress ticks, and drops queued ones, before the final notification is chosen.
        timer.cancel();
        timer = null;
        handler.removeMessages(MSG_PROGRESS);
        File apkFile = new File(apkPath);
        // The size check runs first, so hasSameSigner only parses the archive when the file is
        // complete.
        if (isFileComplete(fileSize) && hasSameSigner(apkFile)) {
            Logger.logDebug("下载成功");
            // The progress notification is removed before the installer opens.
            notificationManager.cancel(NOTIFICATION_ID);
            installApk(apkFile);
        } else {
            // Any incomplete or rejected file is deleted before the failure notification is shown.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            showNotification(getString(R.string.app_name) + "下载失败", 0, true);
        }
    }

    private boolean hasSameSigner(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Rejects an archive that cannot be parsed, that has no signatures, or that declares a
            // package name other than this app's.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Compares the two signature sets, so order does not matter but every signer must
            // appear on both sides. Any exception counts as a mismatch.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // Above API 23 the file is handed over as a content URI from the FileProvider named by the
        // file_provider1 string, with read and write grants. Older versions use a plain file URI.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            String authority = getResources().getString(R.string.file_provider1);
            uri = FileProvider.getUriForFile(this, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        BaseApp.get().startActivity(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A start while a download runs is dropped: the fields below belong to that download.
        if (timer != null) {
            return;
        }
        // Setting timer here marks a download as running for later starts, and finishDownload sets
        // it back to null.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        timer = new Timer();
        downloadUrl = intent.getStringExtra("url");
        versionCode = intent.getStringExtra("versionCode");
        fileSize = intent.getLongExtra("size", 0L);
        // Example: a versionCode of "12" gives the external cache directory, then the app name
        // followed by "v12.apk". Both threads use this one path.
        apkPath = getExternalCacheDir().getAbsolutePath() + File.separator + getString(R.string.app_name) + "v" + versionCode + ".apk";

        // The first tick fires immediately, then every 500 ms until finishDownload cancels the
        // timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        }, 0, PROGRESS_INTERVAL);
        // super.onStart queues the intent for onHandleIntent, which runs only after the fields
        // above are set.
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a URL nothing is downloaded, but the finish path still runs, stops the timer and
        // reports the outcome.
        if (downloadUrl == null) {
            handler.sendEmptyMessage(MSG_FINISH);
            return;
        }
        File file = new File(apkPath);
        // An old file at the same path is removed so that its length counts neither as progress
        // nor as completion.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        InputStream is = null;
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            // This is the header's value, or -1 when the server sends none, and the main thread
            // reads it for progress and for the completeness check.
            fileSize = connection.getContentLength();
            is = connection.getInputStream();
            fos = new FileOutputStream(apkPath);
            int count;
            // Each pass writes only count bytes, so a short final read adds no leftover buffer
            // contents.
            while ((count = is.read(buf)) != -1) {
                fos.write(buf, 0, count);
            }
        } catch (Exception e) {
            // On any error the partial file is deleted, so finishDownload finds no file and shows
            // the failure notification.
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Posted in finally so that every outcome, success or exception, reaches
            // finishDownload.
            handler.sendEmptyMessage(MSG_FINISH);
        }
    }

}
