/*
 * Holds process-wide static settings that the analytics classes read and write directly with no
 * synchronization; the session interval defaults to thirty seconds, expressed in milliseconds.
 */
package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.CustomParamBuilder;

public class Constant {

    public static Context appContext;

    public static boolean loggedIn;

    public static int appVersionCode;

    public static String channel = "";

    public static CustomParamBuilder customParamBuilder = new CustomParamBuilder();

    public static String appKey;

    public static boolean exceptionHookEnabled = true;

    public static Runnable loginRequestListener;

    public static String sessionId;

    public static long sessionIntervalMillis = 30 * 1000;

}
