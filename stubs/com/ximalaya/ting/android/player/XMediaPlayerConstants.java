// Stand-in for the Ximalaya media player: debug switch.
package com.ximalaya.ting.android.player;

public class XMediaPlayerConstants {
    public static boolean isDebug;
}
