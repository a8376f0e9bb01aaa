// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): its DNS pre-resolving service, which the stand-in does not run.
package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;

public class PLNetworkManager {
    private static final PLNetworkManager INSTANCE = new PLNetworkManager();

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public void startDnsCacheService(Context context, String[] urls) throws UnknownHostException {
    }

    public void stopDnsCacheService(Context context) {
    }
}
