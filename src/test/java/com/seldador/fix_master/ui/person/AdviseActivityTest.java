/*
 * Robolectric tests for the feedback form opened from the settings screen. One test sends advice
 * and checks that the success screen follows and that the record screen then lists the advice. The
 * other checks the input rules and the empty-record message. Both reach the form the way a user
 * does, using AppHost.follow to take each started activity in turn.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.widget.EditText;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    /** The feedback form as the settings open it. */
    private static AdviseActivity open() {
        AppHost.signIn("13800000001", "abc123");
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_advise).performClick();
        AdviseActivity advise = (AdviseActivity) AppHost.follow();
        AppHost.idle(0);
        return advise;
    }

    /**
     * Sets the text and taps submit, then drains pending work so that any rejection message is on
     * screen before the caller looks.
     */
    private static void submit(AdviseActivity advise, String text) {
        ((EditText) advise.findViewById(R.id.edit_content)).setText(text);
        advise.findViewById(R.id.btn_submit).performClick();
        AppHost.idle(0);
    }

    @Test
    public void sentAdviceShowsTheSuccessScreenAndAppearsInTheHistory() {
        AdviseActivity advise = open();
        submit(advise, "接单提醒的声音太小了");
        // The form finishes only after the server accepts the advice, so the test polls for that
        // before taking the next screen.
        AppHost.waitFor(advise::isFinishing);
        Activity success = AppHost.follow();
        assertTrue(success instanceof AdviseSuccessActivity);
        success.findViewById(R.id.btn_comfirm).performClick();
        assertTrue(success.isFinishing());

        // A fresh form is opened because the first one has finished. Its title-bar text opens the
        // record screen.
        AdviseActivity again = open();
        again.findViewById(R.id.tv_right_text).performClick();
        Activity record = AppHost.follow();
        assertTrue(record instanceof AdviseRecordActivity);
        AppHost.waitFor(() -> AppHost.screen(record).contains("我：接单提醒的声音太小了"));
        assertTrue(AppHost.screen(record).contains("意见反馈 "));
    }

    @Test
    public void adviceNeedsAtLeastFiveCharactersAndTheHistoryTellsWhenEmpty() {
        AdviseActivity advise = open();
        submit(advise, "");
        assertTrue(AppHost.screen(advise).contains("请输入您的意见"));
        // Three characters and a space, four in all, is still under the minimum of five and is
        // rejected.
        submit(advise, "太慢了 ");
        assertTrue(AppHost.screen(advise).contains("请输入至少5个汉字"));
        assertFalse(advise.isFinishing());
        // follow gives null here because no activity was started, which proves that no success
        // screen opened.
        assertNull("no success screen", AppHost.follow());

        advise.findViewById(R.id.tv_right_text).performClick();
        Activity record = AppHost.follow();
        AppHost.waitFor(() -> AppHost.screen(record).contains("您还没有提过任何意见~"));
    }
}
