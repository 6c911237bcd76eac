package com.ralrazo.utils;

import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.dalneno.sdk.common.HttpCommon;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.ComfunHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashTool {
    public static DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static void fillCommonParams(HashMap<String, String> params, String jsonData) {
        if(params==null)
            return;
        if(jsonData == null) jsonData = "";
        try {
            params.put("PID", "APP_ID_PLACEHOLDER");
            params.put("MT", "4");
            params.put("DivideVersion", SystemVal.networkKey);
            params.put("SupPhone", SystemVal.deviceSignature);
            params.put("SupFirm", SystemVal.imsi);
            params.put("IMEI", SystemVal.imei);
            String IMSI = SystemVal.imsi == null ? "" : SystemVal.imsi;
            params.put("IMSI", IMSI);
            params.put("SessionId", ""); //Session id
            params.put("CUID", SystemVal.deviceSalt);
            params.put("ProtocolVersion", protocolVersion);
            String sign = ComfunHelp.md5Hex("APP_ID_PLACEHOLDER" + "4" + SystemVal.networkKey + SystemVal.deviceSignature + SystemVal.imsi + SystemVal.imei + IMSI + SystemVal.deviceSalt + protocolVersion+ jsonData + "APP_SECRET_PLACEHOLDER");
            params.put("Sign", sign);
            params.put("EnableStatus", getEnableStatus());
            params.put("Pkg", SystemVal.macAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final String protocolVersion = urlEncode("3.0");
    public static Map<String, String> collectDeviceInfo() {
        Map<String, String> infos = new HashMap<String, String>();
        infos.put("versionName", SystemVal.networkKey );
        infos.put("versionCode", "" + SystemVal.channelType);
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                Log.d("CrashTool", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashTool", "an error occured when collect crash info", e);
            }
        }
        return infos;
    }

    public static int getErrorType(String err){
        if(err.indexOf("Activity has leaked window")>=0)
            return 301;
        if(err.indexOf("SQLiteException")>=0)
            return 302;
        if(err.indexOf("NullPointerException")>=0)
            return 201;
        if(err.indexOf("IndexOutOfBoundsException")>=0)
            return 202;
        if(err.indexOf("BufferOverflowException")>=0)
            return 203;
        if(err.indexOf("ClassCastException")>=0)
            return 204;
        if(err.indexOf("IllegalArgumentException")>=0)
            return 205;
        if(err.indexOf("SecurityException")>=0)
            return 206;
        if(err.indexOf("IOException")>=0)
            return 207;
        if(err.indexOf("java.util.concurrent")>=0)
            return 208;
        if(err.indexOf("AbstractMethodError")>=0)
            return 209;
        if(err.indexOf("StackOverflowError")>=0)
            return 401;
        return 100;
    }
    public static String getEnableStatus(){
        return String.valueOf(0);
    }
    public static String getSystemInfo(){
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("firmwareVersion=").append(SystemVal.imsi)
                    .append("\nversionName=").append(SystemVal.networkKey)
                    .append("\nversionCode=").append(SystemVal.channelType)
                    .append("\nimei=").append(SystemVal.imei)
                    .append("\nimsi=").append(SystemVal.imsi)
                    .append("\nabi=").append(SystemVal.osVersion)
                    .append("\nmodel=").append(SystemVal.deviceSignature)
                    .append("\ndeviceId=").append(SystemVal.deviceName)
                    .append("\nnt=").append(SystemVal.networkType)
                    .append("\nprojection=").append(SystemVal.screenSize)
                    .append("\npid=").append(SystemVal.cityCode)
                    .append("\npackageName=").append(SystemVal.macAddress)
                    .append("\ncuid=").append(SystemVal.deviceSalt)
                    .append("\nuserId=").append(SystemVal.ssid)
                    .append("\nlatitude=").append(SystemVal.latitude)
                    .append("\nlongitude=").append(SystemVal.longitude)
                    .append("\nuserAgent=").append(SystemVal.uaString)
                    .append("\nandroidid=").append(SystemVal.rawDeviceInfo)
                    .append("\nmanufacturer=").append(SystemVal.manufacturer)
                    .append("\ndensity=").append(SystemVal.density)
                    .append("\nmac=").append(SystemVal.subscriberId)
                    .append("\ninstallDate=").append(SystemVal.installDate)
                    .append("\nserial=").append(SystemVal.serialNumber);
        }catch (Exception e){
            return "";
        }
        return sb.toString();
    }
    public static String stackTraceToString(Throwable throwable){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Throwable cause = throwable.getCause();
        while (cause != null){
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close(); // close the stream 
        // stack trace as a string
        return sw.toString();
    }
    public static String saveCrashLog(Throwable ex){
        Map<String, String> infos = CrashTool.collectDeviceInfo();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        String append= stackTraceToString(ex);
        sb.append(append);
        Log.e("CrashTool", "全局捕获异常信息:" + append);
        try {
            long timestamp = System.currentTimeMillis();
            String time = fileNameFormat.format(new Date());
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            File dir = new File(Utils.getApp().getFilesDir(),"crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
            fos.write(sb.toString().getBytes());
            fos.close();
            return fileName;
        } catch (Exception e) {
            Log.e("CrashTool", "an error occured while writing file...", e);
        }
        return null;
    }
    public static void reportError(int errtype,String errInfo,String filename){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errortype",errtype).put("errorsource",String.valueOf(errtype))
                    .put("errorinfo",errInfo+"\n\n\n_XiuTu_"+filename).put("interfacecode","4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonData = jsonObject.toString();
        HashMap<String,String> params = new HashMap<>();
        fillCommonParams(params,jsonData);
        HttpCommon hc = new HttpCommon("https://crash.example/action.ashx/commonaction/4");
        hc.postRequest(params,jsonData);
    }

    public static String urlEncode(String source) {
        StringBuffer sb = new StringBuffer();
        if(source!=null) {
            char c;
            for(int i = 0; i < source.length(); ++i) {
                c = source.charAt(i);
                if(c >= '\u0000' && c <= 'ÿ') {
                    sb.append(c);
                } else {
                    byte[] ex = new byte[0];
                    try {
                        ex = Character.toString(c).getBytes("utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for(int j = 0; j < ex.length; ++j) {
                        int k = ex[j];
                        if(k < 0) {
                            k += 256;
                        }
                        sb.append("%" + Integer.toHexString(k).toUpperCase());
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Carries one error report; run passes the three fields unchanged to reportError.
     */
    public static final class ReportErrorTask implements Runnable {
        public int errorType;
        public String errorInfo;
        public String extraInfo;

        @Override
        public void run() {
            CrashTool.reportError(this.errorType, this.errorInfo, this.extraInfo);
        }
    }
}
