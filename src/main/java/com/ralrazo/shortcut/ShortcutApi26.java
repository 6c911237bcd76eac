/*
 * Publishes launcher shortcuts on API 26 and later. Each ShortcutItem is turned into a platform
 * ShortcutInfo, and the resulting list replaces the app's dynamic shortcuts through
 * ShortcutManager. The Context comes from CUIProxy, both for the instance field and inside the
 * static builders, so the builders can run without an instance.
 */
package com.ralrazo.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalveDex.CUIProxy;

import java.util.ArrayList;
import java.util.List;

@TargetApi(26)
public class ShortcutApi26 implements ShortcutApi {

    public Context context;

    public ShortcutApi26() {
        context = CUIProxy.getContext();
    }

    /**
     * Mutates the caller's item: an intent with no action gets ACTION_VIEW, because the platform
     * builder rejects a shortcut intent that has no action. A null intent fails with a
     * NullPointerException on the first access.
     */
    public static ShortcutInfo buildShortcutInfo(@NonNull ShortcutItem shortcutItem) {
        Context context = CUIProxy.getContext();
        if (TextUtils.isEmpty(shortcutItem.intent.getAction())) {
            shortcutItem.intent.setAction(Intent.ACTION_VIEW);
        }
        return new ShortcutInfo.Builder(context, shortcutItem.shortcutId)
                .setShortLabel(shortcutItem.shortLabel)
                .setIcon(Icon.createWithResource(context, shortcutItem.iconResId))
                .setIntent(shortcutItem.intent)
                .build();
    }

    public static List<ShortcutInfo> buildShortcutInfoList(@NonNull List<ShortcutItem> shortcutItemList) {
        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
        // Input order is kept, so the shortcuts are published in the same order as the items.
        for (int i = 0; i < shortcutItemList.size(); i++) {
            ShortcutInfo shortcutInfo = buildShortcutInfo(shortcutItemList.get(i));
            if (shortcutInfo != null) {
                shortcutInfoList.add(shortcutInfo);
            }
        }
        return shortcutInfoList;
    }

    @Override
    public void updateShortcuts(@NonNull List<ShortcutItem> shortcutItems) {
        // setDynamicShortcuts replaces every existing dynamic shortcut, so passing an empty list
        // clears them all.
        context.getSystemService(ShortcutManager.class).setDynamicShortcuts(buildShortcutInfoList(shortcutItems));
    }

}
