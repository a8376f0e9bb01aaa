/*
 * Builds the message screen as a plain ListView in code. refresh rebuilds every row from the IM
 * client's conversation list, plus one fixed system row on top. Two lists move in step: mRows
 * feeds the SimpleAdapter and mConversations backs rows 1 onward, so row i+1 belongs to
 * conversation i. RongEvents trigger a rebuild while the view exists. A click either sends a
 * notify event or opens a conversation.
 */
package io.rong.imkit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import io.rong.imkit.RongEvents;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页: 第一行为系统消息(显示未读数, 点击通知打开系统消息), 其下为IM会话列表(最新的在前, 点击进入聊天)。
 * 收到新消息、用户资料变化、系统消息数变化时刷新。
 */
public class IMFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String KEY_UNREAD_COUNT = "unread_count";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    /**
     * Unread system message count for row 0. It is set from the arguments and later only by
     * CODE_SET_MSG_TIP events.
     */
    private int mSysMsgCount;
    private List<Conversation> mConversations = new ArrayList<>();
    /**
     * The SimpleAdapter reads this same list object, so refresh must refill it in place rather
     * than replace it.
     */
    private List<Map<String, String>> mRows = new ArrayList<>();
    private SimpleAdapter mAdapter;

    /**
     * @param unreadCount 系统消息未读数
     */
    public static Bundle getBundle(int unreadCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_UNREAD_COUNT, unreadCount);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the count stays 0, and row 0 shows no number.
        if (getArguments() != null) {
            mSysMsgCount = getArguments().getInt(KEY_UNREAD_COUNT);
        }
        ListView listView = new ListView(getContext());
        mAdapter = new SimpleAdapter(getContext(), mRows, android.R.layout.simple_list_item_2,
                new String[]{KEY_TITLE, KEY_CONTENT}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // This registration pairs with cancel in onDestroyView. refresh runs only after the
        // adapter exists, because it calls mAdapter.
        RongEvents.register(this);
        refresh();
        return listView;
    }

    @Override
    public void onDestroyView() {
        RongEvents.cancel(this);
        super.onDestroyView();
    }

    public void onEventMainThread(RongEvents event) {
        // Every event rebuilds the list; only a CODE_SET_MSG_TIP event also replaces the system
        // count with its extra.
        if (RongEvents.isSameEvent(RongEvents.CODE_SET_MSG_TIP, event)) {
            mSysMsgCount = event.getExtra();
        }
        refresh();
    }

    private void refresh() {
        mConversations = RongIMClient.getInstance().getConversationList();
        mRows.clear();
        mRows.add(row("系统消息", mSysMsgCount, ""));
        for (Conversation conversation : mConversations) {
            // Only text messages show a preview; any other latest message leaves the second line
            // empty.
            String content = conversation.getLatestMessage() instanceof TextMessage
                    ? ((TextMessage) conversation.getLatestMessage()).getContent() : "";
            mRows.add(row(getTitle(conversation), conversation.getUnreadMessageCount(), content));
        }
        mAdapter.notifyDataSetChanged();
    }

    private Map<String, String> row(String title, int unreadCount, String content) {
        Map<String, String> row = new HashMap<>();
        // A positive count is appended: title A with 3 unread becomes A (3). A count of 0 or less
        // shows the title alone.
        row.put(KEY_TITLE, unreadCount > 0 ? title + " (" + unreadCount + ")" : title);
        row.put(KEY_CONTENT, content);
        return row;
    }

    private String getTitle(Conversation conversation) {
        UserInfo userInfo = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        // Falls back to the target id when there is no user info or no name.
        return userInfo != null && userInfo.getName() != null ? userInfo.getName() : conversation.getTargetId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            RongEvents.sendNotifyMsg(RongEvents.CODE_LAUNCHER_SYS);
        } else {
            // Subtracting 1 skips the system row to reach the matching conversation.
            Conversation conversation = mConversations.get(position - 1);
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getTargetId(), getTitle(conversation));
        }
    }
}
