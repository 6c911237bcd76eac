/*
 * Screen that lists saved favorites in a RecyclerView and acts as the passive View of a presenter
 * that owns all data and selection state. onCreate builds the list, then starts a
 * FavoritePresenterImpl, whose load hands rows back through showFavorites. Row and edit-bar clicks
 * go to the presenter, which answers with onEditModeEntered, onEditModeExited, refreshItem or
 * refreshAll. The adapter asks back through isSelected to draw each row's check mark.
 */
package com.jalveDex.ui.favorite;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.calendar.base.AbstractActivity;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.commonDialog.R;

import java.util.List;

public class FavoriteActivity extends AbstractActivity<FavoriteContract.Presenter>
        implements FavoriteContract.View, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, FavoriteAdapter.FavoriteAdapterDataSource {

    public FavoriteAdapter adapter;

    public View deleteView;

    public View editBar;

    @Override
    public int getLayoutResId() {
        return R.layout.cui_activity_favorite;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the presenter starts, because the loaded data is handed to the
        // adapter created there.
        initView();

        new FavoritePresenterImpl(this).start();
    }

    public final void initView() {
        adapter = new FavoriteAdapter();
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The activity serves as the adapter's data source, so the adapter's selection queries
        // reach the presenter, which holds the selected set.
        adapter.setDataSource(this);

        // Lines start 12 dp in from the left and run to the right edge.
        rvList.addItemDecoration(new DividingLineItemDecoration(UiKit.dpToPx
                (this, 12), 0, ContextCompat.getColor(this, R.color.cui_gray)));

        editBar = findViewById(R.id.ll_edit_bar);
        deleteView = findViewById(R.id.tv_delete);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        deleteView.setOnClickListener(this);

        getTitleBar().getRightTextView().setOnClickListener(this);
    }

    @Override
    public void showFavorites(List<FavoriteBean> favorites) {
        adapter.setNewData(favorites);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter shadows the field, so this.adapter is used; position indexes the adapter's
        // current data list.
        FavoriteBean favorite = this.adapter.getData().get(position);
        getPresenter().onItemClick(favorite);
    }

    @Override
    public void onEditModeEntered() {
        deleteView.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.VISIBLE);
        // Hiding the edit entry while editing keeps enterEditMode from running again, which would
        // replace the selection with a new empty list.
        getTitleBar().setRightTextVisible(false);

        adapter.setEditMode(true);
    }

    @Override
    public void refreshItem(FavoriteBean favorite) {
        List<FavoriteBean> data = this.adapter.getData();
        // indexOf relies on FavoriteBean equality. A favorite no longer in the list, such as one
        // just deleted, gives -1, and then nothing is refreshed.
        int position = data.indexOf(favorite);
        if (position != -1) {
            this.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void refreshAll() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(FavoriteBean favorite) {
        return getPresenter().isSelected(favorite);
    }

    @Override
    public void onEditModeExited() {
        deleteView.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        getTitleBar().setRightTextVisible(true);

        adapter.setEditMode(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            CUIProxy.showMessageResId(this, 8);
            getPresenter().enterEditMode();
        } else if (id == R.id.tv_all) {
            getPresenter().selectAll(adapter.getData());
        } else if (id == R.id.tv_cancel) {
            getPresenter().exitEditMode();
        } else if (id == R.id.tv_delete) {
            CUIProxy.showMessageResId(this, 9);
            getPresenter().deleteSelected();
        }
    }
}
