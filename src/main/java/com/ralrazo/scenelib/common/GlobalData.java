package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GlobalData {
    public static GlobalData instance;
    public List<Uploading> uploadingList;
    public String pendingText;
    public int uploadCount;
    public String token; // 场景接口的登录凭证
    public int messageCount; // 未读消息数

    public static long lastClickTime;

    public static void loadUserAvatar(ImageView imageView, long userId){
        displayAvatar(imageView, userId, null);
    }

    public static void loadUserAvatar(ImageView imageView, long userId, ImageOptions options) {
        displayAvatar(imageView, userId, options);
    }

    public static void loadAvatar(ImageView imageView, long userId) {
        displayAvatar(imageView, userId, null);
    }

    public static void displayAvatar(final ImageView imageView, final long userId, final ImageOptions options) {
        if(options != null && options.hasLoadingImage()){
            imageView.setImageResource(options.getLoadingImageRes());
        }

        final Context context = imageView.getContext().getApplicationContext();
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

            @Override
            public String doInBackground(String... params) {
                String url = "";
                try {
                    // 获取用户信息
                    OtherUserInfo otherUserInfo = LoginSdk.getOtherUserInfo(context, userId);
                    if (otherUserInfo != null && !TextUtils.isEmpty(otherUserInfo.faceIcon) )
                        url = otherUserInfo.faceIcon.replace("http://", "https://");
                    else
                        url = "https://images.example/app/default_120x120.jpg";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return url;
            }

            @Override
            public void onPostExecute(String result) {
                if(!TextUtils.isEmpty(result)){
                    ImageUtil imageUtil = ImageUtil.with(imageView.getContext().getApplicationContext());
                    imageUtil.applyOptions(options);
                    imageUtil.setUrl(result);
                    imageUtil.into2(imageView);
                }
            }
        };
        task.execute();
    }

    public String getPendingText() {
        return pendingText;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public List<Uploading> getUploadingList() {
        return uploadingList;
    }

    public List<Uploading> getSceneList() {
        return uploadingList;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 与 setToken 相同，凭证由 ScenePrefManager.getCurrentKey 读出
     */
    public void setCurrentKey(String key) {
        setToken(key);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getMsgCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public static void appendHexByte(byte b, StringBuffer sb) {
        char HEX_CHARS[] = new char[] {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        int highValue = (b & 0xf0) >> 4;
        int lowValue = b & 0x0f;

        sb.append(HEX_CHARS[highValue]);
        sb.append(HEX_CHARS[lowValue]);
    }
    /**
     * 将二进制转换成16进制
     */
    public static String toHexString(byte bytes[]) {
        return toHexRange(bytes, 0, bytes.length);
    }
    public static String toHexRange(byte[] bytes, int offset, int length) {
        StringBuffer sb = new StringBuffer(length * 2);

        int end = offset + length;
        for (int i = offset; i < end; ++i) {
            appendHexByte(bytes[i], sb);
        }

        return sb.toString();
    }

    public static String getFileKey(File file){
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        InputStream stream = null;

        try {
            stream = new FileInputStream(file);
            byte data[] = new byte[1024];
            int read = 0;

            while ((read = stream.read(data)) > 0) {
                md5.update(data, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(stream != null){
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return toHexString(md5.digest());
    }

    public GlobalData() {
        uploadingList = Collections.synchronizedList(new ArrayList<Uploading>());
    }

    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    public static boolean isCurrentUser(Context ctx, long userId) {
        if (userId == LoginSdk.getCurrentUserId() || userId == LoginSdk.getUserId()) {// 判断是否为本人
            return true;
        }
        return false;
    }

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;

        if (0 < timeInterval && timeInterval < 1000) {
            return true;
        }
        lastClickTime = currentTime;

        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /**
     * 将时间戳转换成相对于当前的时间
     *
     * 刚刚发布
     * xx分钟前
     * 今天xx:xx
     * 昨天xx:xx
     * xx月xx日xx:xx
     * xxxx年xx月xx日xx:xx
     *
     * @param timeMill 时间戳
     */
    public static String formatTime(long timeMill){
        long now = System.currentTimeMillis();
        long seconds = (now - timeMill) / 1000;

        if(seconds < 60){//一分钟之内动态
            return "刚刚发布";
        }else if(seconds / 60 < 60){//一小时之内动态
            return seconds / 60 + "分钟前";
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int nowYear = calendar.get(Calendar.YEAR);
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(timeMill);
            int timeYear = calendar.get(Calendar.YEAR);
            int timeDay = calendar.get(Calendar.DAY_OF_YEAR);
            if(nowYear != timeYear){//不是今年
                return formatDate("yyyy年M月d日 HH:mm", timeMill);
            }else{
                if(nowDay == timeDay){//是今天
                    return formatDate("今天 HH:mm", timeMill);
                }else if((nowDay-1) == timeDay){//是昨天
                    return formatDate("昨天 HH:mm", timeMill);
                }else{//是今年的其他几天
                    return formatDate("M月d日 HH:mm", timeMill);
                }
            }
        }
    }

    public static String formatDate(String pattern, long time){
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }

    public static String formatUpdateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(new Date(time));
    }

    public static void showErrorMessage(Context ctx, int defaultTipsId, String tips) {
        if (tips.length() <= 0)
            ToastUtil.makeTextRes(ctx, defaultTipsId, Toast.LENGTH_LONG).show();
        else
            ToastUtil.makeText(ctx, tips, Toast.LENGTH_LONG).show();

    }

    public static void showError(Context ctx, int defaultTipsId, StringBuilder tips) {
        if (tips.length() <= 0)
            ToastUtil.makeTextRes(ctx, defaultTipsId, Toast.LENGTH_LONG).show();
        else
            ToastUtil.makeText(ctx, tips.toString(), Toast.LENGTH_LONG).show();

    }

    public static void showResultError(Context ctx, int defaultTipsId, String tips) {
        showErrorMessage(ctx, defaultTipsId, tips);
    }

    public static void showRequestError(Context ctx, int defaultTipsId, StringBuilder tips) {
        showError(ctx, defaultTipsId, tips);
    }

    public void addUploading(Context context, Uploading uploading) {
        uploadingList.add(0, uploading);
        context.sendBroadcast(new Intent("com.ralrazo.scene.refresh"));
    }

    public void removeUploading(Context context, Uploading uploading) {
        uploadingList.remove(uploading);
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
