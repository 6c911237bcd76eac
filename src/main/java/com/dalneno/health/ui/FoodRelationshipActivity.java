/*
 * Shows the foods related to one food, taking the food id and name from the launching intent built
 * by createIntent. onCreate finds the views, sets up the list adapter and then builds a presenter
 * from this view and those extras, calling retry() to start the first load. The presenter drives
 * the screen through the view callbacks: showList fills the adapter, and the load-state view
 * switches between loading, empty, error and hidden. A retry tap on the error state goes back to
 * the presenter's reload().
 */
package com.dalneno.health.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.peltaren.calendar.base.AbstractActivity;
import com.dalneno.health.R;
import com.dalneno.health.ui.adapter.FoodRelationshipAdapter;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;
import com.dalneno.health.ui.mvp.FoodRelationshipContract;
import com.dalneno.health.ui.presenter.FoodRelationshipPresenterImpl;
import com.dalneno.health.ui.view.LoadStateView;

import java.util.List;

public class FoodRelationshipActivity extends AbstractActivity<FoodRelationshipContract.Presenter> implements FoodRelationshipContract.View, LoadStateView.OnFaildRetryListener {
    public RecyclerView recyclerView;
    public LoadStateView loadStateView;

    public FoodRelationshipAdapter adapter;

    /**
     * Builds the intent this screen reads back in onCreate; the extra keys here must match the
     * ones read there and in initAdapter.
     */
    public static Intent createIntent(Context context, long foodId, String foodName) {
        Intent intent = new Intent(context, FoodRelationshipActivity.class);
        intent.putExtra("food_id", foodId);
        intent.putExtra("food_name", foodName);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_food_relationship;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        initViews();
        initAdapter();
        // A missing food_id extra reaches the presenter as -1. The views and adapter must exist
        // before this line, since loading may call showList or the show* state methods at once.
        new FoodRelationshipPresenterImpl(this, getIntent().getLongExtra("food_id", -1), getIntent().getStringExtra("food_name")).retry();
    }

    public final void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        loadStateView = (LoadStateView) findViewById(R.id.view_load_state);
        loadStateView.setOnFaildRetryListener(this);
    }

    public final void initAdapter() {
        // initViews must run first, because this sets the adapter on the RecyclerView it finds.
        adapter = new FoodRelationshipAdapter(getIntent().getStringExtra("food_name"));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void showList(List<FoodRelationshipCellEntity> entities) {
        adapter.setNewData(entities);
    }

    @Override
    public void onRetry() {
        getPresenter().reload();
    }

    @Override
    public void showLoading() {
        loadStateView.showLoading();
    }

    @Override
    public void showEmpty() {
        loadStateView.showEmpty();
    }

    @Override
    public void showFaild(String msg) {
        loadStateView.showError(msg);
    }

    @Override
    public void showContent() {
        loadStateView.hide();
    }
}
