/*
 * Writes verbose log lines under one fixed tag, gated by a static flag that starts true and that
 * setLogVisible can turn off.
 */
package com.jaltavio.core;

import android.util.Log;

public class JaltavioLog {
    private static boolean isLog = true;

    public static void setLogVisible(boolean isVisible) {
        isLog = isVisible;
    }

    static void needInit() {
        v("Jaltavio Pay is not initialized yet. Call JaltavioPay.init()");
    }

    public static void v(String text) {
        if (isLog) {
            Log.v("Jaltavio SDK ::", text);
        }
    }
}
