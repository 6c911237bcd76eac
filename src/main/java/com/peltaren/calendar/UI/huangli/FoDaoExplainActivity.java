/*
 * Shows a titled explanation for a name passed in the intent. onCreate reads the name and an
 * explain type, initViews finds the views, and setupContent picks a background by type.
 * setupContent then looks the name up through the custom module and shows the first match's
 * description. Finally it requests a bottom ad into the ad frame.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.dalneno.calendar.almanac.R;

import java.util.Vector;

public class FoDaoExplainActivity extends UICommonBaseActivity {

    public View backgroundView;
    public TextView titleText, contentText;

    public String name;
    /**
     * A value of 1 selects the dao background; 0, which is the default, and any other value select
     * the fo background.
     */
    public int explainType = 0;

    public FrameLayout adLayout;

    public FoDaoExplainActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    public void applyTheme(Context themedContext) {
        super.applyTheme(themedContext);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_almanac_fo_dao_explain;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("INTENT_KEY_NAME");
        // A missing extra gives 0.
        explainType = getIntent().getIntExtra("INTENT_KEY_EXPLAIN_TYPE", 0);
        initViews();
        setupContent();
    }

    public HuangliBottomAd bottomAd = new HuangliBottomAd();

    public final void setupContent() {
        if (explainType == 1) {
            backgroundView.setBackgroundResource(R.drawable.cui_bg_explain_dao);
        } else {
            backgroundView.setBackgroundResource(R.drawable.cui_bg_explain_fo);
        }
        titleText.setText(name);
        Vector<HuangLiExplainInfo> explainVector = new Vector<>();
        // Fills explainVector with the entries found for the name; only the first one is shown,
        // and when none are found the content text keeps its layout value.
        CUIProxy.getCustoModule().fillHuangLiList(9, name, explainVector);

        if (!explainVector.isEmpty()) {
            HuangLiExplainInfo explainInfo = explainVector.get(0);
            contentText.setText(explainInfo.getDescribe());
        }

        bottomAd.loadAd(this, new HuangliBottomAd.HuangliBottomAdLoadListener() {
            @Override
            public void onAdLoaded(boolean valid, HuangliBottomAd xmNativeBottomAd) {
                // Clears the frame first, so repeated load callbacks leave a single ad view.
                adLayout.removeAllViews();
                xmNativeBottomAd.setAdContainer(adLayout);
                RecyclerView.ViewHolder holder = xmNativeBottomAd.createViewHolder(adLayout.getContext(), adLayout);
                adLayout.addView(holder.itemView);
                xmNativeBottomAd.bindViewHolder(adLayout.getContext(), holder);
            }
        });
    }

    public final void initViews() {
        backgroundView = findViewById(R.id.layoutBg);
        titleText = (TextView) findViewById(R.id.tvTitle);
        contentText = (TextView) findViewById(R.id.tvContent);
        adLayout = (FrameLayout) findViewById(R.id.layoutAd);
    }
}
