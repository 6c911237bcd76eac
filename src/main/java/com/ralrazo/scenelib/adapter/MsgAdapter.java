/*
 * Lists scene messages with the actor's avatar, nickname, text, time and a scene photo thumbnail.
 * The list starts null, so setMessages must be called before appendMessages or getItem. When a
 * target type and id are set, both calls scan the incoming batch for that message and insert one
 * marker entry with id -1 just before it, at most once per adapter. getView draws non-positive ids
 * as a separate early view and the rest as message rows. Tapping an avatar opens the actor's
 * scenes and tapping the photo opens the scene detail, using the row position stored in each
 * view's tag.
 */
package com.ralrazo.scenelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.common.EmojiParser;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.ParseMsgUtil;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneMsg;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends MyBaseAdapter implements View.OnClickListener {
    public List<SceneMsg>       messages;
    public LayoutInflater       inflater;
    public ImageOptions         imageOptions;
    public Context              context;
    public SceneConst.MESSAGE_TYPE targetType;
    public long                 targetId;
    /**
     * Cleared after the first marker is inserted, so later batches get none.
     */
    public boolean              insertMarkerEnabled = true;


    public MsgAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The marker goes into the passed batch itself before it is appended; no view refresh is
     * triggered here.
     */
    public void appendMessages(ArrayList<SceneMsg> appendixMsgs) {
        insertEarlyMarker(appendixMsgs);

        this.messages.addAll(appendixMsgs);
    }

    /**
     * Walks the list to the first message whose type equals targetType and whose id equals
     * targetId. Example: for [a, b, T, c] with T at index 2, a marker with id -1 is placed at
     * index 2, giving [a, b, marker, T, c], and insertion is switched off. If T is at index 0,
     * nothing is inserted and the flag stays on, so a later batch can still get a marker. With
     * targetType null, no message matches.
     */
    public final void insertEarlyMarker(List<SceneMsg> targetList) {
        if (!insertMarkerEnabled) {
            return;
        }

        int size = targetList.size();
        for (int i = 0; i < size; i++) {
            SceneMsg msg = targetList.get(i);
            if (targetType != null && targetType.equals(msg.mType)
                    && msg.id == targetId) {
                if (i > 0) {
                    // placeholder entry (id -1) marking where earlier messages begin
                    SceneMsg earlyMsg = new SceneMsg();
                    earlyMsg.id = -1;
                    targetList.add(i, earlyMsg);
                    insertMarkerEnabled = false;
                }

                break;
            }
        }
    }

    /**
     * Builds a minimal SceneInfo from the message's scene id and photo id, marked as coming from
     * the network, and starts the detail screen; the context must be an Activity.
     */
    public void openScene(int position) {
        SceneMsg msg = getItem(position);
        SceneInfo info = new SceneInfo();
        info.id = msg.scene_id;
        info.from_net = SceneInfo.FROM_NET;
        info.cover = msg.photo_id;
        SceneDetailActivity.start((Activity)context, info);
    }

    public final View getEarlyView(View convertView) {
        // Message rows carry a MsgHolder tag and early views carry none, so only an untagged
        // recycled view is reused here; any tagged one is replaced by a fresh inflation.
        if (convertView == null || convertView.getTag() != null) {
            return LayoutInflater.from(context).inflate(R.layout.scene_item_msg_early, null);
        }
        return convertView;
    }

    @Override
    public SceneMsg getItem(int position) {
        // No range check, and it depends on setMessages having run.
        return messages.get(position);
    }

    public final View bindMsgView(int position, View convertView, SceneMsg msg, boolean isLastOfItem) {
        MsgHolder holder;
        // An untagged recycled view is an early view and cannot show a message, so a new row is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.scene_item_msg, null);
            holder = new MsgHolder();

            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvater);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.eventTimeView = (TextView) convertView.findViewById(R.id.tvEventTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvContent);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.originalCmtView = (TextView) convertView.findViewById(R.id.tvOriginalCmt);
            holder.dividerView = convertView.findViewById(R.id.divider);

            holder.imageView.setOnClickListener(this);
            holder.avatarView.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (MsgHolder) convertView.getTag();
        }

        GlobalData.displayAvatar(holder.avatarView, msg.actor,  imageOptions);
        holder.nickNameView.setText(msg.actor_nickname);

        int fontHeight = ComfunHelp.dipToPx(24.0F);
        // With a reply, the reply becomes the main text and the body shows above it as the quoted
        // original, hidden when empty; without a reply, only the body is shown.
        if (!TextUtils.isEmpty(msg.reply)) {
            // The converted text is written back into the message, so each later bind converts the
            // already converted text again.
            msg.body = EmojiParser.getInstance(context).convertEmoji(msg.body);
            holder.originalCmtView.setText(ParseMsgUtil.parseText(msg.body, context, fontHeight));
            msg.reply = EmojiParser.getInstance(context).convertEmoji(msg.reply);
            holder.contentView.setText(ParseMsgUtil.parseText(msg.reply, context, fontHeight));
            holder.originalCmtView.setVisibility(TextUtils.isEmpty(msg.body) ? View.GONE : View.VISIBLE);
        } else {
            msg.body = EmojiParser.getInstance(context).convertEmoji(msg.body);
            holder.contentView.setText(ParseMsgUtil.parseText(msg.body, context, fontHeight));
            holder.originalCmtView.setVisibility(View.GONE);
        }

        holder.eventTimeView.setText(GlobalData.formatTime(msg.event_time));

        SceneCom com = SceneCom.getInstance(context);
        // The thumbnail name is built from the photo id at size 200, with a solid color
        // placeholder until the image loads.
        String coveUrl = com.buildPhotoFileName(msg.photo_id, 200);

        ImageUtil imageUtil = ImageUtil.withView(holder.imageView);
        imageUtil.placeholder2(R.color.scene_no_pic);
        imageUtil.setUrl(coveUrl);
        imageUtil.into2(holder.imageView);
        // These position tags let onClick find the message for whichever row the view is currently
        // showing.
        holder.imageView.setTag(position);
        holder.avatarView.setTag(position);

        // The divider is shown only when the flag passed in is true.
        if (!isLastOfItem) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setImageOptions(ImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }


    @Override
    public int getCount() {
        if (messages == null) {
            return 0;
        }

        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneMsg msg = getItem(position);
        View view = null;
        // Only positive ids are real messages; the -1 marker and any id of 0 or below get the
        // early view.
        if (msg.id > 0) {
            // Becomes true when this message is the last row or the next entry is the marker; in
            // [a, b, marker, T] this holds for b and T.
            boolean isLastOfItem = false;
            if (position < getCount() - 1) {
                SceneMsg msgNext = getItem(position + 1);
                if (msgNext.id < 0) {
                    isLastOfItem = true;
                }
            }
            if (position == getCount() - 1) {
                isLastOfItem = true;
            }

            // The flag is inverted here, so the divider is hidden under those rows and shown under
            // the others.
            view = bindMsgView(position, convertView, msg, !isLastOfItem);
        } else {
            view = getEarlyView(convertView);
        }

        return view;
    }

    public void setMessages(List<SceneMsg> messages) {
        // The marker is inserted into the caller's list, which the adapter then keeps without
        // copying, so later changes to that list show up here.
        insertEarlyMarker(messages);
        this.messages = messages;
    }

    /**
     * The target id and type must be set before setMessages for the marker scan to find anything.
     */
    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(SceneConst.MESSAGE_TYPE targetType) {
        this.targetType = targetType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvater: {
                int position = (Integer) v.getTag();
                SceneMsg msg = getItem(position);
                UserSceneActivity.launch((Activity)context, msg.actor, msg.actor_nickname, msg.city);
            }
            break;
            case R.id.ivImage: {
                int position = (Integer) v.getTag();
                openScene(position);
            }
            break;

            default:
                break;
        }
    }

    public static class MsgHolder {
        public ImageView avatarView;
        public TextView  nickNameView;
        public TextView  contentView;
        public TextView  originalCmtView;
        public TextView  eventTimeView;
        public ImageView imageView;
        public View      dividerView;
    }
}
