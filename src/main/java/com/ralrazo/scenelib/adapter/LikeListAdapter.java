/*
 * Shows users who liked a scene as rows of avatar and nickname, using its own image options with a
 * default avatar placeholder. Likes are appended in batches. Replacing clears the list and then
 * appends, and the append step refreshes the view. Each avatar is tagged with its like entry so
 * that other handlers can read it.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.SceneLikeMsg;
import com.ralrazo.utils.image.ImageOptions;

import java.util.ArrayList;

public class LikeListAdapter extends MyBaseAdapter {
    public final LayoutInflater inflater;
    public ArrayList<SceneLikeMsg> likes = new ArrayList<>();
    public ImageOptions imageOptions;

    public LikeListAdapter(Context context) {
        imageOptions = new ImageOptions();
        imageOptions.setPlaceholder(R.drawable.scene_default_avater);
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty batch adds nothing but still triggers a refresh.
     */
    public void addLikes(ArrayList<SceneLikeMsg> likes) {
        if(likes != null && likes.size() > 0) {
            this.likes.addAll(likes);
        }
        notifyDataSetChanged();
    }

    /**
     * No refresh here; replaceLikes depends on addLikes to notify afterwards.
     */
    public void clearLikes() {
        if(likes != null) {
            likes.clear();
        }
    }

    @Override
    public SceneLikeMsg getItem(int position) {
        if(this.likes != null && this.likes.size() > position && position >= 0) {
            return this.likes.get(position);
        }
        return null;
    }

    public void replaceLikes(ArrayList<SceneLikeMsg> newLikes) {
        clearLikes();
        addLikes(newLikes);
    }

    @Override
    public int getCount() {
        if(likes == null) {
            return 0;
        }
        return likes.size();
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem there is no range check here, so an out-of-range position throws from the
        // list.
        return likes.get(position).id;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag cannot be reused, so a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.scene_item_like_user, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvater);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.tvNickName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SceneLikeMsg msg = getItem(position);

        GlobalData.displayAvatar(holder.avatarView, msg.uid, imageOptions);
        // The whole like entry is stored on the avatar, replacing any earlier tag when the row is
        // reused.
        holder.avatarView.setTag(msg);

        holder.nickNameView.setText(msg.nickname);

        return convertView;
    }

    public class ViewHolder {
        public ImageView avatarView;
        public TextView  nickNameView;
    }
}
