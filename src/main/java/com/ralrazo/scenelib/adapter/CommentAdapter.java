/*
 * Feeds a list view with scene comments, one row per comment showing avatar, nickname, time and
 * text parsed at a 16dp size. The backing list starts empty and callers append to it, prepend to
 * it, remove from it or replace it. Add, prepend and remove lock on the list object, and each of
 * them notifies the view. Tapping an avatar reads the user id, city and nickname stored as tags on
 * that avatar when the row was bound, and opens that user's scenes, which needs the context to be
 * an Activity.
 */
package com.ralrazo.scenelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.ParseMsgUtil;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.utils.image.ImageOptions;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends MyBaseAdapter implements View.OnClickListener {
    public final Context         context;
    public final LayoutInflater  inflater;
    /**
     * Public and mutable; the null checks in the methods below guard against it being reassigned
     * to null from outside.
     */
    public List<SceneComment>    comments;
    public ImageOptions imageOptions;


    public CommentAdapter(Context context, ImageOptions imageOptions) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageOptions = imageOptions;
        this.comments = new ArrayList<SceneComment>();
    }

    /**
     * A null or empty batch adds nothing but still refreshes the view, which replaceComments
     * relies on after clearing.
     */
    public void addComments(List<SceneComment> comments) {
        if(comments != null &&  comments.size() >0) {
            synchronized (this.comments) {
                this.comments.addAll(comments);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 makes the new comment the first row.
     */
    public void prependComment(SceneComment comment) {
        if (this.comments != null && comment != null) {
            synchronized (this.comments) {
                this.comments.add(0, comment);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Neither notifies the view nor takes the list lock; the caller must refresh, as
     * replaceComments does through addComments.
     */
    public void clearComments() {
        if(comments != null) {
            comments.clear();
        }
    }

    @Override
    public SceneComment getItem(int position) {
        if(this.comments != null && position < this.comments.size() && position >= 0) {
            return this.comments.get(position);
        }
        return null;
    }

    /**
     * Removal goes by the comment's equals, dropping the first matching element; if none match,
     * the list is unchanged but the view is still refreshed.
     */
    public void removeComment(SceneComment comment) {
        if (this.comments != null && comment != null) {
            synchronized (this.comments) {
                this.comments.remove(comment);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clear then add, so a null or empty list leaves the adapter empty with the view refreshed
     * once.
     */
    public void replaceComments(List<SceneComment> newComments) {
        clearComments();
        addComments(newComments);
    }

    @Override
    public int getCount() {
        if(this.comments == null) {
            return 0;
        }
        return this.comments.size();
    }

    @Override
    public long getItemId(int position) {
        // getItem returns null for an out-of-range position, so this line needs a valid position.
        long id = getItem(position).id;
        // comments without a server id get a position-based negative id
        if(id < 0) {
            // Example: a comment at position 3 with id -1 gets id -3; at position 0 it gets 0.
            id = position *-1;
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated once and then reused; the holder kept in the tag saves repeat lookups,
        // and the click listener is attached only at creation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_item_comment, null);
            holder = new ViewHolder();

            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvater);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.eventTimeView = (TextView) convertView.findViewById(R.id.tvEventTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvContent);

            holder.avatarView.setOnClickListener(this);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SceneComment cmt = getItem(position);

        GlobalData.displayAvatar(holder.avatarView, cmt.uid, imageOptions);
        holder.nickNameView.setText(cmt.nickname);
        holder.contentView.setText(ParseMsgUtil.parseText(cmt.text, context, ComfunHelp.dipToPx(16.0F)));
        holder.eventTimeView.setText(GlobalData.formatTime(cmt.create_time));

        // onClick reads these tags, so they are reset on every bind; otherwise a reused row would
        // open the previous user.
        holder.avatarView.setTag(R.id.tag_uid, cmt.uid);
        holder.avatarView.setTag(R.id.tag_usercity, cmt.city);
        holder.avatarView.setTag(R.id.tag_username, cmt.nickname);


        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.ivAvater:
                // The uid tag is unboxed to long, so getView must have set it as a non-null Long.
                long uid = (Long)v.getTag(R.id.tag_uid);
                String name = (String)v.getTag(R.id.tag_username);
                String city = (String)v.getTag(R.id.tag_usercity);
                UserSceneActivity.launch((Activity)context, uid,name,city);
                break;

            default:
                break;
        }
    }

    public class ViewHolder {
        public ImageView avatarView;
        public TextView nickNameView;
        public TextView contentView;
        public TextView eventTimeView;
    }
}
