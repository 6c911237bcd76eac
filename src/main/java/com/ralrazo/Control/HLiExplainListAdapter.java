/*
 * Fills a list with explanation entries, each showing a bracketed noun, an optional original name,
 * a description and an optional link row. Rows reuse views through ViewHolder tags. The link view
 * carries its entry as a tag, which the shared click listener reads back. For urlType 2 the click
 * starts an APK download through DownloadService; any other type opens the URL in a viewer.
 */
package com.ralrazo.Control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.nd.android.update.DowningTaskItem;
import com.nd.android.update.DownloadService;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.List;

/**
 * 黄历解释表适配器类
 */
public class HLiExplainListAdapter extends MyBaseAdapter {

    /**
     * The caller must pass a Context from which startActivity can be called, since the click
     * listener uses it.
     */
    public Context context = null;
    public List<HuangLiExplainInfo> data = null;
    public LayoutInflater inflater = null;
    /**
     * Zero means no custom noun color is applied.
     */
    public int textColor;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            HuangLiExplainInfo tag = (HuangLiExplainInfo) arg0.getTag();
            if (tag == null)
                return;

            // For downloads, getNoun supplies the download URL, and getUrl supplies the title and
            // file name. Nothing happens without a network connection.
            if (tag.getUrlType() == 2) {
                if (!HttpToolKit.isNetworkAvailable(context)) {
                    return;
                }
                DowningTaskItem item = new DowningTaskItem();
                item.setUrl(tag.getNoun());
                item.setDirPath("/91Calendar/soft");
                item.setTitle(tag.getUrl());
                item.setProgress(4500);

                String fileName = getFileName(tag.getUrl());
                // The text ".apk" may appear anywhere in the name, ignoring case; otherwise the
                // file name becomes the noun plus ".apk".
                if (fileName != null && fileName.toLowerCase().lastIndexOf(".apk") != -1) {
                    item.setFileName(fileName);
                } else {
                    item.setFileName(tag.getNoun() + ".apk");
                }

                DownloadService.startDownload(context, item);

            } else {
                String url = tag.getUrl();
                if (url != null && url.length() > 0) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    // A URL that no app can open is ignored.
                    try {
                        context.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        // no app can open this url
                    }
                }
            }
        }
    };



    /**
     * 解析出url中最后一个'/'之后的文件名称
     * 
     * @param url
     * @return 文件名称
     *         url为空或不包含'/'时返回null
     */
    public static String getFileName(String url) {
        return parseFileName(url);
    }


    /**
     * For example, "a/b/c.apk" gives "c.apk", "a/b/" gives an empty string, and "c.apk" with no
     * slash gives null.
     */
    public static String parseFileName(String url) {
        if (url == null || url.length() <= 0)
            return null;

        int from = url.lastIndexOf('/');
        if (from != -1)
            return url.substring(from + 1);

        return null;

    }



    public HLiExplainListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<HuangLiExplainInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data != null ? this.data.size() : 0;
    }

    /**
     * Returns the position itself rather than the list entry.
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public class ViewHolder {
        public TextView nounView;
        public TextView origNameView;
        public TextView explainView;
        public TextView adLinkView;
    }

    @Override
    public View getView(int index, View retView, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        HuangLiExplainInfo hExplainInfo = null;

        if (retView == null) {
            retView = inflater.inflate(R.layout.hl_explain_item, arg2, false);
            viewHolder = new ViewHolder();
            viewHolder.nounView = (TextView) retView.findViewById(R.id.hlNounId);
            viewHolder.origNameView = (TextView) retView.findViewById(R.id.hlNounOrigId);
            viewHolder.explainView = (TextView) retView.findViewById(R.id.hlNounExplainId);
            viewHolder.adLinkView = (TextView) retView.findViewById(R.id.hlExplain_AdLink);
            retView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) retView.getTag();
        }

        // A null entry clears the text fields and hides the link. It leaves the original-name
        // view's visibility and the noun color as they were.
        hExplainInfo = data.get(index);
        if (hExplainInfo == null) {
            viewHolder.nounView.setText("");
            viewHolder.origNameView.setText("");
            viewHolder.explainView.setText("");
            viewHolder.adLinkView.setVisibility(View.GONE);
            return retView;
        }

        if (textColor != 0) {
            viewHolder.nounView.setTextColor(textColor);
        }

        String modernName = hExplainInfo.getModernName();
        String originName = hExplainInfo.getOrigName();

        viewHolder.nounView.setText("【" + hExplainInfo.getNoun() + "】");

        //设置原名
        if (originName != null && originName.length() > 0 && modernName != null
                && !modernName.equals(originName)) {
            viewHolder.origNameView.setText("（" + originName + "）");
            viewHolder.origNameView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.origNameView.setVisibility(View.GONE);
        }
        //设置详细说明
        viewHolder.explainView.setText(hExplainInfo.getDescribe());

        int urlType = hExplainInfo.getUrlType();
        String url = hExplainInfo.getUrl();
        // The link row is hidden for urlType 0 or an empty URL; urlType 2 uses the download text,
        // and any other type uses the more text.
        if (urlType == 0 || url == null || url.length() <= 0) {
            viewHolder.adLinkView.setVisibility(View.GONE);
        } else {
            Spanned spNounView = null;
            if (urlType == 2) {
                String explainText = context.getString(R.string.explain_link_download);
                spNounView = Html.fromHtml(explainText + "<font color='#ef9400'><b> >> </b></font>");
            } else {
                String explainText = context.getString(R.string.explain_link_more);
                spNounView = Html.fromHtml(explainText + "<font color='#ef9400'><b> >> </b></font>");
            }

            viewHolder.adLinkView.setText(spNounView);
            viewHolder.adLinkView.setVisibility(View.VISIBLE);

            viewHolder.adLinkView.setOnClickListener(itemClickListener);
            // The click listener reads this tag to find the entry, so the tag must be the
            // HuangLiExplainInfo.
            viewHolder.adLinkView.setTag(hExplainInfo);

            viewHolder.nounView.setTextColor(context.getResources().getColor(
                    R.color.calendar_ad_text));
        }

        return retView;
    }
}
