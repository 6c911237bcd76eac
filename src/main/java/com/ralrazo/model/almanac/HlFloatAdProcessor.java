/*
 * Shows a floating ad icon on the almanac screen, using the bottom-right icon config from the
 * almanac and fortune response. The ad container comes from a ViewStub on first use, and the icon
 * is then drawn by the inherited showIcon.
 */
package com.ralrazo.model.almanac;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.model.ad.FloatAdProcess;
import com.ralrazo.model.ad.FloatAdProcessorWithAnimation;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.google.gson.Gson;

/**
 * <p/> 黄历页浮层广告栏
 */

public class HlFloatAdProcessor extends FloatAdProcessorWithAnimation {
    public UICalendarHuLiInfoAty activity;
    public Gson gson;

    /**
     * A single Gson instance is reused for each conversion in showBottomRightIcon.
     */
    public HlFloatAdProcessor(UICalendarHuLiInfoAty activity) {
        this.activity = activity;
        gson = new Gson();
    }

    public ViewGroup findAdContainer(UICalendarHuLiInfoAty activity) {
        ViewStub viewStub = (ViewStub) activity.findViewById(com.ralrazo.UI.R.id.stub_float_ad);
        // After inflate the stub is replaced in the hierarchy, so later calls miss it and look up
        // the already inflated layout directly.
        if (viewStub != null) {
            View inflatedView = viewStub.inflate();
            return (ViewGroup) inflatedView.findViewById(com.ralrazo.UI.R.id.float_ad_layout);
        } else {
            return (ViewGroup) activity.findViewById(com.ralrazo.UI.R.id.float_ad_layout);
        }
    }

    public void showBottomRightIcon(AlmanacAndFortuneResult.Response.Result.AdConfig.AdBottomRightIcon adBottomRightIcon) {
        ViewGroup container = findAdContainer(activity);
        // Serialising to JSON and back copies fields whose JSON names match between the two types;
        // other fields of FloatAdIcon keep their defaults.
        FloatAdProcess.FloatAdIcon icon = gson.fromJson(gson.toJson(adBottomRightIcon), FloatAdProcess.FloatAdIcon.class);
        showIcon(container, icon);
    }
}
