/*
 * Binds a list of topics one per row, each row showing a cover image whose height follows its
 * width, a title, a count, and either a status label or a start–end date range. The list is held
 * by reference: addTopics, setTopics and clearTopics do not notify, while trimTopics drops the
 * first 30 entries once 200 or more are held and then notifies. The cover URL is built with
 * imageSize, which stays 0 until setImageSize is called. The cover's tag records the last URL
 * bound, so the placeholder is reset only when the URL changes.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.AutoResizeImageLoadingListener;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.utils.DateUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class TopicAdapter extends MyBaseAdapter {
    public int imageSize;

    public ArrayList<TopicInfo> topics;
    public LayoutInflater inflater;
    public Context context;
    public ImageOptions imageOptions;

    public TopicAdapter(Context context, ArrayList<TopicInfo> topics, ImageOptions imageOptions) {
        this.context = context;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = imageOptions;
    }

    public void addTopics(ArrayList<TopicInfo> topics) {
        this.topics.addAll(topics);
    }

    public void trimTopics() {
        try {
            // For example, 230 topics become 200; below 200 nothing is removed, but the adapter
            // still notifies.
            if (this.topics.size() >= 200) {
                Iterator<TopicInfo> iterator = this.topics.iterator();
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

    public void clearTopics() {
        // Swaps in a new list rather than clearing, and does not notify.
        this.topics = new ArrayList<TopicInfo>();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TopicInfo getItem(int position) {
        return this.topics.get(position);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicInfo topic = getItem(position);
        // getItem uses ArrayList.get, which throws when out of range, so this is reached only for
        // a null element.
        if (topic == null) {
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_list_item, null);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.topicName = (TextView) convertView.findViewById(R.id.topic_name);
            holder.topicNum = (TextView) convertView.findViewById(R.id.topic_num);
            holder.time = (TextView) convertView.findViewById(R.id.tvTime);
            holder.state = (TextView) convertView.findViewById(R.id.tvState);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
            int measuredWidth = holder.cover.getMeasuredWidth();
            // A freshly inflated cover has not been laid out and measures 0, so it is measured
            // against an exact screen-width spec instead.
            if (measuredWidth == 0) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context),
                        View.MeasureSpec.EXACTLY);
                // A height spec of 0 is UNSPECIFIED mode with size 0, so only the width constrains
                // the measure.
                holder.cover.measure(widthMeasureSpec, 0);
                measuredWidth = holder.cover.getMeasuredWidth();
            }
            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
            // Keeps a 160:49 ratio, so a 1080 px width gives 330.75, truncated to 330; the height
            // is fixed at inflation and reused rows keep it.
            int height = (int) (measuredWidth * 49.0 / 160);
            params.height = height;
            holder.cover.setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imageUrl = SceneCom.getInstance(context).buildPhotoFileName(topic.cover, imageSize);
        holder.topicName.setText(topic.title);
        holder.topicNum.setText(String.valueOf(topic.topicNum));
        // Status 1 shows the state label; INVISIBLE rather than GONE keeps the date's space, so
        // the layout does not shift between the two cases.
        if (topic.status == 1) {
            holder.state.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            holder.state.setVisibility(View.INVISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            String start = DateUtil.formatMillis("yyyy年M月d日",
                    DateUtil.secondsToMillis(topic.createTime));
            String end = DateUtil.formatMillis("yyyy年M月d日",
                    DateUtil.secondsToMillis(topic.endTime));
            holder.time.setText(start + "-" + end);
        }
        Object tagObj = holder.cover.getTag();
        // Resetting the placeholder only on a URL change avoids a flash when the same row is bound
        // again; a loading image of 0 falls back to transparent.
        if (tagObj == null || !tagObj.equals(imageUrl)) {
            int imgId = imageOptions.getLoadingImage();
            if (imgId == 0) {
                imgId = R.color.transparent;
            }
            holder.cover.setImageResource(imgId);
            holder.cover.setTag(imageUrl);
        }
        ImageUtil img = ImageUtil.withView(holder.cover);
        img.applyOptions(imageOptions);
        img.setUrl(imageUrl);
        img.intoTarget(new AutoResizeImageLoadingListener(holder.cover, imageUrl));

        // Hides the divider under the last row only.
        if (position + 1 == getCount()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setTopics(ArrayList<TopicInfo> topics) {
        this.topics = topics;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public static class ViewHolder {
        public ImageView cover;
        public TextView topicName;
        public TextView topicNum;
        public TextView time;
        public TextView state;
        public View divider;
    }
}
