/*
 * Tests of SystemMsgActivity: how messages are listed, marked read on the server, and how a
 * message opens what it points at. The open helper builds the activity through a controller, so
 * tests can pause and resume it. Read ids reach the server when the list is paused, and the unread
 * helper asks the server for its count to confirm this. The second test starts its own server with
 * 25 messages, kept in the busy field, to exercise paging and an order message. tearDown stops
 * that server because the AppHost rule does not own it.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.MsgBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Only the paging test sets this. It is null in the other test, hence the check in tearDown.
     */
    private BackendServer busy;

    @After
    public void tearDown() {
        if (busy != null) busy.stop();
    }

    /** The messages as the profile tab opens them, with their first page shown. */
    private static ActivityController<SystemMsgActivity> open(MainActivity main) {
        main.findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
        main.findViewById(R.id.group_msg).performClick();
        ActivityController<SystemMsgActivity> msgs = Robolectric.buildActivity(SystemMsgActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView list = msgs.get().findViewById(R.id.listview);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return msgs;
    }

    /** The number of unread messages the server counts. */
    private static int unread() {
        final MsgBean[] info = new MsgBean[1];
        ForemanApi.getInstance().getMessageInfo(null, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                info[0] = (MsgBean) result;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        AppHost.waitFor(() -> info[0] != null);
        return info[0].messageNum;
    }

    /**
     * The row must already be bound at that adapter position, because its item view is read
     * directly.
     */
    private static View dot(SystemMsgActivity msgs, int position, int id) {
        RecyclerView list = msgs.findViewById(R.id.listview);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void messagesAreListedMarkedReadOnTheServerAndOpenWhatTheyPointAt() {
        AppHost.signIn("13800000001", "abc123");
        // Rejecting the certification before the list opens adds a rejection message with the
        // reason "照片不清晰".
        host.server.reviewCertification("13800000001", false, "照片不清晰");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<SystemMsgActivity> msgs = open(main);
        String screen = AppHost.screen(msgs.get());
        assertTrue(screen, screen.contains("实名认证未通过 | "));
        // The rejection's reason must appear before the text of the other message, so newer
        // messages come first.
        assertTrue(screen, screen.indexOf("照片不清晰") < screen.indexOf("完成实名认证并设置技能后即可接单"));

        // the rejection opens the certification to edit; leaving the list sends its id back as read
        ((RecyclerView) msgs.get().findViewById(R.id.listview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity auth = AppHost.follow();
        assertTrue(auth instanceof AuthUserActivity);
        // The rejection opens AuthUserActivity in mode 1002, not the 1001 used for a worker who is
        // not yet certified.
        assertEquals(1002, auth.getIntent().getIntExtra("mode", 0));
        // Pausing the list sends the tapped message's id as read, leaving one unread message on
        // the server.
        msgs.pause();
        AppHost.waitFor(() -> unread() == 1);

        msgs.resume();
        // The second message has not been opened, so its unread dot is still shown.
        assertEquals(View.VISIBLE, dot(msgs.get(), 1, R.id.dot).getVisibility());
        // The right title button marks every message read, after which the server counts 0 and the
        // dot at position 1 disappears.
        msgs.get().findViewById(R.id.tv_right_text).performClick();
        AppHost.waitFor(() -> AppHost.screen(msgs.get()).contains("已全部标记为已读"));
        assertEquals(0, unread());
        AppHost.waitFor(() -> dot(msgs.get(), 1, R.id.dot).getVisibility() != View.VISIBLE);
    }

    @Test
    public void moreMessagesLoadAtTheEndAndAnOrderMessageOpensTheOrder() throws Exception {
        // a worker with 25 messages, the newest about order 2001
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)), StandardCharsets.UTF_8));
        JSONArray messages = seed.getJSONArray("workers").getJSONObject(0).getJSONArray("messages");
        for (int i = 2; i <= 25; i++) {
            JSONObject m = new JSONObject();
            m.put("title", i == 25 ? "开工通知" : "通知" + i);
            m.put("content", "内容" + i);
            m.put("orderId", i == 25 ? 2001 : 0);
            messages.add(m);
        }
        // Port 0 lets the server pick a free port. ForemanApi.baseUrl is switched to this server
        // before signing in, so every request goes there.
        busy = BackendServer.start(0, seed.toJSONString());
        ForemanApi.baseUrl = busy.baseUrl();
        AppHost.signIn("13800000001", "abc123");
        ActivityController<SystemMsgActivity> msgs = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The order message shows its content together with the order's start time.
        assertTrue(AppHost.screen(msgs.get()).contains("内容25 | 开工时间：2026-11-20 14:00"));

        RecyclerView list = msgs.get().findViewById(R.id.listview);
        // Only the first page of 20 messages is loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.follow();
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(2001, detail.getIntent().getIntExtra("orderId", 0));

        // Scrolling to the last loaded row makes the list fetch the remaining 5, for 25 in all.
        list.smoothScrollToPosition(19);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 25);
    }
}
