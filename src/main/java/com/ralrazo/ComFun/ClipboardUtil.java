/*
 * Reads and writes the primary system clipboard as plain text through the ClipboardManager
 * service.
 */
package com.ralrazo.ComFun;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /**
     * 获取系统剪切板的内容
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipMan = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipMan != null) {
            ClipData clip = clipMan.getPrimaryClip();
            // Only the first item is read; coerceToText turns non-text items such as URIs into
            // text, and null is returned when there is no clip or no service.
            if (clip != null && clip.getItemCount() > 0)
                return String.valueOf(clip.getItemAt(0).coerceToText(context));
        }
        return null;
    }

    public static void setClipboardText(Context context, String text) {
        ClipboardManager clipMan = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipMan != null) {
            // The clip gets a null label and holds the text as one plain-text item.
            ClipData clip = ClipData.newPlainText(null, text);
            clipMan.setPrimaryClip(clip);
        }
    }
}
