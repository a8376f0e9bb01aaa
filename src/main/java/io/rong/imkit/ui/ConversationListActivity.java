/*
 * Shows the conversation list by inflating ad_conversationlist; it has no logic beyond that
 * layout.
 */
package io.rong.imkit.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import io.rong.imkit.R;

public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_conversationlist);
    }
}
