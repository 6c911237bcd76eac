/*
 * Publishes a comment on a scene and reports the outcome through OnPublishCommentResult.
 * showPublishDialog opens a ForumTextInputDialog prefilled with earlier text. Sending logs an
 * analytics event, waits for the login check, then publishes and closes the dialog. Cancelling
 * hands the typed text back, so a caller can pass it as lastText next time. publishComment maps
 * every response to exactly one of onSuccess or onFail, and onFail always carries the comment text
 * so it can be offered again.
 */
package com.ralrazo.forum.model;

import android.content.Context;
import android.content.DialogInterface;

import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.view.ForumTextInputDialog;
import com.ralrazo.request.PostCommentPublishRequest.PostCommentPublishRequest;
import com.ralrazo.request.PostCommentPublishRequest.PostCommentPublishRequestParams;
import com.ralrazo.request.PostCommentPublishRequest.PostCommentPublishResult;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;

public class CommentHelper {
    /**
     * onFail gets the error code, the server message or null, and the text that was sent; onCancel
     * gets whatever was left in the dialog.
     */
    public interface OnPublishCommentResult{
        void onSuccess(PostCommentsResult.Response.Result.Items result);
        void onFail(int errorCode, String msg, String publishText);
        void onCancel(String remainText);
    }
    public static void publish(final long sceneId, final String content, final OnPublishCommentResult listener){
        publishComment(sceneId, content, listener);
    }
    public static void publishComment(final long sceneId, final String comment, final OnPublishCommentResult listener){
        PostCommentPublishRequest request = new PostCommentPublishRequest();
        PostCommentPublishRequestParams params = new PostCommentPublishRequestParams();
        params.jsonPostParams.sceneId = sceneId;
        params.jsonPostParams.text = comment;
        request.requestBackground(params, new PostCommentPublishRequest.PostCommentPublishOnResponseListener() {
            @Override
            public void onRequestFail(PostCommentPublishResult errorResponseBase) {
                // A missing error result is reported with code -1 and no message.
                if (errorResponseBase != null){
                    listener.onFail(errorResponseBase.code, errorResponseBase.getServerErrorMsg(),comment);
                }else {
                    listener.onFail(-1, null, comment);
                }
            }
            @Override
            public void onRequestSuccess(PostCommentPublishResult result) {
                // onSuccess fires only when a response is present and code is 0. A non-zero code
                // goes to onFail with the server message, and a missing response to onFail with
                // -1.
                if (result != null && result.response != null) {
                    if (result.code == 0){
                        listener.onSuccess(result.response.result);
                    }else {
                        listener.onFail(result.code, result.getServerErrorMsg(), comment);
                    }
                }else {
                    listener.onFail(-1, null, comment);
                }
            }
        });
    }
    public static void showPublishDialog(final Context context, final long sceneId, String lastText, final OnPublishCommentResult listener){
        // Without a context or a listener nothing is shown, since the dialog needs the first and
        // every outcome is delivered to the second.
        if (context == null || listener == null){
            return;
        }
        final ForumTextInputDialog dialog = new ForumTextInputDialog(context);
        dialog.setText(lastText);
        dialog.setSendListener(new ForumTextInputDialog.OnSendTextListener() {
            @Override
            public void onSend(final String text) {
                Analytics.submitEvent(context, 163133);
                CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        // The dialog closes only after login succeeds, so a failed login leaves
                        // the text in place. Dismissing does not fire the cancel listener below,
                        // so a sent comment does not also trigger onCancel.
                        publish(sceneId, text, listener);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });

            }
        });
        // Fires when the dialog is cancelled, such as by the back key, and reports the raw
        // untrimmed text.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onCancel(dialog.getText());
            }
        });
        dialog.show();

    }
}
