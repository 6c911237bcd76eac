package com.ralrazo.UI.weather.view.card.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;

public class EntityInfoPresenter {

    public Context appContext;
    public IGetEntity entityInfoGetter;
    public IEntityView view;
    public Handler handler;

    public EntityInfoPresenter(Context context , IEntityView view) {
        super();
        appContext = CalendarApp.appContext;
        this.entityInfoGetter = new GetEntityInfo(context);
        this.view = view;
        handler = new Handler(appContext.getMainLooper());
    }

    public void loadEntityInfo(String eid) {
        view.showLoading();
        entityInfoGetter.getEntityInfo(eid, new OnGetEntityListener() {
            @Override
            public void onSuccess(final String jsonData) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showEntityInfo(jsonData);
                    }
                }, 200);

            }

            @Override
            public void onFailure() {
                Log.e("getEntityInfoFailed", "getEntityInfoFailed");
                view.hideLoading();
                view.onLoadFailed();
            }
        });
    }
}
