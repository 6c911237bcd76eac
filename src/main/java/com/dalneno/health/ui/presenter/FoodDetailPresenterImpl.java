/*
 * Loads one food's detail for its view and turns it into list cells and an ad choice. reload
 * checks the network, shows loading and requests the detail by id. On success it stores the result
 * in detail, then builds the cells and picks the ad, both of which read detail. The open methods
 * start the pairing or nutrition screen with the id and the best known name.
 */
package com.dalneno.health.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.health.HealthHelp;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoRequest;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoRequestParams;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;
import com.dalneno.health.ui.FoodNutritionActivity;
import com.dalneno.health.ui.FoodRelationshipActivity;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;
import com.dalneno.health.ui.mvp.FoodDetailContract;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailPresenterImpl implements FoodDetailContract.Presenter {
    public long id;
    public String name;
    public FoodDetailInfoResult.Response.Result detail;
    public FoodDetailContract.View view;

    public FoodDetailPresenterImpl(FoodDetailContract.View view, long id, String name) {
        this.view = view;
        setArguments(id, name);

        this.view.setPresenter(this);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        // Once detail has loaded, its name replaces the one passed in, so screens opened
        // afterwards get the loaded name.
        return detail != null ? detail.name : name;
    }

    /**
     * Needs detail loaded, since the banner branch reads it; a non-empty HealthHelp.healthUrl
     * takes precedence over the banner pid.
     */
    public final void showAds() {
        if (!TextUtils.isEmpty(HealthHelp.healthUrl)) {
            view.showAdPid(HealthHelp.healthUrl);
        } else if (detail.bannerAd != null && !TextUtils.isEmpty(detail.bannerAd.dalnenoAdPid)) {
            view.showBannerAd(detail.bannerAd.dalnenoAdPid);
        }
    }

    public final void showCellList() {
        List<FoodDetailCellEntity> list = new ArrayList<>();
        // The first cell is the header carrying the whole detail; each info entry follows in
        // order, type 0 when its act is empty and type 1 otherwise, so acts "" and "x" give types
        // 0 and 1.
        list.add(new FoodDetailCellEntity(detail));

        if (detail.infos != null) {
            for (FoodDetailInfoResult.Response.Result.Infos item : detail.infos) {
                if (TextUtils.isEmpty(item.act)) {
                    list.add(new FoodDetailCellEntity(item, 0));
                } else {
                    list.add(new FoodDetailCellEntity(item, 1));
                }
            }
        }

        view.showCells(list);
    }

    public void retry() {
        reload();
    }

    @Override
    public void openRelationship() {
        Activity activity = view.getActivity();
        Intent intent = FoodRelationshipActivity.createIntent(activity, getId(), getName());
        activity.startActivity(intent);
    }

    @Override
    public void setArguments(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public void reload() {
        // Without a network only the failure message is shown and nothing is requested.
        if (!HttpToolKit.isNetworkAvailable(view.getActivity())) {
            view.showFaild("当前网络不可用");
            return;
        }

        view.showLoading();
        FoodDetailInfoRequestParams requestParams = new FoodDetailInfoRequestParams();
        requestParams.setId(id);
        new FoodDetailInfoRequest().requestBackground(requestParams, new FoodDetailInfoRequest.FoodDetailInfoOnResponseListener() {
            @Override
            public void onRequestFail(FoodDetailInfoResult foodDetailInfoResult) {
                view.showFaild("网络异常");
            }

            @Override
            public void onRequestSuccess(FoodDetailInfoResult foodDetailInfoResult) {
                view.showContent();
                // detail is assigned before showCellList and showAds because both read it.
                detail = foodDetailInfoResult.response.result;
                showCellList();
                showAds();
            }
        });
    }

    @Override
    public void openNutrition() {
        Activity activity = view.getActivity();
        Intent intent = FoodNutritionActivity.createIntent(activity, getId(), getName());
        activity.startActivity(intent);
    }
}
