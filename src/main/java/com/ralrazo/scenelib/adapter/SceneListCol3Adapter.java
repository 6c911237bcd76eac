/*
 * Shows a flat list of scenes as grid rows of three, so list row n shows scenes 3n, 3n+1 and 3n+2,
 * with a shorter last row when the count is not a multiple of three. getView binds the three slots
 * through a cached holder and tags each slot's container with its scene, or null for an empty
 * slot. One shared click listener reads that tag, checks for a network connection and passes the
 * scene to the registered click callback. The list is held by reference: addScenes appends in
 * place, and setScenes and clearScenes swap it, none of them notifying; prepareLoadMore,
 * incrementFavor and removeScene do notify.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.communication.http.HttpToolKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SceneListCol3Adapter extends MyBaseAdapter {
    public ArrayList<SceneInfo> items;
    public LayoutInflater inflater;
    public Context context;

    public ImageOptions imageOptions;

    /**
     * false 不显示，true 显示
     */
    public boolean showDate = false;
    /**
     * Used only when showDate is true, and getView formats with it without a null check, so it has
     * to be set before rows are bound with dates on.
     */
    public SimpleDateFormat dateFormat;

    public SceneListCol3Adapter(Context context, ArrayList<SceneInfo> items, ImageOptions imageOptions) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = imageOptions;

        // Built once and attached to every slot container, so the scene comes from the view's tag,
        // which getView sets on each bind.
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // An empty slot in a partial last row is tagged null, so a tap on it does nothing.
                if (tag != null && tag instanceof SceneInfo) {
                    SceneInfo item = (SceneInfo) tag;
                    // With no connection, the user gets a long toast and the callback is not
                    // called.
                    if (!HttpToolKit.isNetworkAvailable(SceneListCol3Adapter.this.context)) {
                        ToastUtil.makeText(SceneListCol3Adapter.this.context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (onSceneItemClickListener != null) {
                        onSceneItemClickListener.onItemClick(item);
                    }
                }
            }
        };
    }

    /**
     * Appends to the same list object the adapter holds, which may be the caller's list, and does
     * not call notifyDataSetChanged.
     */
    public void addScenes(ArrayList<SceneInfo> items) {
        this.items.addAll(items);
    }

    public void prepareLoadMore() {
        try {
            // At 300 or more scenes the oldest 30 are dropped from the front, so 310 becomes 280
            // and row 0 then starts at old index 30; below 300 nothing is removed, but the adapter
            // still notifies.
            if (this.items.size() >= 300) {
                Iterator<SceneInfo> iterator = this.items.iterator();
                int count = 0;
                while (iterator.hasNext() && count < 30) {
                    iterator.next();
                    iterator.remove();
                    count++;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearScenes() {
        // Swaps in a new empty list instead of clearing the old one, so a list the caller still
        // holds keeps its contents; no notify follows.
        this.items = new ArrayList<SceneInfo>();
    }

    public ArrayList<SceneInfo> getItems() {
        return items;
    }

    public void setScenes(ArrayList<SceneInfo> items) {
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SceneInfo getItem(int position) {
        // Indexes the flat scene list, not the row index that getView and getCount use.
        return items.get(position);
    }

    // Each row holds three scenes
    @Override
    public int getCount() {
        // Rounds up: 7 scenes gives 7 / 3 = 2, and remainder 1 adds a third row holding one scene;
        // 0 scenes gives 0 rows.
        int result = items.size() / 3;
        if (items.size() % 3 != 0) {
            result = result + 1;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 2, for example, covers scenes 6, 7 and 8.
        int firstPosition = position * 3;
        int secondPosition = position * 3 + 1;
        int thirdPosition = position * 3 + 2;
        SceneInfo item1 = null;
        SceneInfo item2 = null;
        SceneInfo item3 = null;
        if (firstPosition < items.size()) {
            item1 = items.get(firstPosition);
        }
        if (secondPosition < items.size()) {
            item2 = items.get(secondPosition);
        }
        if (thirdPosition < items.size()) {
            item3 = items.get(thirdPosition);
        }

        // Reached only for a row past the end; the given convertView is returned unchanged and may
        // be null.
        if (item1 == null) {
            return convertView;
        }

        ViewHolder holder = null;
        // A recycled view with no holder tag is treated like a missing one and inflated fresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.scene_item_list_col3, null);

            holder = new ViewHolder();

            View container1 = convertView.findViewById(R.id.scene_item_1);
            container1.setOnClickListener(itemClickListener);
            View container2 = convertView.findViewById(R.id.scene_item_2);
            container2.setOnClickListener(itemClickListener);
            View container3 = convertView.findViewById(R.id.scene_item_3);
            container3.setOnClickListener(itemClickListener);

            holder.container1 = container1;
            holder.container2 = container2;
            holder.container3 = container3;

            holder.cover1 = (ImageView) container1.findViewById(R.id.iv);
            holder.loading1 = (ProgressBar) container1.findViewById(R.id.pb);
            holder.location1 = (TextView) container1.findViewById(R.id.tvAddress);
            holder.favorCount1 = (TextView) container1.findViewById(R.id.tvNum);
            holder.date1 = (TextView) container1.findViewById(R.id.tvDate);

            holder.cover2 = (ImageView) container2.findViewById(R.id.iv);
            holder.loading2 = (ProgressBar) container2.findViewById(R.id.pb);
            holder.location2 = (TextView) container2.findViewById(R.id.tvAddress);
            holder.favorCount2 = (TextView) container2.findViewById(R.id.tvNum);
            holder.date2 = (TextView) container2.findViewById(R.id.tvDate);

            holder.cover3 = (ImageView) container3.findViewById(R.id.iv);
            holder.loading3 = (ProgressBar) container3.findViewById(R.id.pb);
            holder.location3 = (TextView) container3.findViewById(R.id.tvAddress);
            holder.favorCount3 = (TextView) container3.findViewById(R.id.tvNum);
            holder.date3 = (TextView) container3.findViewById(R.id.tvDate);

            // Date visibility is set only when a row is inflated, so changing showDate later does
            // not affect rows already created.
            if (showDate) {
                holder.date1.setVisibility(View.VISIBLE);
                holder.date2.setVisibility(View.VISIBLE);
                holder.date3.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, including null for empty slots, so the click listener sees the scenes
        // now shown and not those from a recycled row.
        holder.container1.setTag(item1);
        holder.container2.setTag(item2);
        holder.container3.setTag(item3);

        String url1 = SceneCom.getInstance(context).buildPhotoFileName(item1.cover, 200);
        holder.loading1.setVisibility(View.GONE);
        loadImage(holder.cover1, url1);
        holder.location1.setText(item1.location);
        int favorCount1 = item1.favor;
        // A zero or negative count hides the favor label.
        if (favorCount1 > 0) {
            holder.favorCount1.setText(String.valueOf(favorCount1));
            holder.favorCount1.setVisibility(View.VISIBLE);
        } else {
            holder.favorCount1.setVisibility(View.GONE);
        }
        if (showDate) {
            // create_time is in seconds; the long literal 1000l makes the product long, so
            // 1,500,000,000 s becomes 1,500,000,000,000 ms.
            holder.date1.setText(dateFormat.format(new Date(item1.create_time * 1000l)));
        }

        if (item2 != null) {
            String url2 = SceneCom.getInstance(context).buildPhotoFileName(item2.cover, 200);
            holder.loading2.setVisibility(View.GONE);
            loadImage(holder.cover2, url2);
            holder.location2.setText(item2.location);
            int favorCount2 = item2.favor;
            if (favorCount2 > 0) {
                holder.favorCount2.setText(String.valueOf(favorCount2));
                holder.favorCount2.setVisibility(View.VISIBLE);
            } else {
                holder.favorCount2.setVisibility(View.GONE);
            }
            if (showDate) {
                holder.date2.setText(dateFormat.format(new Date(item2.create_time * 1000l)));
            }
        } else {
            // An empty slot gets a null URL and blank text so that content from the recycled row
            // is not left behind.
            holder.loading2.setVisibility(View.GONE);
            loadImage(holder.cover2, null);
            holder.location2.setText("");
            holder.favorCount2.setVisibility(View.GONE);
            holder.date2.setText("");
        }

        if (item3 != null) {
            String url3 = SceneCom.getInstance(context).buildPhotoFileName(item3.cover, 200);
            holder.loading3.setVisibility(View.GONE);
            loadImage(holder.cover3, url3);
            holder.location3.setText(item3.location);
            int favorCount3 = item3.favor;
            if (favorCount3 > 0) {
                holder.favorCount3.setText(String.valueOf(favorCount3));
                holder.favorCount3.setVisibility(View.VISIBLE);
            } else {
                holder.favorCount3.setVisibility(View.GONE);
            }
            if (showDate) {
                holder.date3.setText(dateFormat.format(new Date(item3.create_time * 1000l)));
            }
        } else {
            holder.loading3.setVisibility(View.GONE);
            loadImage(holder.cover3, null);
            holder.location3.setText("");
            holder.favorCount3.setVisibility(View.GONE);
            holder.date3.setText("");
        }
        // Called with the row index after all three slots are bound.
        if (onGetViewObserver != null) {
            onGetViewObserver.onItemRendered(position);
        }
        return convertView;
    }

    public void incrementFavor(SceneInfo item) {
        // Found via equals, so the count is raised on the instance held in the list; if no match
        // exists nothing changes and no notify follows.
        int index = this.items.indexOf(item);
        if (index >= 0) {
            SceneInfo sceneInfo = this.items.get(index);
            sceneInfo.favor += 1;
            notifyDataSetChanged();
        }
    }

    public void removeScene(SceneInfo item) {
        // Removes the first equal scene, and notifies even when nothing matched.
        this.items.remove(item);
        notifyDataSetChanged();
    }

    public void removeLocalScene(SceneInfo item) {
        removeScene(item);
    }

    public final void loadImage(final ImageView iv, String imageUrl) {
        // Sets a transparent loading image on the shared options object when none is set, so every
        // later call sees that setting too.
        if (!imageOptions.hasLoadingImage()) {
            imageOptions.setLoadingImage(R.color.transparent);
        }
        ImageUtil img = ImageUtil.withView(iv);
        img.applyOptions(imageOptions);
        img.setUrl(imageUrl);
        img.into2(iv);
    }


    /**
     * Assigned in the constructor and shared by all slot containers.
     */
    public View.OnClickListener itemClickListener;

    public class ViewHolder {
        public View container1;
        public ImageView cover1;
        public TextView location1;
        public TextView favorCount1;
        public ProgressBar loading1;
        public TextView date1;

        public View container2;
        public ImageView cover2;
        public TextView location2;
        public TextView favorCount2;
        public ProgressBar loading2;
        public TextView date2;

        public View container3;
        public ImageView cover3;
        public TextView location3;
        public TextView favorCount3;
        public ProgressBar loading3;
        public TextView date3;
    }

    public interface OnGetViewObserver {
        public void onItemRendered(int position);
    }

    /**
     * Optional; when null, rows are bound without a callback.
     */
    public OnGetViewObserver onGetViewObserver;

    /**
     * When null, taps with a connection do nothing.
     */
    public OnSceneCol3ListItemClick onSceneItemClickListener;

    public void setOnSceneItemClickListener(OnSceneCol3ListItemClick onSceneItemClickListener) {
        this.onSceneItemClickListener = onSceneItemClickListener;
    }

    public static interface OnSceneCol3ListItemClick {
        public void onItemClick(SceneInfo item);
    }
}
