// Stand-in for ShareSDK: its file provider's switch for the user's privacy consent, kept locally.
package cn.sharesdk.framework.utils;

public class MobShareSDKFileProvider {
    private static boolean privacyAccepted;

    public static void onPrivacyAccepted(boolean accepted) {
        privacyAccepted = accepted;
    }
}
