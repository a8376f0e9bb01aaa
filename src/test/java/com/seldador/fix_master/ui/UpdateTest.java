/*
 * Tests the update path: the backend is seeded with a version record and an APK file, MainActivity
 * or SettingActivity asks for it, and UpdateService downloads the file into the external cache,
 * compares its signer with the installed package and starts the installer. Robolectric's package
 * manager shadow supplies both sides of that check: the installed signatures set in setUp, and the
 * archive info registered by signedBy for the download's path. A foreign signer or an unreadable
 * archive must end in a failure notification with no file left. Progress is followed through the
 * ticker of notification 1024.
 */
package com.seldador.fix_master.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.person.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Signer of the installed package; an archive passes only when it carries this same signature.
     */
    private static final Signature OURS = new Signature("0a0b0c0d");
    @Rule
    public final AppHost host = new AppHost();
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives the installed package a signature set, so the service has something to compare the
        // download with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{OURS};
        AppHost.signIn("13800000001", "abc123");
    }

    /** Puts version CODE on the server with the file as its APK; returns its address. */
    private String offer(int code, byte[] apk) {
        String url = host.server.putFile("fix_master-" + code + ".apk", apk);
        // updateInfo items are joined by @, and the offer shows them one per line, as the dialog
        // text checked below shows.
        host.server.setSeed("update", "{\"versionCode\":" + code + ",\"downloadUrl\":\"" + url + "\",\"updateInfo\":\"修复已知问题@优化接单\"}");
        return url;
    }

    /** Where the service keeps the download of version CODE. */
    private File download(int code) {
        // Must match the service's naming, app_name + "v" + code + ".apk" in the external cache,
        // because archive info is registered for this path before the file exists.
        return new File(app.getExternalCacheDir(), app.getString(R.string.app_name) + "v" + code + ".apk");
    }

    /** What the system reads from the downloaded file: our package, signed by the signer given. */
    private void signedBy(File apk, Signature signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = new Signature[]{signer};
        // Registered by path ahead of the download, so whatever the service later writes there
        // reads as this package and signer.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    private String ticker() {
        Notification n = shadowOf(notifications).getNotification(1024);
        // Empty once the notification has been cancelled.
        return n == null ? "" : n.tickerText.toString();
    }

    @Test
    public void mainOffersTheNewerVersionAndTheServiceInstallsIt() throws Exception {
        byte[] apk = "the APK of version 32".getBytes(StandardCharsets.UTF_8);
        offer(32, apk);
        File file = download(32);
        // Same signer as the installed app, so the check passes.
        signedBy(file, OURS);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新信息：\n修复已知问题\n优化接单", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that starts the download.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("32", start.getStringExtra("versionCode"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's own starts (the permission request) are not the install
        }

        synchronized (host.server) { // the server holds the file back until the progress shows
            // Start id 2 arrives while the first download is still held back; the single install
            // and the empty queue at the end show that it started nothing more.
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1)
                    .startCommand(0, 2); // a second tap on the offer while it downloads
            AppHost.waitFor(() -> ticker().equals("开始下载小装小修师傅端"));
        }
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.seldador.fix_master.fileprovider", install.getData().getAuthority());
        // The path is the provider's external_cache root followed by the file name.
        assertEquals("/external_cache/" + file.getName(), install.getData().getPath());
        // The file on disk holds exactly the bytes that were served.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Thread.sleep(1100); // two progress ticks, had a timer outlived the download
        AppHost.idle(0);
        // An empty ticker shows the notification was cancelled and no later progress tick posted
        // it again.
        assertEquals("", ticker());
        assertNull("installed once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anApkTheSignerCheckRefusesIsNotInstalled() {
        // Only version 32 gets archive info, with a foreign signer; version 33 has none, so the
        // system cannot read a package from it.
        signedBy(download(32), new Signature("0e0f"));
        refused(offer(32, "signed by someone else".getBytes(StandardCharsets.UTF_8)), 32);
        refused(offer(33, "no package the system can read".getBytes(StandardCharsets.UTF_8)), 33);
        // Neither refusal started an installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Downloads the version through the service; it shows the failure and keeps no file. */
    private void refused(String url, int code) {
        // start queues the service intent, and the service is then built from that queued intent,
        // as the system would do.
        UpdateService.start(app, url, String.valueOf(code));
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AppHost.waitFor(() -> ticker().equals("小装小修师傅端下载失败"));
        // Clears the failure notice so the next refusal's ticker cannot match early.
        notifications.cancelAll();
        // A refused download must leave no file behind.
        assertFalse(download(code).exists());
    }

    @Test
    public void theCheckFromSettingsTellsWhenNothingIsOffered() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.group_update).performClick();
        // With the default seed, the settings check reports the current version as the latest.
        AppHost.waitFor(() -> AppHost.screen(settings).contains("当前版本已是最新版本"));

        // A newer code but an empty download URL.
        host.server.setSeed("update", "{\"versionCode\":32,\"downloadUrl\":\"\",\"updateInfo\":\"\"}");
        settings.findViewById(R.id.group_update).performClick();
        AppHost.idle(0);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !loading.isShowing());
        // The latest dialog is still the loading one, so nothing was offered after it closed.
        assertSame("a newer version without its file offers nothing", loading, ShadowDialog.getLatestDialog());
    }
}
