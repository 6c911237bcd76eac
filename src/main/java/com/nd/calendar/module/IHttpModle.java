package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.UI.Alarm.VoiceInfoList;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.nd.calendar.dbrepoist.IDatabaseRef;

import java.util.Date;

import org.json.JSONArray;

/**
 * 网络模块
 */
public interface IHttpModle {
	
	/**
	 * 初始化
	 *
	 * @param dbRef 
	 */
	void init(IDatabaseRef dbRef, Context ctx);
	
	/**
	 * Gets the database ref.
	 *
	 * @return the database ref
	 */
	IDatabaseRef getDatabaseRef();
	
	/**
	 * 获得服务器时间
	 * @return 服务器时间字符串，获取失败则返回null
	 */
	String fetchServerDate();
	
	/**
	 * 获得更新信息
	 *
	 * @param soft the soft
	 * @param para the para
	 * @param data the data
	 * @return true, if fetch upgrade info
	 */
	boolean fetchUpgradeInfo(int soft, String para, UpgradeInfo data);
	
	/**
	 * 检查更新情况
	 *
	 * @param soft the soft
	 * @param para the para
	 * @param data the data
	 * @return true, if check upgrade info
	 */
	boolean checkUpgradeInfo(int soft, String para, UpgradeInfo data);

	/**
	 * 获取应用配置（公告、节假日版本、最低版本等）
	 */
	boolean requestAppConfig(int soft, String para, UpgradeInfo data);

	/**
	 * 分页获取在线插件皮肤列表
	 * @return 1 取到数据，-4 已无更多，0 失败
	 */
	int fetchSkinList(WidgetSkinList list, int page, int pageSize);

	/**
	 * 分页获取在线语音包列表
	 * @return 1 取到数据，-4 已无更多，0 失败
	 */
	int getVoiceList(VoiceInfoList list, int page, int pageSize);
	
	
	/**
     * 检查用户状态
     * @param peopleGuid 用户guid
     * @return
     */
    public int checkPeopleStatus(String peopleGuid);
    
    
    /**
     * 提交数据到服务器
     * @param data 数据
     * @param otlid
     * @param para 参数
     * @return
     */
    public int uploadData(ICommData data, int otlid, int para);

    /**
     * 从服务器下载数据
     * @param data 数据
     * @param otlid
     * @param para 参数
     * @return
     */
    public int downloadData(ICommData data, int otlid, int para);
    
    /**
	 * 请求授权
	 * @param key 标识码
	 * @param address 地址
	 * @return true, if request auth
	 */
    public boolean requestAuth(String key, String address);
    
    
    /**
	 * 请求数据
	 *
	 * @param strurl the strurl
	 * @param data the data
	 * @param otlid the otlid
	 * @return true, if request data
	 */
	boolean requestData(String strurl, ICommData data, int otlid);
    
	/**
	 * Unlike requestData, this takes no otlid.
	 */
	boolean requestInfo(String strUrl, ICommData inData);
    /**
	 * 请求文件列表
	 *
	 * @param header the header
	 * @param strurl the strurl
	 * @param mapfiles the mapfiles
	 * @return true, if success
	 */
	boolean requestFileList(String[] header, String strurl, StringBuffer mapfiles);
	
	/**
	 * Parses the array.
	 *
	 * @param array the array
	 * @param out_data the out_data
	 * @return true, if successful
	 */
	boolean parseArray(JSONArray array, ICommData out_data);
	/**
	 * 同步每周运势信息
	 * 
	 * @param strUrl
	 * @param type
	 * @param inData
	 * @param outData
	 * @param dateSavedServer
	 * @return
	 */
	public abstract boolean requestWeeklyLuck(String strUrl, int type,
			ICommData inData,ICommData outData,Date dateSavedServer);

	/**
	 * 提交数据到指定地址
	 */
	boolean post(String url, String data);

	/**
	 * 提交推送开关(预警、天气、家人)
	 */
	boolean postPushSwitch(String[] notify, String pushUserId, StringBuffer result);
}
