// Stand-in for the Ximalaya open SDK: debug switch.
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {
    public static boolean isDebug;
}
