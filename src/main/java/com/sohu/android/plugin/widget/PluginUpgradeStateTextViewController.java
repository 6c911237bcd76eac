package com.sohu.android.plugin.widget;

import android.graphics.Color;
import android.widget.TextView;

/**
 * 按插件状态刷新加载界面上的提示文字；状态记在 TextView 的 tag 中
 */
public class PluginUpgradeStateTextViewController {

    public static void refreshText(TextView textView, int state) {
        if (textView == null) {
            return;
        }
        String text;
        switch (state) {
            case 1:
                text = "正在检查更新...";
                break;
            case 2:
                text = "正在下载...";
                break;
            case 3:
                text = "网络连接失败，点击重试";
                break;
            case 4:
                text = "正在加载...";
                break;
            case 5:
                text = "下载失败，点击重试";
                break;
            case 6:
                text = "更新完成，正在加载...";
                break;
            case 7:
                text = "安装失败，点击重试";
                break;
            case 8:
                text = "没有可用的内容，点击重试";
                break;
            case 9:
                text = "加载失败，点击重试";
                break;
            case 10:
                text = "存储空间不足，点击重试";
                break;
            case 11:
                text = "当前为移动网络，点击重试";
                break;
            default:
                return;
        }
        textView.setTag(state);
        textView.setText(text);
        textView.setTextColor(isFailed(state) ? Color.RED : Color.GRAY);
    }

    public static boolean isStateFailed(TextView textView) {
        return textView != null && textView.getTag() instanceof Integer && isFailed((Integer) textView.getTag());
    }

    private static boolean isFailed(int state) {
        return state == 3 || state == 5 || state >= 7;
    }
}
