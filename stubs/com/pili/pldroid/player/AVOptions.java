// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): player options, accepted but not acted on.
package com.pili.pldroid.player;

public class AVOptions {
    public void setInteger(String key, int value) {
    }
}
