/*
 * Tests OrderDetailActivity against the stub server, and provides the helpers that the other order
 * tests import. open builds the detail with the app's own arguments and waits for it. call turns a
 * callback request into a blocking reply that must succeed. moveInto advances order ID by one
 * state, and bring applies every step from 2 up to a target state. Each step assumes the order
 * sits in the state before it, so the steps must run in order on a fresh server. The tests check
 * the sections shown per server state, the price-list modes, agreeing to a quote, the media upload
 * and its permissions, the media viewers, and comment replies.
 */
package com.seldador.fix_master.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.lib.video.QupaiRecorder;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.adapter.PicListAdapter;
import com.seldador.fix_master.ui.common.ImageActivity;
import com.seldador.fix_master.ui.common.VideoPlayerActivity;
import com.seldador.fix_master.ui.home.ServiceCompleteActivity;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;
import com.seldador.fix_master.view.UploadLoadDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.Consumer;

import static com.seldador.fix_master.AppHost.dialogMessage;
import static com.seldador.fix_master.AppHost.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /** Open order of the worker's type 102, booked for 2027-01-10 14:00. */
    public static final int ID = 1002;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
    }

    /** Opens the detail with the app's own arguments, as the lists do, and waits for the server's order. */
    public static OrderDetailActivity open(int mode, int orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtras(OrderDetailActivity.buildArguments(mode, orderId));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Polls until the state view can be found, then idles 100 ms more before the caller reads
        // the screen.
        AppHost.waitFor(() -> detail.findViewById(R.id.tv_order_state) != null);
        AppHost.idle(100);
        return detail;
    }

    /** Sends one request of the app's API and returns the server's answer, which must be a success. */
    public static Object call(Consumer<BaseApiClient.ProgressListener> request) {
        // The single-element array lets the anonymous listener hand its reply back to this method.
        final Object[] reply = new Object[1];
        request.accept(new BaseApiClient.ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String info) {
                // A failure is stored as a String with a "refused: " prefix. Any String reply then
                // fails the assertion below with that message, so a request whose success result
                // is a String cannot go through this helper.
                reply[0] = "refused: " + info;
            }
        });
        AppHost.waitFor(() -> reply[0] != null);
        assertFalse(String.valueOf(reply[0]), reply[0] instanceof String);
        return reply[0];
    }

    /** The worker's (and at 5 the customer's) move that brings order ID into the state. */
    public static void moveInto(AppHost host, int state) {
        ForemanApi api = ForemanApi.getInstance();
        if (state == 2) call(cb -> api.joinOrder(null, ID, cb));
        // The quote totals 88, which is 60 plus 28. The completion screen in the upload test
        // expects the same ¥ 88.0.
        if (state == 3) call(cb -> api.submitQuotation(null, AppData.user.id, AppData.user.tokenId, AppData.user.token,
                ID, "电路维修", 88, 60, 28, 0, 0, "", "1021,0,0,1|3-8", "", cb));
        if (state == 4) call(cb -> api.agreeQuoteFeedback(null, ID, cb));
        // State 5 is the customer's step, so it goes through the stub server rather than the
        // worker's API.
        if (state == 5) host.server.customerStep(ID);
        if (state == 6) call(cb -> api.submitArrival(null, ID, cb));
    }

    public static void bring(AppHost host, int state) {
        for (int s = 2; s <= state; s++) moveInto(host, s);
    }

    /** The after-repair pictures, scrolled into view. */
    static RecyclerView remarkPictures(Activity detail) {
        // The upload row is found as the parent of edit_remark. When that row has no parent, it
        // has scrolled out of the ListView, so the list scrolls by its first row's height. The
        // method relies on the same row view being attached again after the scroll.
        ViewGroup upload = (ViewGroup) detail.findViewById(R.id.edit_remark).getParent();
        if (upload.getParent() == null) {
            ListView list = detail.findViewById(R.id.listview);
            list.scrollListBy(list.getChildAt(0).getHeight());
            AppHost.idle(100);
        }
        return upload.findViewById(R.id.listview);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theServersStateDecidesTheSections() {
        OrderDetailActivity done = open(1, 2001);
        String screen = AppHost.screen(done);
        // Order 2001, opened in mode 1, is already completed: it shows the price, the pay, the
        // customer's feedback, the repair note and the complaint button, but no accept.
        assertTrue(screen, screen.contains("已完成 | ¥  180.0") && screen.contains("报酬 ¥ 120.0"));
        assertTrue(screen, screen.contains("评论 | 打赏 | 点赞") && screen.contains("师傅很专业，修得很快"));
        assertTrue(screen, screen.contains("已更换阳台进水管") && screen.contains("| 投诉 |"));
        assertFalse(screen, screen.contains("接单"));

        String open = AppHost.screen(open(0, 1001));
        assertTrue(open, open.contains("暂无报酬,请先接单") && open.endsWith("| 接单"));
        assertFalse(open, open.contains("放弃订单"));
    }

    @Test
    public void eachWorkingStateShowsItsActions() {
        // Row state minus 2 holds the state label and the last action text. For example, state 4
        // expects 待联系客户 with 报价清单 at the end of the screen.
        String[][] stateAndActions = {{"待报价", "生成报价清单"}, {"待确认报价", "报价清单 | 同意报价"},
                {"待联系客户", "报价清单"}, {"待上门", "暂无图片"}, {"待上传", "报价清单 | 提交"}};
        for (int state = 2; state <= 6; state++) {
            // The loop moves order ID one state forward each pass, so the rows must stay in state
            // order.
            moveInto(host, state);
            String screen = AppHost.screen(open(0, ID));
            String[] expected = stateAndActions[state - 2];
            assertTrue(screen, screen.contains("| " + expected[0] + " |") && screen.endsWith("| " + expected[1]));
            assertTrue(screen, screen.contains("| 放弃订单 |"));
            // The three-hour quoting warning must appear only at state 2.
            assertEquals(screen, state == 2, screen.contains("若超过3个小时未报价"));
        }
    }

    @Test
    public void anOrderTakenByAnotherWorkerShowsItsDialogAndLeaves() {
        // Signing in as the second account replaces the worker from setUp, so order 2001 belongs
        // to someone else here.
        AppHost.signIn("13800000002", "abc123");
        OrderDetailActivity detail = open(1, 2001);
        assertEquals("该订单已经被其他师傅接单", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void quoteButtonsOpenThePriceListInTheModeOfTheState() {
        // Each pair is a state and the mode that its price-list button must pass on. next carries
        // over between pairs, so moveInto runs exactly once per state. For example, reaching {6,
        // 2} from state 3 runs steps 4, 5 and 6.
        int[][] stateAndMode = {{2, 1}, {3, 3}, {6, 2}};
        int next = 2;
        for (int[] sm : stateAndMode) {
            while (next <= sm[0]) moveInto(host, next++);
            OrderDetailActivity detail = open(0, ID);
            // Each state offers the price list behind a different button.
            int button = sm[0] == 2 ? R.id.btn_accept : sm[0] == 3 ? R.id.btn_left : R.id.btn_price_list;
            detail.findViewById(button).performClick();
            Intent intent = nextStarted();
            assertEquals(NewPriceListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(sm[1], intent.getIntExtra("mode", 0));
            // repireId 102 is the order's repair type.
            assertEquals(102, intent.getIntExtra("repireId", 0));
            assertEquals(ID, intent.getIntExtra("orderId", 0));
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void agreeingToTheQuoteMovesTheOrderOn() {
        bring(host, 3);
        OrderDetailActivity detail = open(0, ID);
        detail.findViewById(R.id.btn_right).performClick();
        AppHost.waitFor(detail::isFinishing);
        assertEquals("同意报价提交成功", snack(detail));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(AppHost.screen(open(0, ID)).contains("| 待联系客户 |"));
    }

    @Test
    public void finishedWorkGoesUpWithVideoAndPicturesAndShowsTheCompletion() throws Exception {
        bring(host, 6);
        OrderDetailActivity detail = open(0, ID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // In the picture list, slot 0 records video and slot 1 adds pictures.
        remarkPictures(detail).getChildAt(0).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // the camera app writes the clip where it was asked to
        String video = QupaiRecorder.lastVideoPath;
        Files.write(Paths.get(video), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(detail).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        AppHost.idle(0);
        // The thumbnail is saved beside the video with a .png suffix.
        assertTrue(new File(video + ".png").exists());

        remarkPictures(detail).getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker allows 8 pictures. Eight copies are returned, which later gives 9 items: the
        // video plus 8 pictures.
        assertEquals(8, pick.intent.getIntExtra(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, 0));
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            File picture = new File(detail.getCacheDir(), "p" + i + ".png");
            Files.copy(Paths.get("stubs/server/files/ad.png"), picture.toPath());
            pictures.add(picture.getAbsolutePath());
        }
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_SELECT_RESULT, pictures));
        ((EditText) detail.findViewById(R.id.edit_remark)).setText("更换了两个插座");
        detail.findViewById(R.id.btn_submit).performClick();
        AppHost.idle(0);
        // While the upload runs, its progress dialog is the latest dialog.
        assertTrue("upload progress", ShadowDialog.getLatestDialog() instanceof UploadLoadDialog);
        AppHost.waitFor(detail::isFinishing);

        Activity complete = AppHost.follow();
        assertTrue(complete instanceof ServiceCompleteActivity);
        String screen = AppHost.screen(complete);
        assertTrue(screen, screen.contains("¥  88.0") && screen.contains("2027-01-10 14:00"));
        assertTrue(screen, screen.contains("电路维修") && screen.contains("杭州市下城区延安路200号"));

        OrderDetailActivity after = open(0, ID);
        assertTrue(AppHost.screen(after).contains("| 待验收 |"));
        PicListAdapter shown = (PicListAdapter) remarkPictures(after).getAdapter();
        assertTrue(AppHost.screen(after).contains("| 备注 | 更换了两个插座"));
        assertEquals(9, shown.getItemCount());
        // After the upload, the video path points at the stub server's files.
        assertTrue(shown.getVideoPath(), shown.getVideoPath().startsWith("http://127.0.0.1:" + host.server.port() + "/files/"));
        assertTrue(shown.getVideoPath().endsWith(".mp4"));
    }

    @Test
    public void finishingNeedsMediaAndTheCameraPermissions() {
        bring(host, 6);
        OrderDetailActivity detail = open(0, ID);
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("视频和图片至少选择上传一个", snack(detail));

        remarkPictures(detail).getChildAt(0).performClick();
        // The permission request uses code 2103. Denying CAMERA alone is enough to give the snack,
        // because all three permissions are needed.
        assertEquals(2103, shadowOf(detail).getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(2103, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("照相、录音和读取手机信息权限需要同时开启，才可以使用该功能", snack(detail));
        // The only recorded start-for-result is the permission request itself, and no camera
        // intent follows it.
        assertEquals("only the permission request, no camera", 2103, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    @Test
    public void theWorksMediaOpenInTheirViewers() throws Exception {
        bring(host, 6);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "done.mp4");
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "done.mp4.png");
        Files.write(video.toPath(), new byte[]{1});
        Files.copy(Paths.get("stubs/server/files/ad.png"), thumb.toPath());
        String files = "http://127.0.0.1:" + host.server.port() + "/files/";
        // The media are uploaded directly through the API. The "?2" query makes the second picture
        // URL distinct from the first, so slot 2 maps to index 1 of imgs.
        call(cb -> ForemanApi.getInstance().uploadOrderPics(null, ID, "", video.getPath(), thumb.getPath(),
                files + "ad.png," + files + "ad.png?2", null, cb));
        OrderDetailActivity detail = open(0, ID);

        remarkPictures(detail).getChildAt(0).performClick();
        Activity player = AppHost.follow();
        assertTrue(player instanceof VideoPlayerActivity);
        String url = player.getIntent().getStringExtra("videoUrl");
        assertTrue(url, url.startsWith(files) && url.endsWith(".mp4"));

        remarkPictures(detail).getChildAt(2).performClick();
        Activity images = AppHost.follow();
        assertTrue(images instanceof ImageActivity);
        assertEquals(files + "ad.png?2", images.getIntent().getStringArrayListExtra("imgs").get(1));
        // The viewer counter "2/2" shows that the second of two pictures is open.
        assertTrue(AppHost.screen(images).endsWith("| 2/2"));
    }

    @Test
    public void commentsAndRepliesReachTheServerAndTheList() {
        OrderDetailActivity detail = open(8, 2001);
        EditText input = detail.findViewById(R.id.edit_comment);
        View send = detail.findViewById(R.id.btn_send);
        // Input made only of whitespace counts as empty and is refused with a snack.
        input.setText("  ");
        send.performClick();
        assertEquals("请输入回复的内容", snack(detail));

        input.setText("感谢您的好评");
        send.performClick();
        AppHost.waitFor(() -> "回复成功".equals(snack(detail)));
        RecyclerView list = detail.findViewById(R.id.viewpager).findViewById(R.id.listview);
        AppHost.idle(100);
        // row 0 is the evaluation, row 1 the customer's comment
        list.getChildAt(1).performClick();
        // Tapping a comment row switches the input to reply mode, and the hint names the
        // commenter.
        assertEquals("回复陈女士", input.getHint().toString());
        input.setText("半年检查一次即可");
        send.performClick();
        AppHost.waitFor(() -> AppHost.screen(detail).contains("| 张师傅 回复 陈女士: 半年检查一次即可 |"));
        assertTrue(AppHost.screen(detail).contains("| 张师傅: 感谢您的好评 |"));

        // Reopening the order shows both replies in the same order, so they come back from the
        // server rather than from the local list.
        String again = AppHost.screen(open(8, 2001));
        assertTrue(again, again.contains("| 张师傅: 感谢您的好评 | 张师傅 回复 陈女士: 半年检查一次即可 |"));
    }
}
