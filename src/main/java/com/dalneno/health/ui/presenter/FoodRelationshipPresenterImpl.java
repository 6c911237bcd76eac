/*
 * Loads the foods that pair with one food and shows them as a sectioned list. reload checks the
 * network, shows loading and requests by id. On success the result is stored, and showItems splits
 * its items by type into a compatible group and a conflicting group, each under its own header.
 */
package com.dalneno.health.ui.presenter;

import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoRequest;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoRequestParams;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoResult;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;
import com.dalneno.health.ui.mvp.FoodRelationshipContract;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;
import java.util.List;

public class FoodRelationshipPresenterImpl implements FoodRelationshipContract.Presenter {
    public long id;
    public FoodRelationshipContract.View view;
    public FoodMatchInfoResult.Response.Result result;

    public FoodRelationshipPresenterImpl(FoodRelationshipContract.View view, long id, String name) {
        this.view = view;
        this.id = id;
        this.view.setPresenter(this);
    }

    public void retry() {
        reload();
    }

    public final void showItems() {
        // A null or empty item list goes straight to the empty state.
        if (result.items == null || result.items.isEmpty()) {
            view.showEmpty();
            return;
        }

        List<FoodRelationshipCellEntity> conflict = new ArrayList<>();
        List<FoodRelationshipCellEntity> reconciled = new ArrayList<>();

        for (FoodMatchInfoResult.Response.Result.Items i : result.items) {
            // Only type 0 counts as compatible; any other type value goes to the conflicting
            // group.
            if (i.type == 0) {
                reconciled.add(new FoodRelationshipCellEntity(i));
            } else {
                conflict.add(new FoodRelationshipCellEntity(i));
            }
        }

        List<FoodRelationshipCellEntity> list = new ArrayList<>();

        // Compatible items come first and each group gets a header only when it has items: types
        // 1, 0, 2 give header(false), the type 0 item, header(true), then the type 1 and type 2
        // items.
        if (!reconciled.isEmpty()) {
            list.add(new FoodRelationshipCellEntity("相宜", false));
            list.addAll(reconciled);
        }

        if (!conflict.isEmpty()) {
            list.add(new FoodRelationshipCellEntity("相克", true));
            list.addAll(conflict);
        }

        if (!list.isEmpty()) {
            // The list is handed over before the view switches to content.
            view.showList(list);
            view.showContent();
        } else {
            view.showEmpty();
        }
    }

    @Override
    public void reload() {
        // Without a network only the failure message is shown and nothing is requested.
        if (!HttpToolKit.isNetworkAvailable(view.getActivity())) {
            view.showFaild("当前网络不可用");
            return;
        }

        view.showLoading();
        FoodMatchInfoRequest request = new FoodMatchInfoRequest();
        FoodMatchInfoRequestParams requestParams = new FoodMatchInfoRequestParams();
        requestParams.setId(id);
        request.requestBackground(requestParams, new FoodMatchInfoRequest.FoodMatchInfoOnResponseListener() {
            @Override
            public void onRequestFail(FoodMatchInfoResult foodMatchInfoResult) {
                view.showFaild("网络异常");
            }

            @Override
            public void onRequestSuccess(FoodMatchInfoResult foodMatchInfoResult) {
                result = foodMatchInfoResult.response.result;
                showItems();
            }
        });
    }
}
