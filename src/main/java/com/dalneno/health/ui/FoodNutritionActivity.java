/*
 * Shows the nutrient list of one food, using the id and name extras that createIntent puts in the
 * intent. onCreate binds the views and then initTitle sets the title and starts the first request
 * when a network is available, or shows the error view when it is not. A successful response
 * replaces the adapter's data, and a failure shows the error view. Tapping the error view retries
 * through retryLoad, and the back view closes the screen.
 */
package com.dalneno.health.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalveDex.base.UIFontScaleBaseActivity;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoRequest;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoRequestParams;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoResult;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

public class FoodNutritionActivity extends UIFontScaleBaseActivity implements View.OnClickListener {


    public TextView titleView;
    public View errorView, contentView;
    public NutritionAdapter adapter;

    /**
     * The id is stored as a long, and requestData reads it back with a default of 0 when it is
     * absent.
     */
    public static Intent createIntent(Context context, long id, String name) {
        Intent intent = new Intent(context, FoodNutritionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.health_activity_food_nutrition);
        initView();
        initTitle();
    }

    /**
     * A freshly built View has no layout params, so the first branch is the one taken here, giving
     * a full-width strip 13 dp tall.
     */
    public final View createSpacerView() {
        View view = new View(this);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ComfunHelp.dipToPx(13)));
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ComfunHelp.dipToPx(13);
        }
        return view;
    }

    /**
     * A null or empty name gives the plain title, and any other name is shown in parentheses after
     * it. It relies on initView having run, because it uses titleView and the error and content
     * views.
     */
    public final void initTitle() {
        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            titleView.setText("营养成分");
        } else {
            titleView.setText(String.format("营养成分(%s)", name));
        }

        if (HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            requestData();
        } else {
            showErrorView();
        }
    }

    /**
     * Shows the content first, so a retry with a network available clears the error view while the
     * request is pending.
     */
    public final void retryLoad() {
        showContentView();
        if (HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            requestData();
        } else {
            showErrorView();
        }
    }

    public final void showContentView() {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public final void initView() {
        errorView = findViewById(R.id.layout_network_error);
        errorView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        contentView = findViewById(R.id.layout_content);
        titleView = findViewById(R.id.tv_title);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        adapter = new NutritionAdapter();
        // The spacers sit above and below the rows, and they stay when setNewData replaces the
        // list.
        adapter.addHeaderView(createSpacerView());
        adapter.addFooterView(createSpacerView());
        recyclerView.setAdapter(adapter);
        // The list's size does not depend on its contents, so data changes don't remeasure the
        // RecyclerView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The back view closes the screen, and the error view retries the load.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.layout_network_error) {
            retryLoad();
        }
    }

    public final void requestData() {
        // A missing id is sent as 0.
        long id = getIntent().getLongExtra("id", 0);
        FoodNutritionInfoRequest foodNutritionInfoRequest = new FoodNutritionInfoRequest();
        FoodNutritionInfoRequestParams foodNutritionInfoRequestParams = new FoodNutritionInfoRequestParams();
        foodNutritionInfoRequestParams.setId(id);
        foodNutritionInfoRequest.requestBackground(foodNutritionInfoRequestParams, new FoodNutritionInfoRequest.FoodNutritionInfoOnResponseListener() {
            @Override
            public void onRequestFail(FoodNutritionInfoResult result) {
                showErrorView();
            }

            @Override
            public void onRequestSuccess(FoodNutritionInfoResult result) {
                showContentView();
                List<FoodNutritionInfoResult.Response.Result.Items> list = new ArrayList<>();
                // A null response at any level, or an empty item list, leaves the list empty,
                // which clears any earlier rows but keeps the spacers.
                if (null != result && null != result.response && null != result.response.result && null != result.response.result.items && !result.response.result.items.isEmpty()) {
                    list.addAll(result.response.result.items);
                }
                adapter.setNewData(list);
            }
        });
    }

    /**
     * Adapter for nutrient rows that binds each row through NutritionCard.bindItem. It starts with
     * no data until setNewData is called.
     */
    public static class NutritionAdapter extends BaseQuickAdapter<FoodNutritionInfoResult.Response.Result.Items, NutritionCard> {

        public NutritionAdapter() {
            super(R.layout.health_layout_food_netrition, null);
        }

        @Override
        public void convert(@NonNull NutritionCard helper, FoodNutritionInfoResult.Response.Result.Items item) {
            helper.bindItem(item);
        }

        @Override
        public NutritionCard createBaseViewHolder(View view) {
            return new NutritionCard(view);
        }

        @Override
        public int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }
    }

    public static class NutritionCard extends BaseViewHolder {

        public NutritionCard(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Shows the name, and the value with its unit appended. A null value or unit is replaced
         * by an empty string in the item itself, because string concatenation would otherwise
         * print "null". For example, "12.5" and "g" give "12.5g", and a null value with "mg" gives
         * "mg".
         */
        public void bindItem(FoodNutritionInfoResult.Response.Result.Items item) {
            TextView nameView = itemView.findViewById(R.id.tvName);
            TextView valueView = itemView.findViewById(R.id.tvValue);
            nameView.setText(item.name);
            if (item.value == null) {
                item.value = "";
            }
            if (item.unit == null) {
                item.unit = "";
            }
            valueView.setText(item.value + item.unit);
        }
    }
}
