/*
 * Sends the scene, photo, comment, message, topic and user REST calls through one shared
 * SceneHttpRequest and reports each outcome as an int. Most methods follow the same path. They
 * clear the caller's StringBuilder, build a relative path or a full URL, and store a bearer token
 * on the shared request object. They then call its get, postJson, putJson, postString or delete
 * method, turning HTTP 200 into 0 and passing any other status through unchanged. A stored token
 * stays on that shared object until replaced, so a method that sets no token leaves the previous
 * one in place.
 */
package com.ralrazo.scenelib.http;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.model.Uploading;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.rj.common.util.ComfunHelp;
import com.nd.rj.common.util.http.IHttpRequest;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneCom {
	/**
	 * Holds the process-wide SceneHttpRequest singleton. Methods cast it to SceneHttpRequest to
	 * reach the token setters and upload helpers, so it must always hold that type.
	 */
	public IHttpRequest httpRequest;
	
	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	public static SceneCom instance;
	
	public SceneCom(Context context) {
		httpRequest = SceneHttpRequest.getInstance(context);
	}
	
	/**
	 * A null context falls back to CalendarApp.appContext. Once instance exists the context
	 * argument is ignored, so the context from the first call is the one kept. If construction
	 * throws, null is returned, so callers must check for null.
	 */
	public static SceneCom getInstance(Context context){
	    try
	    {
	    	Context appContext = null;
	    	if(context == null){
	    		appContext = CalendarApp.appContext;
	    		if (instance == null){
	    			instance = new SceneCom(appContext);
	    		}
	    	}else{
	    		if(instance == null){
	    			instance = new SceneCom(context);
	    		}
	    	}
	    	
	    	return instance;
	    }catch(Exception e){
	    	
	    }
	    return null;
	}
	
	/**
	 * 给系统成员设置pendingToken
	 */
	public void setAccessToken(String pendingToken) {
		((SceneHttpRequest)httpRequest).setPendingToken(pendingToken);
	}
	
	/**
	 * 删除Token：之后的请求不再带登录凭证
	 */
	public void deleteToken(String msg) {
		((SceneHttpRequest)httpRequest).setPendingToken(null);
		((SceneHttpRequest)httpRequest).setDefaultToken(null);
	}

	public static final class HOST_URL {
	}
	
	public static final class REQUEST_URL {
	     
	}
	
	/** 生成图片名称 */
	public static String buildPhotoFileName(String sceneid, int pos) {
		return "" + sceneid + "_" + pos + ".jpg";
	}
	
	
	/**
	 * Request paths are appended to this empty base, so they stay relative, such as "/scenes/abc".
	 */
	public static String emptyString() {
		return "";
	}
	
	/**
	 * 添加评论
	 */
	public int sendComment(String scene_id, String photo_id, String content, String reply_id, long creator_id, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		try {
			url += String.format("/scenes/%s/photos/%s/comments", scene_id, photo_id);
			JSONObject params = new JSONObject();
			params.put("text", content);
			params.put("creator_id", creator_id);
			long now = System.currentTimeMillis();
			String clientId = SystemVal.clientId;
			String clientVersion = SystemVal.networkKey;
			String clientInfo = UrlCoder.encode(HttpToolKit.getClientInfo());
			// creator_id + now is long addition done before the conversion to text. For example,
			// creator_id 12 and now 1000 give "1012" as the first field, not "121000". The
			// remaining fields are then joined with '|'.
			String data = String.valueOf(String.valueOf(creator_id + now)
					+ '|'
					+ content
					+ '|'
					+ photo_id
					+ '|'
					+ clientId
					+ '|'
					+ "4"
					+ '|'
					+ clientVersion
					+ '|'
					+ clientInfo
					+ "");
			String checkCode = ComfunHelp.md5(data, false);
			params.put("sign", checkCode);
			params.put("", now);
			// comment_id is sent only when reply_id is non-empty; null or "" leaves it out of the
			// body.
			if (!TextUtils.isEmpty(reply_id))
				params.put("comment_id", reply_id);
			((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
			// This is the only relative-path method here that adds the HttpToolKit common query
			// parameters before sending.
			UrlParse urlParse = new UrlParse(url);
            HttpToolKit.appendCommonParams(urlParse);
            url = urlParse.toString();
            int iRet = httpRequest.postJson(url, params, result);
            if (iRet != 200)
            {
                return iRet;
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * 删除场景
	 */
	public int queryByToken(String sceneid, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/scenes/%s", sceneid);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.delete(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 获取场景
	 */
	public int loadSceneDetail(String sceneid, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/scenes/%s", sceneid);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 删除评论
	 */
	public int loadSceneMeta(long comid, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/comments/%d", comid);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.delete(url, result);
		if (iRet != 200) {
            return iRet;
        }
		return 0;
	}
	
	/**
	 * POSTs an empty string body to /comments/{comid}, the same path that loadSceneMeta deletes.
	 */
	public int queryUserScenes(long comid, String secToken, StringBuilder result){
		result.delete(0,result.length());
		String url = emptyString();
		url += String.format("/comments/%d", comid);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.postString(url, "", result);
		if (iRet != 200) {
            return iRet;
        }
		return 0;
	}
	
	/**
	 * 标记图片已浏览
	 */
	public int requestSceneList(String scene_id, String photo_id, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		try {
			JSONObject params = new JSONObject();
			params.put("see", 1);
			url+=String.format("/scenes/%s/photos/%s", scene_id, photo_id);
			((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
			int iRet = httpRequest.putJson(url, params, result);
			if(iRet != 200){
				return iRet;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.nd_json_error;
		}
		return 0;
	}  
	
	/**
	 *  图片点赞/取消点赞
	 */
	public int requestUserInfo(String scene_id, String photo_id, String secToken, boolean isFavor, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		try {
			JSONObject params = new JSONObject();
			JSONObject favors = new JSONObject();
			favors.put("mine", isFavor?1:0);
			params.put("favors", favors);
			url+=String.format("/scenes/%s/photos/%s", scene_id, photo_id);
			((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
			int iRet = httpRequest.putJson(url, params, result);
			if (iRet != 200)
                return iRet;
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.nd_json_error;
		}
		return 0;
	}
	
	/**
	 * 获取评论开关
	 */
	public int loadCommentSwitch(long uid, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url+=String.format("/users/%d/comments/switch", uid);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 设置评论开关 POST
	 */
	public int getSwitchState(long uid, int act, String secToken, StringBuilder result){
		result.delete(0, result.length());
		int iRet = 0;
		try{
			String url = emptyString();
			url += String.format("/users/%d/comments/switch", uid);
			((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
			JSONObject params = new JSONObject();
			params.put("act", act);
			iRet = httpRequest.postJson(url, params, result);
			if(iRet == 200){
				return 0;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return iRet;
	}
	
	/**
	 * 评论查询
	 */
	public int loadComments(String scene_id, String photo_id, long pre_timestamp, String preid, int size, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url+=String.format("/scenes/%s/photos/%s/comments?preid=%s&pre_timestamp=%d&size=%d", scene_id, photo_id, TextUtils.isEmpty(preid)?"0":preid, pre_timestamp, size);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 获取图片信息
	 */
	public int loadLikeMessages(String scene_id, String photo_id, String fields, long pre_timestamp, int size, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/scenes/%s/photos/%s?preid=%s&pre_timestamp=%d&size=%d", scene_id, photo_id, fields, pre_timestamp, size);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 获取消息个数
	 */
	public int loadMessageCount(long uid, String fields, String conditions, SceneConst.MESSAGE_TYPE msg_type, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/users/%d/messages/cnt?befid=%s&bef_timestamp=%s&type=%s", uid, conditions, fields, msg_type.name());
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	} 
	
	/**
	 * 消息列表
	 */
	public int loadMessages(long uid, long fields, SceneConst.MESSAGE_TYPE msg_type, String conditions, int size, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/users/%d/messages?pre_timestamp=%d&type=%s&size=%d", uid, fields, msg_type.name(), size);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		if(!TextUtils.isEmpty(conditions) && !conditions.equals("0"))
			url += "&preid="+ conditions;
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 消息推送开关 GET
	 */
	public int loadMessageSwitch(long uid, String secToken, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/users/%d/messages/switch", uid);
		((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 设置消息推送开关 POST
	 */
	public int setSwitchState(long uid, SceneConst.SWITCH_TYPE type, int act, String secToken, StringBuilder result){
		result.delete(0, result.length());
		int iRet = 0;
		try{
			String url = emptyString();
			url += String.format("/users/%d/messages/switch?type=%s", uid, type.name());
			((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
			JSONObject params = new JSONObject();
			params.put("act", act);
			iRet = httpRequest.postJson(url, params, result);
			if(iRet == 200){
				return 0;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return iRet;
	}
	
	/**
	 * 获取用户信息
	 */
	public int loadUserInfo(long uid, StringBuilder builderResult) {
	    builderResult.delete(0, builderResult.length());
	    String url = "https://tqphotoapi.example/user/g_user?uid=" + uid;
	    int iRet = httpRequest.get(url, builderResult);
	    if (iRet != HttpURLConnection.HTTP_OK) {
	    	return iRet;
	    }
	    return 0;
	}
	
	/**
	 * 获取用户列表
	 */
	public int loadUserInfos(long[] uids, StringBuilder buffer){
		buffer.delete(0, buffer.length());
		try{
			String url = "https://weatherapi.example/user/g_userlist";
			JSONObject params = new JSONObject();
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<uids.length; i++){
				sb.append(uids[i]);
				if(i<uids.length-1)
					sb.append(",");
			}
			params.put("uids", sb.toString());
			int iRet = httpRequest.postJson(url, params, buffer);
			if (iRet != HttpURLConnection.HTTP_OK) {
				return iRet;
			}
			return 0;
		}catch(JSONException e){
			e.printStackTrace();
		}
		return R.string.nd_json_error;
	}
	
	/**
	 * Sets no token, so whichever token was stored by an earlier call remains.
	 */
	public int loadTags(int pos, int size, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		url += String.format("/tags?pos=%d&size=%d", pos, size);
		int iRet = httpRequest.get(url, result);
		if(iRet != 200){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * Takes a full URL rather than a relative path and passes it through UrlParse before the GET.
	 */
	public int loadTopicInfo(StringBuilder result,String fullurl){
	    result.delete(0, result.length());
	    UrlParse uParse = new UrlParse(fullurl);
	    String url = uParse.toString();
	    int iRet = httpRequest.get(url, result);
	    if (iRet != HttpURLConnection.HTTP_OK) {
	    	return iRet;
	    }
	    return 0;
	}
	   
    /**
     * 热门场景查询
     */
    public int loadHotScenes(long hotscore, long pre_timestamp, int size, String chkcode, StringBuilder builderResult) {
        builderResult.delete(0, builderResult.length());
        String url = "";
        url += String.format("/scene/hot?hotscore=%d&timestamp=%d&size=%d&chkcode=%s", hotscore, pre_timestamp, size, chkcode);
        int iRet = httpRequest.get(url, builderResult);
        if (iRet != HttpURLConnection.HTTP_OK) {
        	return iRet;
        }
        return 0;
    }
	    
    /**
     * 查询城市频道场景
     */
    public int loadCityScenes(String citycode, int channel_id, long pre_timestamp, int size, String chkcode, StringBuilder builderResult) {
        builderResult.delete(0, builderResult.length());
        String url = "";
        url += String.format("/cities/%s/channels/%s/scenes?timestamp=%d&size=%d&chkcode=%s", citycode, channel_id, pre_timestamp, size, chkcode);
        int iRet = httpRequest.get(url, builderResult);
        if (iRet != HttpURLConnection.HTTP_OK) {
        	return iRet;
        }
        return 0;
    }
    
    /**
     * 查询用户场景
     */
    public int loadUserScenes(long uid, long pre_timestamp, int size, String chkcode, StringBuilder builderResult) {
        builderResult.delete(0, builderResult.length());
        String url = "";
        url += String.format("/users/%d/scenes?timestamp=%d&size=%d&chkcode=%s", uid, pre_timestamp, size, chkcode);
        int iRet = httpRequest.get(url, builderResult);
        if (iRet != HttpURLConnection.HTTP_OK) {
        	return iRet;
        }
        return 0;
    }
    
    /**
     * 上传照片
     */
    public int uploadPhoto(String token, String accessToken, File file, StringBuilder result){
    	int iRet = R.string.scene_upload_photo_failed;
    	((SceneHttpRequest)httpRequest).setDefaultToken(accessToken);
    	try {
    		String fullurl = "";
    		iRet = ((SceneHttpRequest)httpRequest).uploadMultipartPhoto(fullurl, file.getAbsolutePath(), token, file.getName(), result);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return iRet;
    }
    
    /**
     * 发布照片
     * @param urls url数组
     * @param longitude 经度
     * @param latitude 纬度
     * @param citycode 城市代号
     * @param descnlocation 地址
     * @param desc 描述
     * @param channel_id 频道id
     * @param weatherinfo 天气预报信息
     * @param watermark 水印信息
     * @param tags 标签数组
     * @param sUploading 上传场景
     */
	public int uploadSceneInfo(String[] urls, double longitude, double latitude, String citycode, String descnlocation, String desc, long channel_id,
						   JSONObject weatherinfo, JSONObject watermark, String[] tags, Uploading sUploading, StringBuilder result){
		int iRet;
		result.delete(0, result.length());
		try{
			String fullurl = "";
			JSONObject oParam = new JSONObject();
			oParam.put("weather", weatherinfo);
			oParam.put("watermark", watermark);
			JSONObject location = new JSONObject();
			location.put("type", "");
			location.put("longitude", longitude);
			location.put("latitude", latitude);
			location.put("address", descnlocation);
			if(!TextUtils.isEmpty(citycode))
				oParam.put("citycode", citycode);
			oParam.put("location", location);
			oParam.put("desc", desc);
			oParam.put("channel_id", channel_id);
			if(tags != null && tags.length > 0){
				JSONArray tagArray = new JSONArray();
				for(String tag : tags){
					tagArray.put(tag);
				}
				oParam.put("tags", tagArray);
			}
			// Photo URLs keep the order of the urls array.
			JSONArray photos = new JSONArray();
			for(String url : urls){
				photos.put(url);
			}
			oParam.put("photos", photos);
			oParam.put("c_comment_on", sUploading.c_comment_on);
			oParam.put("topic_id", sUploading.topic_id);
			oParam.put("weather_stat", sUploading.weather_stat);
			iRet = httpRequest.postJson(fullurl, oParam, result);
			if(iRet == HttpURLConnection.HTTP_OK){
				return 0;
			}
		}catch(JSONException e){
			e.printStackTrace();
			return R.string.nd_json_error;
		}
		return iRet;
	}
    
    /**
     * 举报场景
     */
	public int submitFeedback(String scene_id, String secToken, String type, String desc, StringBuilder result){
		result.delete(0, result.length());
		String url = emptyString();
		try{
			JSONObject params = new JSONObject();
			params.put("type", type);
			params.put("desc", desc);
			url+=String.format("/scenes/%s/reports", scene_id);
			((SceneHttpRequest)httpRequest).setDefaultToken(secToken);
			int iRet = httpRequest.postJson(url, params, result);
			if(iRet != 200){
				return iRet;
			}
		}catch (JSONException e){
			e.printStackTrace();
			return R.string.nd_json_error;
		}
		return 0;
	}
	
	/**
	 * 登录
	 */
	public int login(String appid, String secret, String uid, StringBuilder result){
		result.delete(0, result.length());
		int iRet;
		try{
			UrlParse uParse = new UrlParse("https://tqphotoapi.example/user/login?act=2");
			JSONObject oParam = new JSONObject();
			oParam.put("appid", appid);
			oParam.put("", secret);
			oParam.put("uid", uid);
			iRet = httpRequest.postJson(uParse.toString(), oParam, result); 
			if(iRet == HttpURLConnection.HTTP_OK){
				return 0;
			}
		}catch(JSONException e){
			e.printStackTrace();
			return R.string.nd_json_error;
		}
		return iRet;
	}
	
	/**
	 * 获取话题列表
	 * @param pre_timestamp 时间戳
	 * @param size 拉取数目
	 * @param with_scene 上传类型
	 */
	public int getTopicList(long pre_timestamp, int size, int with_scene, StringBuilder result){
		result.delete(0, result.length());
		int iRet;
		String url = emptyString();
		url+=String.format("/topics/list?pre_timestamp=%d&size=%d&upload_type=%d", pre_timestamp, size, with_scene);
		iRet = httpRequest.get(url, result);
		if(iRet != HttpURLConnection.HTTP_OK){
			return iRet;
		}
		return 0;
	}
	
	/**
	 * 拉取话题下的场景列表
	 * @param topic_id 话题id
	 * @param pre_timestamp 时间戳
	 * @param size 拉取数目
	 * @param scene_sort_type 排序方式
	 */
	public int getTopicScenes(int topic_id, long pre_timestamp, int size, int scene_sort_type, StringBuilder result){
		result.delete(0, result.length());
		int iRet;
		String url = emptyString();
		url+=String.format("/topics/%d/scenes?timestamp=%d&size=%d&type=%d", topic_id, pre_timestamp, size, scene_sort_type);
		iRet = httpRequest.get(url, result);
		if(iRet != HttpURLConnection.HTTP_OK){
			return iRet;
		}
		return 0;
	}
	
}
