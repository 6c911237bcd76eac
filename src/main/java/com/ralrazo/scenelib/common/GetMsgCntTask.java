package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.model.RqResult;
import com.nd.calendar.util.ProgressTask;

public class GetMsgCntTask extends ProgressTask
{

    public interface OnGetMsgCntFinished
    {
        void onFinished(int count);
    }

    public Context context;
    public OnGetMsgCntFinished listener;

    // ----------------------------
    public StringBuilder localMsg;
    public RqResult.MsgCountRq localMsgCount;
    public String localCommentTime;
    public long localCommentId;
    public String localFavorTime;
    public long localFavorId;
    public String localSysTime;
    public long localSysId;
    public long selfUserId;
    // ----------------------------
    public StringBuilder remoteMsg;
    public RqResult.MsgCountRq remoteMsgCount;
    public String remoteCommentTime;
    public long remoteCommentId;
    public String remoteFavorTime;
    public long remoteFavorId;
    public String remoteSysTime;
    public long remoteSysId;
    public long otherUserId;

    public GetMsgCntTask(Context context)
    {
        this.context = context;
        selfUserId = LoginSdk.getCurrentUserId();
        otherUserId = LoginSdk.getUserId();

    }

    @Override
    public void onPreExecute2()
    {

        // --------------------------------------------
        // initial self info
        localMsg = new StringBuilder();
        localMsgCount = new RqResult.MsgCountRq();
        localCommentTime = ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", selfUserId,
                        SceneConst.MESSAGE_TYPE.comment.name()), "0");
        localCommentId = Long.parseLong(ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", selfUserId,
                        SceneConst.MESSAGE_TYPE.comment.name()), "0"));

        localFavorTime = ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", selfUserId,
                        SceneConst.MESSAGE_TYPE.favor.name()), "0");
        localFavorId = Long.parseLong(ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", selfUserId, SceneConst.MESSAGE_TYPE.favor
                        .name()),
                "0"));

        localSysTime = ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", selfUserId,
                        SceneConst.MESSAGE_TYPE.sys.name()), "0");
        localSysId = Long.parseLong(ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", selfUserId, SceneConst.MESSAGE_TYPE.sys
                        .name()),
                "0"));
        // --------------------------------------------
        // initial other info

        remoteMsg = new StringBuilder();
        remoteMsgCount = new RqResult.MsgCountRq();
        remoteCommentTime = ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId,
                        SceneConst.MESSAGE_TYPE.comment.name()), "0");
        remoteCommentId = Long.parseLong(ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId,
                        SceneConst.MESSAGE_TYPE.comment.name()), "0"));

        remoteFavorTime = ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId,
                        SceneConst.MESSAGE_TYPE.favor.name()), "0");
        remoteFavorId = Long.parseLong(ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.favor
                        .name()),
                "0"));

        remoteSysTime = ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId,
                        SceneConst.MESSAGE_TYPE.sys.name()), "0");
        remoteSysId = Long.parseLong(ScenePrefManager.getInstance(context).getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.sys
                        .name()),
                "0"));
    }

    @Override
    public int doInBackground2()
    {
        int ret = ScenePro.getInstance().loadMessageCount(context, localMsgCount, selfUserId,
                localCommentTime + "," + localFavorTime + "," + localSysTime,
                localCommentId + "," + localFavorId + "," + localSysId,
                SceneConst.MESSAGE_TYPE.all, GlobalData.getInstance().getPendingText(), localMsg);

        int remoteRet = ScenePro.getInstance().loadMessageCount(context, remoteMsgCount, otherUserId,
                remoteCommentTime + "," + remoteFavorTime + "," + remoteSysTime,
                remoteCommentId + "," + remoteFavorId + "," + remoteSysId,
                SceneConst.MESSAGE_TYPE.all, GlobalData.getInstance().getPendingText(), remoteMsg);

        // 第二次请求成功即视为成功，否则返回第一次请求的结果
        return remoteRet == 0 ? 0 : ret;
    }

    @Override
    public void onProgress(int progress)
    {
        
    }

    @Override
    public void onResult(int ret)
    {
        if (ret == 0)
        {
            // 获取消息条数成功
            int count = 0;
            if (localMsgCount.count > 0)
            {
                count += localMsgCount.count;
            }
            if (remoteMsgCount.count > 0)
            {
                count += remoteMsgCount.count;
            }

            if (count > 0)
            {
                GlobalData.getInstance().setUploadCount(localMsgCount.count);
                context.sendBroadcast(new Intent("com.ralrazo.scene.refresh.msgcnt"));
            }

            if (listener != null)
            {
                listener.onFinished(count);
            }
        }
    }

    public void setOnGetMsgCntFinished(OnGetMsgCntFinished listener)
    {
        this.listener = listener;
    }

    public void start()
    {
        start2();
    }
}
