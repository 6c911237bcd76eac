/*
 * Fills one grid cell per scene with its cover thumbnail, location and favorite count, plus a
 * creation date when showDate is on. The adapter keeps the caller's list without copying, so
 * callers change it directly and refresh the adapter themselves. Null entries render as blank
 * cells.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SceneAdapter extends MyBaseAdapter {
    public LayoutInflater         inflater;
    public ImageOptions           imageOptions;
    public Context                context;
    /**
     * Not checked for null; getCount and getItem use it directly.
     */
    public ArrayList<SceneInfo>   scenes;
    /**
     * Read when a cell is first created to reveal the date view, so it should be set before cells
     * are built; recycled cells keep the visibility they got at creation.
     */
    public boolean                showDate = false;
    public SimpleDateFormat       dateFormat;


    public SceneAdapter(Context context, ArrayList<SceneInfo> scenes, ImageOptions imageOptions) {
        this.context = context;
        this.scenes  = scenes;
        this.inflater     = LayoutInflater.from(this.context);
        this.imageOptions = imageOptions;
    }

    @Override
    public SceneInfo getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change whenever entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SceneInfo scene = getItem(position);

        // Cells are inflated once and reused through the holder kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_item_scene_grid, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.numView = (TextView) convertView.findViewById(R.id.tvNum);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);

            if(showDate){
                holder.dateView.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry shows an empty cell.
        if(scene == null) {
            holder.imageView.setImageDrawable(null);
            holder.progressBar.setVisibility(View.GONE);
            holder.addressView.setText(null);
            holder.numView.setVisibility(View.GONE);
            holder.dateView.setText(null);
            return convertView;
        }

        SceneCom com = SceneCom.getInstance(context);
        String coveUrl = com.buildPhotoFileName(scene.cover, 200);

        // The progress bar is hidden at once; the image request then runs with the shared options.
        holder.progressBar.setVisibility(View.GONE);


        ImageUtil imageUtil = ImageUtil.withView(holder.imageView);
        imageUtil.applyOptions(imageOptions);
        imageUtil.setUrl(coveUrl);
        imageUtil.into2(holder.imageView);


        holder.addressView.setText(scene.location);
        // The count shows only when positive, so zero or a negative count hides it; the else
        // branch is needed because a reused cell may have shown a count before.
        if(scene.favor >0){
            holder.numView.setText(String.valueOf(scene.favor));
            holder.numView.setVisibility(View.VISIBLE);
        }else{
            holder.numView.setVisibility(View.GONE);
        }

        if(showDate){
            // `create_time` is a long in seconds, so multiplying by 1000 is done in long and
            // cannot overflow int. For example, 1,500,000,000 s becomes 1,500,000,000,000 ms.
            // `dateFormat` must be non-null whenever `showDate` is true.
            holder.dateView.setText(dateFormat.format(new Date(scene.create_time * 1000)));
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView   imageView;
        public ProgressBar progressBar;
        public TextView    addressView;
        public TextView    numView;
        public TextView    dateView;
    }
}
