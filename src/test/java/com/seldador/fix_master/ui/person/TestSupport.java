/*
 * Helpers shared by several test classes. withOrdersToAccept builds a modified seed from the
 * default one, starts a server on a port chosen in advance, and points both the saved "SERVER"
 * preference and ForemanApi.baseUrl at it. The caller then owns that server and must stop it.
 * saveCard makes one withdraw-account request as the signed-in worker and blocks until a reply or
 * an error message arrives. It therefore needs AppData.user to be set first.
 */
package com.seldador.fix_master.ui.person;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;

import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BackendServer;

/** Shared steps of the wallet, card and skill tests. */
class TestSupport {

    /**
     * A backend replacement, with the app pointed at it (as AppHost does), whose seed gives worker 1 orders
     * 5000 .. 5000+n-1 of repair type 101 waiting for the customer's acceptance (state 7), and whose review of
     * order 2001 carries a picture.
     */
    static BackendServer withOrdersToAccept(int n) throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)), StandardCharsets.UTF_8));
        JSONArray orders = seed.getJSONArray("orders");
        // The seventh seed order serves as the template for the new orders, and its evaluation is
        // the one that gets the picture.
        JSONObject done = orders.getJSONObject(6);
        int port;
        // A free port is found first so the picture URL can name it before the server exists. The
        // socket is closed before the server starts on that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        done.getJSONObject("evaluation").put("pic", "http://127.0.0.1:" + port + "/files/ad.png");
        for (int i = 0; i < n; i++) {
            JSONObject order = (JSONObject) done.clone();
            // The copies drop the evaluation, so the new orders start without a review. Their ids
            // run from 5000 to 5000+n-1, so n = 3 gives 5000, 5001 and 5002.
            order.remove("evaluation");
            order.put("id", 5000 + i);
            order.put("foremanState", 7);
            orders.add(order);
        }
        BackendServer server = BackendServer.start(port, seed.toJSONString());
        // Both the saved preference and ForemanApi.baseUrl must name the server, since the app
        // reads its address from either place.
        RuntimeEnvironment.getApplication().getSharedPreferences("cache", 0).edit()
                .putString("SERVER", server.baseUrl()).commit();
        ForemanApi.baseUrl = server.baseUrl();
        return server;
    }

    /** Saves a card for the signed-in worker on the server, as EditCardActivity does. */
    static void saveCard(String number, String bank) {
        // The slot receives the result on success or the message on failure, so the wait below
        // ends either way.
        final Object[] reply = new Object[1];
        ForemanApi.getInstance().setWithdrawAccount(null, AppData.user.realName, number, "借记卡", "", bank,
                new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void onFailure(String info) {
                        reply[0] = info;
                    }
                });
        AppHost.waitFor(() -> reply[0] != null);
    }
}
