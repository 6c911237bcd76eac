/*
 * Runs an optimistic like. A click on the bound LikeView triggers a login check, then sendLike
 * flips the state to liked and adds one to the count before the request is sent. A failure
 * restores the values captured before the flip. Success reports the new values to the change
 * listener and, 50 ms later on the UI thread, to CommunityDataChangeManager. The requesting flag
 * blocks a second request while one is pending.
 */
package com.ralrazo.forum.helper.like;

import android.view.View;

import com.blankj.utilcode.util.ViewUtils;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.request.PostLikeRequest.PostLikeRequest;
import com.ralrazo.request.PostLikeRequest.PostLikeRequestParams;
import com.ralrazo.request.PostLikeRequest.PostLikeResult;

/**
 * 点赞的逻辑：点击后先更新状态，成功后回调，失败时回滚
 */
public class LikeController implements View.OnClickListener {

    /**
     * 当前的点赞状态
     */
    public boolean liked;

    public int likeCount;

    public long sceneId;

    /**
     * 是否正在点赞
     */
    public boolean requesting;

    public LikeView view;

    public LikeChangeListener changeListener;

    /**
     * 绑定到一个view身上
     * @param view 具体绑定的界面
     */
    public void bindView(LikeView view){
        // Detaching the old view first stops its clicks from still reaching this controller once
        // another view is bound.
        unbindView();
        this.view = view;
        this.view.setClickListener(this);
    }

    public final void unbindView(){
        if (this.view != null){
            this.view.setClickListener(null);
        }
    }

    /**
     * 设置监听器
     * @param changeListener 监听运行成功的回调
     */
    public void setChangeListener(LikeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public final void clearRequesting(){
        this.requesting = false;
    }

    public final void setRequesting(){
        this.requesting = true;
    }

    /**
     * 数据上报给外面
     * @param likeCount 点赞数量
     * @param liked 当前点赞状态
     */
    public final void dispatchChange(int likeCount, boolean liked){
        if (changeListener != null){
            changeListener.onLikeChanged(sceneId, likeCount, liked);
        }
    }

    /**
     * Stores the values and redraws the bound view if there is one; it serves outside refreshes as
     * well as the optimistic and rollback updates.
     */
    public void  update(long sceneId, boolean liked, int likeCount) {
        this.sceneId = sceneId;
        this.liked = liked;
        this.likeCount = likeCount;
        if (this.view != null){
            this.view.updateState(this.liked, this.likeCount);
        }
    }

    @Override
    public void onClick(View v) {
        CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
            @Override
            public void onSuccess() {
                sendLike();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public final void sendLike() {
        // Only an unliked scene with no request in flight is sent, so repeated taps while waiting
        // do nothing.
        if (requesting || liked){
            return;
        }
        setRequesting();
        final PostLikeRequest request = new PostLikeRequest();
        PostLikeRequestParams params = new PostLikeRequestParams();
        params.jsonPostParams.sceneId = sceneId;
        // These locals capture the state before the optimistic change, and the listener's rollback
        // restores them. For example, unliked with 5 likes shows liked with 6 at once and drops
        // back to unliked with 5 if the request fails.
        final int likeCount = this.likeCount;
        final boolean liked = this.liked;
        update(sceneId, !liked, likeCount + 1);
        request.requestBackground(params, new PostLikeRequest.PostLikeOnResponseListener() {
            @Override
            public void onRequestFail(PostLikeResult errorResponseBase) {
                rollback();
                CommonUI.showRequestError(errorResponseBase, "点赞失败");
                clearRequesting();
            }

            @Override
            public void onRequestSuccess(PostLikeResult result) {
                // Reads the fields rather than the captured locals, so it reports the updated
                // values, e.g. liked with 6.
                dispatchChange(LikeController.this.likeCount, LikeController.this.liked);
                clearRequesting();
                ViewUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommunityDataChangeManager.getInstance().setLikeState(sceneId, LikeController.this.liked, LikeController.this.likeCount);
                    }
                }, 50);
            }
            public final void rollback(){
                update(sceneId, liked, likeCount);
            }
        });

    }

    public interface LikeChangeListener{
        void onLikeChanged(long sceneId, int numberOfLikes, boolean isLike);
    }
    public interface LikeView {
        void setClickListener(View.OnClickListener clickListener);
        void updateState(boolean liked, int likeCount);
    }
}
