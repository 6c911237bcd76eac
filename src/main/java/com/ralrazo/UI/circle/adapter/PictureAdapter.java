package com.ralrazo.UI.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.SceneListCol2Adapter;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.util.ArrayList;

/**
 * Three-column scene grid that reuses SceneListCol2Adapter's holders and binding flow.
 */
public class PictureAdapter extends SceneListCol2Adapter
{
    public PictureAdapter(Context paramContext, ArrayList<SceneInfo> paramArrayList, ImageOptions paramImageOptions)
    {
        super(paramContext, paramArrayList, paramImageOptions);
    }
    
    @Override
    public void bindColumn(SceneInfo paramSceneInfo, SceneListCol2Adapter.ViewHolderCol paramViewHolderCol)
    {
        // A null scene fills an unused column. The cell may be recycled, so its click listener,
        // image and caption are reset instead of keeping the previous scene's.
        if (paramSceneInfo == null)
        {
            paramViewHolderCol.cell.setOnClickListener(null);
            // The default image is set to transparent on first need so getDefaultImage always
            // returns a usable resource.
            if (!_imageOptions.hasDefaultImage()) {
                _imageOptions.setDefaultImage(R.color.transparent);
            }
            paramViewHolderCol.imageView.setImageResource(_imageOptions.getDefaultImage());
            paramViewHolderCol.imageView.setBackgroundResource(R.color.transparent);
            paramViewHolderCol.addressView.setVisibility(View.GONE);
            paramViewHolderCol.addressView.setText("");
            return;
        }
        Object localObject = paramViewHolderCol.imageView.getTag();
        String str = paramSceneInfo.cover;
        // The image tag holds the cover last bound to this view. The placeholder is shown only
        // when the cover changes, so rebinding the same scene does not flash.
        if ((localObject == null) || (!localObject.equals(str)))
        {
            if (!_imageOptions.hasDefaultImage()) {
                _imageOptions.setDefaultImage(R.color.transparent);
            }
            paramViewHolderCol.imageView.setImageResource(_imageOptions.getDefaultImage());
            paramViewHolderCol.imageView.setTag(str);
        }
        SceneCom.getInstance(context);
        str = SceneCom.buildPhotoFileName(paramSceneInfo.cover, 200);
        localObject = ImageUtil.withView(paramViewHolderCol.imageView);
        ((ImageUtil) localObject).applyOptions(_imageOptions);
        ((ImageUtil) localObject).setUrl(str);
        ((ImageUtil) localObject).into2(paramViewHolderCol.imageView);
        paramViewHolderCol.addressView.setText(paramSceneInfo.location);
        paramViewHolderCol.addressView.setVisibility(View.VISIBLE);
        paramViewHolderCol.cell.setOnClickListener(columnClickListener);
        // The bound scene travels on the cell's tag alongside columnClickListener.
        paramViewHolderCol.cell.setTag(paramSceneInfo);
    }
    
    @Override
    public View createRow(View paramView)
    {
        // The passed view is ignored and a fresh row is inflated. The holder has exactly three
        // column slots, so the layout may have at most three children or the store below
        // overflows.
        paramView = _inflater.inflate(R.layout.scene_hot_item_list_col3, null);
        SceneListCol2Adapter.ViewHolder localViewHolder = new SceneListCol2Adapter.ViewHolder();
        localViewHolder.columns = new SceneListCol2Adapter.ViewHolderCol[3];
        ViewGroup localViewGroup = (ViewGroup) paramView;
        int i = 0;
        while (i < localViewGroup.getChildCount())
        {
            View view = localViewGroup.getChildAt(i);
            SceneListCol2Adapter.ViewHolderCol localViewHolderCol = new SceneListCol2Adapter.ViewHolderCol();
            localViewHolderCol.cell = view;
            localViewHolderCol.imageView = ((ImageView) view.findViewById(R.id.ivScene));
            localViewHolderCol.addressView = ((TextView) view.findViewById(R.id.tvContent));
            view.setOnClickListener(columnClickListener);
            if (showDate) {
                localViewHolderCol.cell.setVisibility(View.VISIBLE);
            }
            localViewHolder.columns[i] = localViewHolderCol;
            i += 1;
        }
        paramView.setTag(localViewHolder);
        return paramView;
    }
    
    @Override
    public int getCount()
    {
        return super.getCount();
    }
}
