/*
 * Hosts a conversation screen titled from the "title" query parameter of the launching Intent's
 * data URI. It shows RongUtil.chat_tip as a banner when that tip is non-empty. On destroy it
 * clears the tip, so the next conversation opens without it, and then sends CODE_SEND_DATA.
 */
package io.rong.imkit.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongEvents;
import io.rong.imkit.RongUtil;

public class ConversationActivity extends FragmentActivity {

    private TextView mTvChatTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_conversation);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText(getIntent().getData().getQueryParameter("title"));
        mTvChatTip = findViewById(R.id.tv_chat_tip);
        // A null or empty tip hides the banner entirely.
        if (TextUtils.isEmpty(RongUtil.chat_tip)) {
            mTvChatTip.setVisibility(View.GONE);
        } else {
            mTvChatTip.setText(RongUtil.chat_tip);
            mTvChatTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The shared tip is reset here so it does not carry over to the next conversation screen.
        RongUtil.chat_tip = "";
        super.onDestroy();
        RongEvents.sendNotifyMsg(RongEvents.CODE_SEND_DATA);
    }

}
