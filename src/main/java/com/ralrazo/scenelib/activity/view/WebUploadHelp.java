/*
 * Keeps the WebView file-upload callbacks that are waiting for an answer and returns one picked
 * file to one of them. Each choose method stores its callback in the field for that callback type
 * and opens the shared picker with request code 998. The host then passes the activity result to
 * onFileChosen, which answers a single callback and clears all four fields. Calls must therefore
 * run in pairs: one choose, then one result.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.jalveDex.CUIProxy;

public class WebUploadHelp {
    /**
     * These are the pending callbacks, one per callback type. onFileChosen checks them in a fixed
     * priority order and nulls every one of them after each result that matches.
     */
    public ValueCallback<Uri> uriCallback;
    public ValueCallback<Uri[]> uriArrayCallback;

    public ValueCallback plainCallback;

    public ValueCallback<String[]> stringArrayCallback;

    /**
     * 打开文件选择器
     */
    public void launchFilePicker(Context context) {
        // The picker's result has to come back to onFileChosen with this same request code.
        // Results with any other code are ignored there.
        CUIProxy.getFileChooser().open(context, 998);
    }

    /**
     * 处理文件选择结果，回调给当前等待的回调并清空
     */
    public void onFileChosen(int requestCode, Intent data) {
        // A result with any other request code leaves all pending callbacks set, so they can still
        // be answered later.
        if (requestCode != 998) {
            return;
        }
        // Only one Uri is ever delivered, even when several were requested. For example, a picked
        // content Uri reaches uriArrayCallback as a one-element array.
        if (data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(new Uri[]{fileUri});
            } else if (uriCallback != null) {
                uriCallback.onReceiveValue(fileUri);
            } else if (plainCallback != null) {
                plainCallback.onReceiveValue(fileUri);
            } else if (stringArrayCallback != null) {
                // The string-array form receives only the Uri's path component, not the full Uri
                // string.
                stringArrayCallback.onReceiveValue(new String[]{fileUri.getPath()});
            }
        } else {
            // A cancelled or empty pick still gets a null answer. Here stringArrayCallback is
            // tried before plainCallback, which is the reverse of the success order.
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(null);
            } else if (uriCallback != null) {
                uriCallback.onReceiveValue(null);
            } else if (stringArrayCallback != null) {
                stringArrayCallback.onReceiveValue(null);
            } else if (plainCallback != null) {
                plainCallback.onReceiveValue(null);
            }
        }
        // All four fields are cleared even though only one callback was answered. Any other
        // callback that was pending is dropped without being invoked.
        uriArrayCallback = null;
        uriCallback = null;
        plainCallback = null;
        stringArrayCallback = null;
    }

    /**
     * fileChooserParams is never read. Returning true tells the caller that the callback was
     * accepted.
     */
    public boolean chooseFilesWithParams(Context context, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uriArrayCallback = filePathCallback;
        launchFilePicker(context);
        return true;
    }

    public void chooseFileUri(Context context, ValueCallback<Uri> uploadFile) {
        this.uriCallback = uploadFile;
        launchFilePicker(context);
    }


    /**
     * acceptType is ignored. Every variant opens the same picker.
     */
    public void chooseFileLegacy(Context context, ValueCallback uploadFile, String acceptType) {
        this.plainCallback = uploadFile;
        launchFilePicker(context);
    }

    public void chooseFileWithTypes(Context context, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        this.uriCallback = uploadFile;
        launchFilePicker(context);
    }

    public void chooseFilesWithSdkParams(Context context, ValueCallback<String[]> valueCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        this.stringArrayCallback = valueCallback;
        launchFilePicker(context);
    }

    public void chooseFilesLegacy(Context context, ValueCallback<String[]> filePathCallback, String acceptTypes, boolean allowMultiple) {
        this.stringArrayCallback = filePathCallback;
        launchFilePicker(context);
    }
}
