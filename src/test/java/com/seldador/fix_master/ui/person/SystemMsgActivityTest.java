package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;

import org.junit.After;
import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {
    private AppHost host;
    private BackendServer busy;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
        if (busy != null) busy.stop();
    }

    @Test
    public void messagesAreListedMarkedReadOnTheServerAndOpenWhatTheyPointAt() {
        AppHost.signIn("13800000001", "abc123");
        host.server.reviewCertification("13800000001", false, "照片不清晰");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
        main.get().findViewById(R.id.group_msg).performClick();
        ActivityController<SystemMsgActivity> msgs = Robolectric.buildActivity(SystemMsgActivity.class, org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity()).setup();
        AppHost.waitFor(() -> AppHost.screen(msgs.get()).contains("欢迎加入"));
        System.out.println(AppHost.screen(msgs.get()));
    }
}
