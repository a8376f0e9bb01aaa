/*
 * Turns CommonUtils.isLoggedOut into a readiness check that is true only while a user is logged
 * in.
 */
package com.seldador.fix_master.utils;

public class StatusUtils {
    /**
     * True when a user is logged in, so user data may be loaded.
     */
    public static boolean isReady() {
        return !CommonUtils.isLoggedOut();
    }
}
