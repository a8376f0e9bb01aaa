/*
 * Exercises the messages tab and the chat screen with worker 1 signed in and the IM client
 * connected. Customer texts are delivered through RongIMClient, and the tests check the tab's
 * unread badge, the rows with senders' names from contact info, the chat opened from a row and a
 * reply sent from it. Each chat is built by hand from the intent MainActivity started, so a test
 * controls its lifecycle and can check what destroying it does, such as clearing the order tip.
 * The last test covers the system messages row and the sign-out forced by a login elsewhere.
 */
package io.rong.imkit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.person.SystemMsgActivity;
import com.seldador.fix_master.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongUtil;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final AppHost host = new AppHost();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // connected with the token the server issued for worker 1
        AppHost.waitFor(() -> "1".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @After
    public void tearDown() {
        main.destroy();
    }

    /**
     * The IMFragment's root view must itself be the ListView, or the cast fails.
     */
    private ListView messagesTab() {
        main.get().findViewById(R.id.group_msg).performClick();
        AppHost.idle(0);
        return (ListView) main.get().getSupportFragmentManager().findFragmentByTag("IMFragment").getView();
    }

    /**
     * Reads adapter items through toString, so assertions match what the items print, such as 李女士
     * (1) or content=师傅几点到？.
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(list.getAdapter().getItem(i)).append('\n');
        }
        return out.toString();
    }

    /**
     * Each TextView adds its text and a newline, and a ListView also adds its adapter rows, so
     * messages count even when they are not drawn.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        if (view instanceof ListView) out.append(rows((ListView) view));
        return out.toString();
    }

    @Test
    public void aCustomersMessageShowsInTheMessagesTabAndTheChatAnswersIt() {
        RongIMClient.deliverText("501", "师傅几点到？");
        AppHost.idle(0);
        TextView badge = main.get().findViewById(R.id.tv_msg_tip);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        ListView tab = messagesTab();
        // the sender's name comes from the server's contact info
        AppHost.waitFor(() -> rows(tab).contains("李女士 (1)"));
        assertTrue(rows(tab).contains("content=师傅几点到？"));

        // Row 1, since row 0 is the system messages row, which the third test opens.
        shadowOf(tab).performItemClick(1);
        ActivityController<ConversationActivity> opened = openChat();
        ConversationActivity chat = opened.get();
        assertEquals("李女士", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_chat_tip).getVisibility());
        // Opening the chat hides the tab's badge, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        View conversation = chat.findViewById(R.id.conversation);
        assertTrue(texts(conversation).contains("李女士: 师傅几点到？"));

        EditText input = findFirst(conversation, EditText.class);
        input.setText("十点到");
        findFirst(conversation, Button.class).performClick();
        assertTrue(texts(conversation).contains("张师傅: 十点到"));
        // Sending shows the reply under the worker's name and empties the input.
        assertEquals("", input.getText().toString());
        // The tab is checked after the chat is destroyed; its row then shows the reply as its
        // content.
        opened.pause().stop().destroy();
        assertTrue(rows(tab).contains("content=十点到"));
    }

    @Test
    public void theOrdersTipIsShownInThatChatOnly() {
        RongIMClient.deliverText("502", "好的");
        // as the order list's chat button does
        RongUtil.chat_tip = "水管维修 [ 01月10日09:00 开工 ]";
        RongUtil.chatTo(main.get(), "502", "王先生", "");
        ActivityController<ConversationActivity> chat = openChat();
        assertEquals("王先生", ((TextView) chat.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.tv_chat_tip).getVisibility());
        chat.pause().stop().destroy();
        // Destroying the chat empties chat_tip, so the chat next opened from the tab shows no tip.
        assertEquals("", RongUtil.chat_tip);

        ListView tab = messagesTab();
        shadowOf(tab).performItemClick(1);
        chat = openChat();
        assertEquals("王先生", ((TextView) chat.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, chat.get().findViewById(R.id.tv_chat_tip).getVisibility());
    }

    @Test
    public void systemMessagesRowOpensThemAndALoginElsewhereSignsOut() {
        ListView tab = messagesTab();
        AppHost.waitFor(() -> rows(tab).contains("系统消息 (1)"));
        shadowOf(tab).performItemClick(0);
        assertTrue(AppHost.follow() instanceof SystemMsgActivity);

        RongIMClient.kickOffline();
        AppHost.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号在其他设备登录，请重新登录帐号。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog can't be dismissed without its button, whose click clears AppData.user, opens
        // login and finishes MainActivity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertNull(AppData.user);
        assertTrue(AppHost.follow() instanceof LoginActivity);
        assertTrue(main.get().isFinishing());
    }

    /** The chat the app started: its address leads to ConversationActivity through the manifest's filter. */
    private ActivityController<ConversationActivity> openChat() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each openChat reads
        // the next started activity; building with it gives ConversationActivity the same data and
        // extras.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup();
    }

    /**
     * Pre-order search: the view itself, then each child in index order, null when none matches;
     * so the EditText and Button used are the first ones in the conversation's tree.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
