/*
 * Shows scenes three to a list row, so each adapter position covers three consecutive scenes, and
 * the last row is padded with blank cells. A shared click listener on every cell reads the
 * SceneInfo tag set during binding. It shows a toast when there is no network and otherwise hands
 * the scene to the registered item listener. Once the list reaches 300 scenes, trimScenes drops
 * the oldest 30 before more are loaded, and an optional observer is told each row position after
 * that row is bound. setHotMode turns on the date line and creates its format.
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

public class SceneListCol2Adapter extends MyBaseAdapter {
    public LayoutInflater         _inflater;
    public ImageOptions           _imageOptions;
    public Context                context;
    public ArrayList<SceneInfo>   scenes;
    public boolean                showDate = false;
    public SimpleDateFormat       dateFormat;
    /**
     * Built once in the constructor and shared by every cell of every row.
     */
    public View.OnClickListener   columnClickListener;
    public OnGetViewObserver      viewObserver;
    public OnSceneCol2ListItemClick itemClickListener;

    public SceneListCol2Adapter(Context context, ArrayList<SceneInfo> scenes, ImageOptions imageOptions){
        this.context = context;
        this.scenes  = scenes;
        this._inflater    = LayoutInflater.from(this.context);
        this._imageOptions = imageOptions;
        this.columnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tagObj = view.getTag();
                // Blank cells carry a null tag and are ignored.
                if(tagObj != null && tagObj instanceof SceneInfo){
                    SceneInfo info = (SceneInfo)tagObj;

                    // The network check comes before the listener, so no item click is delivered
                    // while offline.
                    boolean isConnectd = HttpToolKit.isNetworkAvailable(context);
                    if(!isConnectd){
                        ToastUtil.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
                        return;
                    }

                    OnSceneCol2ListItemClick listener = itemClickListener;
                    if(listener != null){
                        listener.onItemClick(info);
                    }
                }
            }
        };
    }

    /**
     * Appends to the current list, which may be the caller's list from the constructor or from
     * setScenes; no refresh is triggered.
     */
    public void addScenes(ArrayList<SceneInfo> scenes){
        this.scenes.addAll(scenes);
    }

    /**
     * Example: with 305 scenes the first 30 are removed, leaving 275 and moving the remaining rows
     * up by ten. Below 300 nothing is removed, but the view is still refreshed.
     */
    public void trimScenes(){
        try{
            if(scenes.size() >= 300 ){
                int i = 0;
                Iterator<SceneInfo> iterator = scenes.iterator();
                while(iterator.hasNext() && i < 30){
                    iterator.next();
                    iterator.remove();
                    ++i;
                }
            }

            notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    public void prepareLoadMore(){
        trimScenes();
    }

    /**
     * Replaces the list rather than clearing it, so a list shared with the caller is left
     * untouched; no refresh happens here.
     */
    public void clearScenes(){
        this.scenes = new ArrayList<SceneInfo>();
    }

    @Override
    public SceneInfo getItem(int position) {
        return scenes.get(position);
    }

    public ArrayList<SceneInfo> getScenes(){
        return scenes;
    }

    /**
     * A non-null scene fills the cell and stores the scene as the cell tag; a null scene blanks a
     * padding cell and clears its tag so clicks on it are ignored.
     */
    public void bindColumn(SceneInfo scene, ViewHolderCol col){
        if(scene != null){
            SceneCom com = SceneCom.getInstance(context);
            String coveUrl = com.buildPhotoFileName(scene.cover, 200);

            col.progressBar.setVisibility(View.GONE);

            ImageUtil imageUtil = ImageUtil.withView(col.imageView);
            imageUtil.applyOptions(_imageOptions);
            imageUtil.setUrl(coveUrl);
            imageUtil.into2(col.imageView);

            col.addressView.setText(scene.location);
            if(scene.favor >0){
                col.numView.setText(String.valueOf(scene.favor));
                col.numView.setVisibility(View.VISIBLE);
            }else{
                col.numView.setVisibility(View.GONE);
            }

            if(showDate){
                col.dateView.setText(dateFormat.format(new Date(scene.create_time * 1000)));
            }

            // columnClickListener reads the scene stored here when the cell is tapped.
            col.cell.setTag(scene);
        }else{
            col.progressBar.setVisibility(View.GONE);
            col.imageView.setImageBitmap(null);
            col.addressView.setText("");
            col.numView.setVisibility(View.GONE);
            col.dateView.setText("");
            col.cell.setTag(null);
        }
    }


    /**
     * Each direct child of the inflated row becomes one column holder, in order, in a three-slot
     * array, so the layout must have at most three children.
     */
    public View createRow(View convertView){

        View row = _inflater.inflate(R.layout.scene_item_list_col2, null);

        ViewHolder holder = new ViewHolder();

        holder.columns = new ViewHolderCol[3];

        for(int i = 0 ; i < ((ViewGroup)row).getChildCount(); i++){
            View cell = ((ViewGroup)row).getChildAt(i);

            ViewHolderCol col = new ViewHolderCol();

            col.cell = cell;

            col.imageView = (ImageView) cell.findViewById(R.id.iv);
            col.progressBar = (ProgressBar) cell.findViewById(R.id.pb);
            col.addressView = (TextView) cell.findViewById(R.id.tvAddress);
            col.numView = (TextView) cell.findViewById(R.id.tvNum);
            col.dateView = (TextView) cell.findViewById(R.id.tvDate);

            cell.setOnClickListener(columnClickListener);

            if(showDate){
                col.cell.setVisibility(View.VISIBLE);
            }

            holder.columns[i] = col;
        }

        row.setTag(holder);

        return row;
    }

    @Override
    public int getCount() {
        // Rounds up: 7 scenes give 7 / 3 = 2 rows with remainder 1, so 3 rows.
        int count = scenes.size()/3;
        int felling = scenes.size()%3;
        if(felling != 0){
            count ++ ;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        // Recycled rows already carry the ViewHolder set by createRow.
        if(convertView == null){
            row = createRow(convertView);
        }else{
            row = convertView;
        }

        ViewHolder holder = (ViewHolder)row.getTag();
        // bind each column of the row.

        int startScene = position * 3;

        // Row 2 covers scenes 6, 7 and 8; indices past the end of the list bind null, which blanks
        // that cell.
        for(int i = startScene; i < startScene +3; i++){
            int index = i - startScene;
            ViewHolderCol colHolder = holder.columns[index];

            SceneInfo scene = null;
            if(i < scenes.size()) {
                scene = scenes.get(i);
            }

            bindColumn(scene, colHolder);

        }

        // The observer is called after all three cells are bound, with the row position.
        OnGetViewObserver viewObserver = this.viewObserver;
        if(viewObserver != null){
             viewObserver.onViewBound(position);
        }

        return row;
    }

    public static class ViewHolderCol{
        //cell column
        public View cell;
        public ImageView imageView;
        public ProgressBar progressBar;
        public TextView addressView;
        public TextView numView;
        public TextView dateView;
    }

   public static class ViewHolder{
        public ViewHolderCol[] columns;
    }

    public void setScenes(ArrayList<SceneInfo> scenes) {
        this.scenes = scenes;
    }

    /**
     * Should be called before rows are created, since createRow and bindColumn read showDate;
     * turning it off keeps any format already created.
     */
    public void setHotMode(boolean showDate) {
        this.showDate = showDate;

        if(showDate){
            dateFormat = new SimpleDateFormat("M月dd日");
        }
    }

    public void setItemClickListener(OnSceneCol2ListItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnGetViewObserver{
        void onViewBound(int position);
    }

    public interface OnSceneCol2ListItemClick{
        void onItemClick(SceneInfo scene);
    }
}
