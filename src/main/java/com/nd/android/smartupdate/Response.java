/*
 * Holds the result of an update query and the prompt to show for it.
 * UpdateEngine.requestUpdateInfo fills state and the sizes, and resolveOptions sets promptType
 * from the installed assistant package. buildMessage then turns state and promptType into message,
 * so it must run after both are set.
 */
package com.nd.android.smartupdate;

import java.text.DecimalFormat;

/**
 * 后台升级响应对象
 */
public class Response {
    /*状态：0无升级信息，1无增量包，2有增量包*/
    public int state;
    /*下载任务总大小*/
    public long totalSize;
    /*节省的流量大小*/
    public long savedSize;
    /*增量包大小*/
    public long incrementSize;
    /*提示消息*/
    public String message = "";
    /*91助手的安装状态*/
    public int promptType;
    
    
    /**
     * 根据当前响应状态显示提示语
     */
    public void buildMessage() {
        // State 0 and any unknown state use fixed text; only state 2 puts the saved size into the
        // message.
        switch (state) {
        
        case 0:
            // 服务器没有返回升级信息
            if (promptType == 0) {
                message = "下载91助手，享受智能升级的快乐！";
            }
            else {
                message = "使用91助手智能升级，节省流量。";
            }
            break;
        case 1:
            // 没有增量包
            if (promptType == 0) {
                message = "安装91助手，使用91助手智能升级，节省流量。";
            }
            else if (promptType == 1) {
                message = "使用91助手智能升级，节省流量。";
            }
            else {
                message = "使用91助手智能升级，节省流量。";
            }
            break;
        case 2:
            // 有增量包，提示可节省的流量
            String formatSize = formatSize(savedSize);
            //未安装91助手
            if (promptType == 0) {
                message = String.format("安装91助手，使用智能升级可以为您节省%1$s流量。", formatSize);
            }
            //已安装91助手，但版本不支持智能升级
            else if (promptType == 1) {
                message = String.format("升级91助手，使用智能升级可以为您节省%1$s流量。", formatSize);
            }
            else if (promptType == 2||promptType==3) {
                //已安装支持智能升级的91助手
                message = String.format("使用91助手智能升级可以为您节省%1$s流量。", formatSize);
            }
            else {
                message = "下载91助手，享受智能升级的快乐！";
            }
            break;
        default:
            message = "下载91助手，享受智能升级的快乐！";
        }
    }
    
    /**
     * 把字节数转换为带单位的字符串
     * 
     * @param value 字节数
     * @return 带单位的字符串
     */
    public static String formatSize(float value) {
        // Scales down at most twice, so sizes of a gigabyte or more still print in MB. For
        // example, 1,572,864 bytes becomes 1536 KB, then 1.5 MB, and prints as "1.50MB".
        String unit = "B";
        
        if (value >= 1024) {
            value = value / 1024;
            unit = "KB";
            
            if (value >= 1024) {
                value = value / 1024;
                unit = "MB";
            }
        }
        
        DecimalFormat df = new DecimalFormat("0.00");
        // 设置分组大小
        df.setGroupingSize(2);
        return df.format(value) + unit;
    }
    
}
