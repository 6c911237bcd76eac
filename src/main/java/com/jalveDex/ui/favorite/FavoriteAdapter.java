/*
 * List adapter for favorite rows. It binds the title, the date text and the icon, and in edit mode
 * it shows a check mark whose state comes from the data source rather than from the bean.
 */
package com.jalveDex.ui.favorite;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.calendar.UI.view.CheckableImageView;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.commonDialog.R;

public class FavoriteAdapter extends BaseQuickAdapter<FavoriteBean, BaseViewHolder> {

    public interface FavoriteAdapterDataSource {
        boolean isSelected(FavoriteBean favorite);
    }

    public FavoriteAdapterDataSource dataSource;

    public boolean editMode;

    public FavoriteAdapter() {
        super(R.layout.cui_cell_favorite, null);
    }

    public void setDataSource(FavoriteAdapterDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FavoriteBean favorite) {
        // setGone shows the check view only while editing. dataSource must be set before edit mode
        // is turned on, since it is then called for every bound row.
        helper.setGone(R.id.iv_check, editMode);
        if (editMode) {
            boolean selected = dataSource.isSelected(favorite);
            ((CheckableImageView) helper.getView(R.id.iv_check)).setChecked(selected);
        }

        helper.setText(R.id.tv_title, favorite.getTitle());
        helper.setText(R.id.tv_content, favorite.getDateString());

        ImageView ivIcon = helper.getView(R.id.iv_icon);
        if (TextUtils.isEmpty(favorite.getIconUrl())) {
            // Clearing any pending load first stops an earlier request on a recycled view from
            // replacing the default icon.
            Glide.with(ivIcon).clear(ivIcon);
            ivIcon.setImageResource(R.drawable.cui_favorite_default_icon);
        } else {
            Glide.with(ivIcon).load(favorite.getIconUrl()).into(ivIcon);
        }
    }

    public void setEditMode(boolean editMode) {
        // Every row must be rebound because the check view's visibility depends on the mode; an
        // unchanged mode skips that work.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }
}
