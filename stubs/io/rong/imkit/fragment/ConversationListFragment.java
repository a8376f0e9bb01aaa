// Stand-in for the Rong IM SDK's io.rong.imkit.fragment.ConversationListFragment: the conversations, newest first; a tap opens the chat.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * One row per conversation, "name: latest text"; reloaded whenever the screen comes back.
 */
public class ConversationListFragment extends Fragment {
    private List<Conversation> conversations;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), name(conversation));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded only on resume, so a message arriving while the list is shown appears once the
        // screen comes back; Rong's list updates as messages come.
        conversations = RongIMClient.getInstance().getConversationList();
        adapter.clear();
        for (Conversation conversation : conversations) {
            String text = conversation.getLatestMessage() instanceof TextMessage
                    ? ((TextMessage) conversation.getLatestMessage()).getContent() : "";
            adapter.add(name(conversation) + ": " + text);
        }
    }

    private String name(Conversation conversation) {
        UserInfo userInfo = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return userInfo != null ? userInfo.getName() : conversation.getTargetId();
    }
}
