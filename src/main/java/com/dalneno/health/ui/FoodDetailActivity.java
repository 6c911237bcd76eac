/*
 * Shows a food's detail list in a RecyclerView, driven by a presenter built with this view and the
 * food id and name from the intent extras. onCreate wires the views and adapter, then builds the
 * presenter and starts the first load. onNewIntent swaps in the new arguments and reloads in the
 * same instance. The view callbacks switch a load-state view between loading, error and content,
 * and fill the list. Each ad display first removes the current footer and then attaches the new
 * card's view; the card manager releases all cards on destroy.
 */
package com.dalneno.health.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.ralrazo.Control.JumpUrlControl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.card.normal.NativeAdCardData;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.NativeBannerAdCard;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;
import com.dalneno.health.ui.adapter.FoodDetailAdapter;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;
import com.dalneno.health.ui.mvp.FoodDetailContract;
import com.dalneno.health.ui.presenter.FoodDetailPresenterImpl;
import com.dalneno.health.ui.view.LoadStateView;

import java.util.List;

public class FoodDetailActivity extends AbstractActivity<FoodDetailContract.Presenter> implements FoodDetailContract.View, LoadStateView.OnFaildRetryListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Only adds flags through addLaunchFlags and does not start anything; the caller still calls
     * startActivity, as TagActionListener does.
     */
    public static void launch(Context context, Intent intent) {
        addLaunchFlags(context, intent);
    }

    /**
     * Stores the extras under the keys that onCreate and onNewIntent read back, and adds the
     * launch flags already.
     */
    public static Intent createIntent(Context context, long foodId, String foodName) {
        Intent intent = new Intent(context, FoodDetailActivity.class);
        intent.putExtra("food_id", foodId);
        intent.putExtra("food_name", foodName);
        addLaunchFlags(context, intent);
        return intent;
    }

    public static void addLaunchFlags(Context context, Intent intent) {
        if (context instanceof Activity) {
            // For example, from an activity on API 23 only REORDER_TO_FRONT is added and the
            // method returns. The same call on API 24 falls through to the flags below.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                return;
            }
        }
        // Non-activity context or API 24/25: clear top and start in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public RecyclerView recyclerView;
    public LoadStateView loadStateView;
    public FoodDetailAdapter adapter;
    /**
     * The ad view now set as the adapter footer, or null when none; removeFooterView uses it to
     * detach the right view.
     */
    public View footerView;


    /**
     * Hands out the ad cards for this screen; onDestroy recycles all of them.
     */
    public CardManager cardManager = new CardManager();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_food_detail;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        // initViews must run first because initAdapter attaches the adapter to the recyclerView
        // found there. Both must be in place before the load starts below.
        initViews();
        initAdapter();
        // A missing food_id extra falls back to -1, and the name may be null.
        FoodDetailPresenterImpl presenter = new FoodDetailPresenterImpl(this,
                getIntent().getLongExtra("food_id", -1),
                getIntent().getStringExtra("food_name"));
        presenter.retry();
    }

    @Override
    public void onDestroy() {
        // Releases every card obtained here, including one whose view may still be the footer.
        cardManager.recycleAll();
        super.onDestroy();
    }

    @Override
    public void showBannerAd(String dalnenoAdPid) {
        // A null or empty pid returns early and leaves the current footer in place.
        if (TextUtils.isEmpty(dalnenoAdPid)) {
            return;
        }

        // Removing first keeps at most one ad footer. If no card or view comes back, the list ends
        // up with no footer at all.
        removeFooterView();
        BannerAdCardData cardData = new BannerAdCardData();
        cardData.dalnenoAdPid = dalnenoAdPid;
        BannerAdCard bannerAdCard = (BannerAdCard) cardManager.obtainCard(this, cardData, recyclerView);
        if (bannerAdCard != null && bannerAdCard.getView2() != null) {
            footerView = bannerAdCard.getView2();
            bannerAdCard.refresh();
            adapter.setFooterView(footerView);
        }
    }

    @Override
    public void showAdPid(String adPid) {
        if (TextUtils.isEmpty(adPid)) {
            return;
        }
        // Same steps as showBannerAd, but with a native banner card, so the two ad kinds replace
        // each other in the single footer slot.
        removeFooterView();
        NativeAdCardData nativeAdCardData = new NativeAdCardData();
        nativeAdCardData.dalnenoAdPid = adPid;
        NativeBannerAdCard nativeBannerCard = (NativeBannerAdCard) cardManager.obtainCard(this, nativeAdCardData, recyclerView);

        if (nativeBannerCard != null && nativeBannerCard.getView2() != null) {
            footerView = nativeBannerCard.getView2();
            nativeBannerCard.refresh();
            adapter.setFooterView(footerView);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below, and later ones, see the new extras instead of
        // the launch intent.
        setIntent(intent);
        getPresenter().setArguments(getIntent().getLongExtra("food_id", -1),
                getIntent().getStringExtra("food_name"));
        getPresenter().reload();
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        loadStateView = findViewById(R.id.view_load_state);
        loadStateView.setOnFaildRetryListener(this);
    }

    @Override
    public void onRetry() {
        getPresenter().reload();
    }

    @Override
    public void showCells(List<FoodDetailCellEntity> cells) {
        adapter.setNewData(cells);
    }

    public final void initAdapter() {
        adapter = new FoodDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // The avoid and appropriate tags are handled alike and both go through onTagClick.
        if (viewId == R.id.htv_avoid || viewId == R.id.htv_appropriate) {
            onTagClick();
        } else if (viewId == R.id.tv_indicator_question) {
            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
            commonAlertDialog.inflateDefaultLayout();
            // The text is parsed as HTML, so the comparison signs are written as entities; a raw
            // less-than sign would be read as the start of a tag. The text lists low, medium and
            // high bands per 100 g of food for calories, GI and GL.
            commonAlertDialog.setMessage(Html.fromHtml("以下指标均以每100克食物中含量为准<h5>食物热量(CAL)</h5>" +
                    "低：CAL &lt; 45千卡<br/>中：45千卡 &lt; CAL &lt; 300千卡<br/>高：CAL &gt; 300千卡" +
                    "<h5>血糖生成指数(GI)</h5>低：GI &lt;  55<br/>中：55 &le; GI &le; 70<br/>高：GI &gt; 70" +
                    "<h5>食物血糖负荷(GL)</h5>低：GL &lt;  11<br/>中：11 &le; GL &le; 19<br/>高：GL &gt; 19" +
                    "<br/><br/>参考建议：低GI、GL的食物，糖尿病病友可以放心食用"));
            commonAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            commonAlertDialog.show3();
        } else if (viewId == R.id.tv_btn) {
            onTipButtonClick();
        }
    }

    public void onTipButtonClick() {
        getPresenter().openNutrition();
    }

    public void onTagClick() {
        getPresenter().openRelationship();
    }

    public final void removeFooterView() {
        if (footerView != null) {
            adapter.removeFooterView(footerView);
            footerView = null;
        }
    }

    @Override
    public void showFaild(String msg) {
        // The ad footer is detached before the error shows, but the footerView field is left set
        // here.
        if (footerView != null) {
            adapter.removeFooterView(footerView);
        }
        loadStateView.showError(msg);
    }

    @Override
    public void showContent() {
        loadStateView.hide();
    }

    @Override
    public void showLoading() {
        loadStateView.showLoading();
    }

    public static class TagActionListener implements View.OnClickListener {
        /**
         * Its act URL decides which screen a tap opens.
         */
        public FoodDetailInfoResult.Response.Result.Property property;

        public TagActionListener(FoodDetailInfoResult.Response.Result.Property property) {
            this.property = property;
        }

        @Override
        public void onClick(View v) {
            // The view's context decides the flags that launch adds. From an activity, an existing
            // target is reordered to the front on most API levels. From any other context, a new
            // task is started instead.
            Intent intent = JumpUrlControl.createIntentFromUrl(v.getContext(), property.act);
            launch(v.getContext(), intent);
            v.getContext().startActivity(intent);
        }
    }
}
