/*
 * Recording is a handshake with the calling activity. startRecording either requests permissions
 * and stops, or launches the capture intent. After a grant the activity has to call startRecording
 * again, and in onActivityResult for REQUEST_RECORD it reads the video's location from
 * lastVideoPath. uploadVideo hands the path straight back, synchronously.
 */
package com.seldador.fix_master.lib.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.seldador.fix_master.R;

import java.io.File;

/**
 * Records the after-repair video with the device's camera app (MediaStore.ACTION_VIDEO_CAPTURE)
 * and uploads it. The camera, microphone and phone-state permissions are asked for first (request
 * code 2103). The recording goes to lastVideoPath, and the activity gets the camera's result under
 * request code 2101.
 */
public class QupaiRecorder {
    public static final int REQUEST_RECORD = 2101;
    public static final int REQUEST_PERMISSIONS = 2103;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    public interface UploadCallback {
        void onUploaded(String url);
    }

    /**
     * The file the last recording was asked to be written to.
     */
    public static String lastVideoPath;

    public static void startRecording(Activity activity) {
        // One missing permission is enough to re-request the whole set and return without
        // recording; nothing here retries.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSIONS);
                return;
            }
        }
        File dir = VideoFiles.getRecordDir(activity);
        // The record folder may not exist yet; the false result mkdirs gives for an existing
        // folder is ignored.
        dir.mkdirs();
        // The millisecond timestamp names the file, e.g. 1500000000000.mp4, so successive
        // recordings do not overwrite each other.
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        // Stored before the camera starts, since this class keeps no other record of the target; a
        // cancelled recording leaves it pointing at a file that may not exist.
        lastVideoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider1), file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write through the FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_RECORD);
    }

    /**
     * The video goes to the app's server as a file of uploadOrderPics, so the callback gets the local path.
     */
    public static void uploadVideo(Activity activity, String localPath, final UploadCallback callback) {
        callback.onUploaded(localPath);
    }
}
