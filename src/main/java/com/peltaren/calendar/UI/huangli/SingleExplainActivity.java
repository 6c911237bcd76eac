/*
 * Activity that lists explanation entries. onCreate binds the RecyclerView with a vertical linear
 * layout, then reads the date, explain type and content extras and passes them to a
 * SingleExplainImpl. That presenter later calls showExplains, which installs a new ExplainAdapter
 * for the delivered items.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.huangli.adapter.ExplainAdapter;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.List;

public class SingleExplainActivity extends AbstractActivity<SingleExplainContract.Presenter> implements SingleExplainContract.View {
    public RecyclerView recyclerView;

    public SingleExplainActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);
        // The list background takes the title bar colour from the current appearance.
        ThemeUtil.applyGradientColor(recyclerView, ThemeSafeUtil.getAppearance(this).getTitleBarColor());
    }

    @Override
    public void showExplains(List<Pair<Pair<String, String>, Object>> items) {
        // Each call replaces the adapter as a whole instead of updating the old one.
        ExplainAdapter mAdapter = new ExplainAdapter(this, items, false);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_activity_single_explain;
    }

    public final void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view must be bound before the presenter starts, because showExplains writes into
        // recyclerView.
        initView();
        DateInfo dateInfo = (DateInfo) getIntent().getSerializableExtra("INTENT_KEY_DATE");
        String explainType = getIntent().getStringExtra("INTENT_KEY_EXPLAIN_TYPE");
        String content = getIntent().getStringExtra("INTENT_KEY_CONTENT");

        SingleExplainImpl impl = new SingleExplainImpl(this, dateInfo, explainType, content);
        impl.loadExplains();
    }
}
