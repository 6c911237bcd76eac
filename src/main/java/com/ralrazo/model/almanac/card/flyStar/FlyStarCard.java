/*
 * Renders the flying-star card: a nine-cell grid plus an explanation line for one date.
 * attachContext builds the view once through initView. setData turns the FlyStarCardData's star
 * labels into one-character grid entries for FlyStarAdapter, and onApplyTheme pushes colours into
 * the views and the adapter. A tap on the card or on any grid cell opens the flying-star detail
 * screen for dateInfo and logs an analytics event.
 */
package com.ralrazo.model.almanac.card.flyStar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.CUIIntentFactory;

import java.util.ArrayList;

/**
 * 飞星信息
 */

public class FlyStarCard extends AlmanacBaseCard implements View.OnClickListener, AdapterView.OnItemClickListener {
    public View lineView;
    public TextView titleView;
    public GridView gridView;
    public TextView explainView;

    public FlyStarAdapter adapter;

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // initView returns early once a view exists, so calling attachContext again does not
        // rebuild the layout.
        initView(parent);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        context.startActivity(CUIIntentFactory.flyStarDetailIntent(context, dateInfo));
        Analytics.submitEvent(context, 163031);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid cells behave like the card itself; the clicked position is ignored.
        onClick(view);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setData(data);

        // The cast runs before the null check. Casting null is allowed, but any non-null item that
        // is not a FlyStarCardData throws ClassCastException.
        FlyStarCardData flyStarCardData = (FlyStarCardData) data;

        if (flyStarCardData == null) {
            return;
        }

        FlyingStarsInfoProcess.FlyStarInfo flyStarInfo = flyStarCardData.getFlyStarInfo();
        if (flyStarInfo == null) {
            return;
        }

        explainView.setText(flyStarInfo.title);

        ArrayList<String> indexList = new ArrayList<>();

        if (flyStarInfo.flyingStatIndexInfo != null) {
            for (int i = 0; i < flyStarInfo.flyingStatIndexInfo.length; i++) {
                String label = flyStarInfo.flyingStatIndexInfo[i];
                // Empty or one-character labels pass unchanged; longer ones keep only their first
                // character, so each grid cell holds a single glyph.
                if (label.length() >= 2) {
                    label = label.substring(0, 1);
                }
                indexList.add(label);
            }
        }
        // An empty list is passed when flyingStatIndexInfo is null.
        adapter.setData(indexList);
    }

    @Override
    public void onApplyTheme(ThemeConfig theme) {
        super.onApplyTheme(theme);

        lineView.setBackgroundColor(Color.parseColor(theme.almanacPage.splitLineColor));

        int normalTextColor = Color.parseColor(theme.almanacPage.normalTextColor);
        titleView.setTextColor(normalTextColor);
        explainView.setTextColor(normalTextColor);
        // Colours are stored on the adapter and read in bindView. No rebind is requested here, so
        // they take effect when cells are next bound.
        adapter.textColor = normalTextColor;
        adapter.backgroundColor = Color.parseColor(theme.almanacPage.flyStar.gridItemBgColor);
        gridView.setBackgroundColor(Color.parseColor(theme.almanacPage.flyStar.lineColor));

    }

    public final void initView(ViewGroup parent) {
        if (view != null) {
            return;
        }
        // Inflates with the parent's context and attachToRoot false.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.almanac_card_flystar, parent, false);
        lineView = view.findViewById(R.id.vLine);

        titleView = (TextView) view.findViewById(R.id.tvTitle);

        gridView = (GridView) view.findViewById(R.id.gvJiuGong);
        explainView = (TextView) view.findViewById(R.id.tvExplain);

        view.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        adapter = new FlyStarAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Binds each label into a single TextView cell and highlights the centre cell.
     */
    public class FlyStarAdapter extends EasyBaseAdapter<String> {
        public int textColor;
        public int backgroundColor;

        public FlyStarAdapter() {
            // Passes null as the initial data; setData supplies the labels later.
            super(null, R.layout.almanac_layout_flystar_item);
        }

        @Override
        public void bindView(EasyViewHolder holder, int position, String item) {
            TextView textView = (TextView) holder.getItemView();
            textView.setText(item);

            // 九宫格中间一格高亮显示
            boolean isShowColor = (position * 2 + 1 == getCount());
            if (isShowColor) {
                // The highlight uses fixed white text on the share_orange colour rather than the
                // theme colours.
                textView.setTextColor(0xffffffff);
                textView.setBackgroundResource(R.color.share_orange);
            } else {
                textView.setTextColor(textColor);
                textView.setBackgroundColor(backgroundColor);
            }
        }

    }
}
