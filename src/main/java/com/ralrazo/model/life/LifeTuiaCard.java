package com.ralrazo.model.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.card.normal.card.BannerAdCard;

/**
 * Two banner ads in one card. Their pids come from Items_Type_5002.
 */
public class LifeTuiaCard extends LifeBaseCard {

    public BannerAdCard topAdCard = new BannerAdCard();
    public BannerAdCard bottomAdCard = new BannerAdCard();

    @Override
    public void attachContext(Context context, ViewGroup rootView) {
        super.attachContext(context, rootView);

        // must check null
        if (view == null) {
            view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.life_card_tuia, rootView, false);
            // addAdCard reads the context field, so super.attachContext must run first.
            addAdCard(topAdCard, (LinearLayout) view);
            addAdCard(bottomAdCard, (LinearLayout) view);
            topAdCard.attachContext(context, (ViewGroup) view);
            bottomAdCard.attachContext(context, (ViewGroup) view);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (topAdCard != null) {
            topAdCard.recycle();
        }
        if (bottomAdCard != null) {
            bottomAdCard.recycle();
        }
    }

    public final void addAdCard(BannerAdCard adCard, LinearLayout container) {
        adCard.setBannerPaddingDp(0);
        adCard.attachContext(context, container);
        View bannerView = adCard.getView2();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on both banners makes them share the container's free space equally.
        layoutParams.weight = 1f;
        container.addView(bannerView, layoutParams);
    }

    @Override
    public void setData(LifeServiceResult.Response.Result.Items data) {
        super.setData(data);
        // data
        LifeServiceResult.Response.Result.Items_Type_5002 doubleAds = (LifeServiceResult.Response.Result.Items_Type_5002) data;
        bindAdCard(topAdCard, doubleAds.dalnenoAdPid1);
        bindAdCard(bottomAdCard, doubleAds.dalnenoAdPid2);
    }

    public final void bindAdCard(BannerAdCard adCard, String dalnenoAdPid) {
        BannerAdCardData adCardData = new BannerAdCardData();
        adCardData.type = 601;
        adCardData.dalnenoAdPid = dalnenoAdPid;

        adCard.setData(adCardData);
        // Refresh after every setData, so a changed pid is loaded.
        adCard.refresh();
    }
}
