/*
 * Binds scene entries into grid rows of up to three cells, each with a cover thumbnail and a
 * location label, on top of the list adapter it extends. createRow inflates one row and builds a
 * holder whose column slots are later filled through bindColumn. bindColumn either blanks a cell
 * when the scene is null, or loads a size-200 cover through ImageUtil and wires the shared column
 * click listener. The cell's tag carries the bound scene for the click handler, and the image
 * view's tag carries the raw cover string.
 */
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

public class PictureAdapter extends SceneListCol2Adapter
{
    public PictureAdapter(Context context, ArrayList<SceneInfo> scenes, ImageOptions imageOptions)
    {
        super(context, scenes, imageOptions);
    }
    
    @Override
    public void bindColumn(SceneInfo scene, SceneListCol2Adapter.ViewHolderCol col)
    {
        // A null scene pads a short row: the cell gets no click listener, shows the placeholder
        // and hides its label.
        if (scene == null)
        {
            col.cell.setOnClickListener(null);
            // Falls back to a transparent placeholder when the options carry none; this changes
            // the shared options object for every later cell.
            if (!_imageOptions.hasDefaultImage()) {
                _imageOptions.setDefaultImage(R.color.transparent);
            }
            col.imageView.setImageResource(_imageOptions.getDefaultImage());
            col.imageView.setBackgroundResource(R.color.transparent);
            col.addressView.setVisibility(View.GONE);
            col.addressView.setText("");
            return;
        }
        Object localObject = col.imageView.getTag();
        String str = scene.cover;
        // Resets the placeholder only when the view last showed a different cover, so rebinding
        // the same scene, for example while scrolling, does not flash the placeholder before the
        // loader fills the image.
        if ((localObject == null) || (!localObject.equals(str)))
        {
            if (!_imageOptions.hasDefaultImage()) {
                _imageOptions.setDefaultImage(R.color.transparent);
            }
            col.imageView.setImageResource(_imageOptions.getDefaultImage());
            col.imageView.setTag(str);
        }
        SceneCom.getInstance(context);
        // The URL loaded is built from the cover with size 200, while the tag set above holds the
        // unmodified cover string.
        str = SceneCom.buildPhotoFileName(scene.cover, 200);
        localObject = ImageUtil.withView(col.imageView);
        ((ImageUtil) localObject).applyOptions(_imageOptions);
        ((ImageUtil) localObject).setUrl(str);
        ((ImageUtil) localObject).into2(col.imageView);
        col.addressView.setText(scene.location);
        col.addressView.setVisibility(View.VISIBLE);
        col.cell.setOnClickListener(columnClickListener);
        col.cell.setTag(scene);
    }
    
    @Override
    public View createRow(View row)
    {
        // The row passed in is not reused; each call inflates a new row.
        row = _inflater.inflate(R.layout.scene_hot_item_list_col3, null);
        SceneListCol2Adapter.ViewHolder holder = new SceneListCol2Adapter.ViewHolder();
        holder.columns = new SceneListCol2Adapter.ViewHolderCol[3];
        ViewGroup rowGroup = (ViewGroup) row;
        int i = 0;
        // Each child of the row becomes one column, and the holder has three slots, so the layout
        // must have at most three children or the store below throws
        // ArrayIndexOutOfBoundsException.
        while (i < rowGroup.getChildCount())
        {
            View view = rowGroup.getChildAt(i);
            SceneListCol2Adapter.ViewHolderCol col = new SceneListCol2Adapter.ViewHolderCol();
            col.cell = view;
            col.imageView = ((ImageView) view.findViewById(R.id.ivScene));
            col.addressView = ((TextView) view.findViewById(R.id.tvContent));
            view.setOnClickListener(columnClickListener);
            if (showDate) {
                col.cell.setVisibility(View.VISIBLE);
            }
            holder.columns[i] = col;
            i += 1;
        }
        row.setTag(holder);
        return row;
    }
    
    @Override
    public int getCount()
    {
        return super.getCount();
    }
}
