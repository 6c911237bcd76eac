/*
 * Uploads imageData as base64 on its own thread with the target activity's token and session. An
 * empty reply shows a fixed toast; otherwise the first quote-delimited piece holding CJK text goes
 * to messageHandler as message 1. Any exception is printed and ends the thread.
 */
package com.ralrazo.scenelib.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.scenelib.http.SceneHttpRequest;

public class UploadThread extends Thread {

    /**
     * Both must be set before start(); run reads them without null checks.
     */
    public String imageData;
    public PostPhotoActivity activity;

    public void run() {

        SceneHttpRequest sceneHttpRequest = SceneHttpRequest.getInstance(CalendarApp.appContext);

        try {
            StringBuilder response = new StringBuilder();

            sceneHttpRequest.uploadBase64Image(this.activity.mUploadToken, this.imageData, this.activity.mUploadSession, response);

            String responseText = response.toString();
            if (TextUtils.isEmpty(responseText)) {

                ToastUtil.makeText(this.activity.activityContext, "上传失败", Toast.LENGTH_SHORT).show();
            } else {
                // the first quoted part containing Chinese text is shown to the user
                String[] parts = responseText.split("\"");
                // A reply like {"msg":"text"} splits into {, msg, :, text and }; only a piece
                // passing containsChinese is sent, and if none does nothing is shown.
                int count = parts.length;
                for (int j = 0; j < count; j++) {

                    String part = parts[j];

                    if (PostPhotoActivity.containsChinese(part) == true) {
                        this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(1, part));

                        return;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
