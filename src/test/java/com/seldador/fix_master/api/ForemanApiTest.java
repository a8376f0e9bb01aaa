/*
 * Checks that a login through ForemanApi reaches the local backend and that its outcome comes back
 * through the shared callback. A success stores the parsed LoginBean and a failure stores the
 * server's message in the same slot. Each test waits until that slot is filled.
 */
package com.seldador.fix_master.api;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.bean.LoginBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ForemanApiTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * One slot for either outcome, so a test tells success from failure only by the type of the
     * value it finds there.
     */
    private final Object[] reply = new Object[1];
    private final BaseApiClient.ResultCallback callback = new BaseApiClient.ResultCallback() {
        @Override
        public void onSuccess(Object result) {
            reply[0] = result;
        }

        @Override
        public void onFailure(String info) {
            reply[0] = info;
        }
    };

    @Test
    public void aCallReachesTheServerAndComesBackAsItsBean() {
        ForemanApi.getInstance().login(null, "13800000001", "abc123", callback);
        AppHost.waitFor(() -> reply[0] != null);
        LoginBean bean = (LoginBean) reply[0];
        assertEquals("13800000001", bean.user.phone);
        assertFalse(bean.user.token.isEmpty());
    }

    @Test
    public void aRefusalComesBackAsItsMessage() {
        // Same account with a different password, so the reply takes the failure branch and
        // carries the server's refusal text.
        ForemanApi.getInstance().login(null, "13800000001", "wrong1", callback);
        AppHost.waitFor(() -> reply[0] != null);
        assertEquals("密码错误", reply[0]);
    }
}
