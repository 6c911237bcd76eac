/*
 * Shows an audio list screen for one AudioTab. Callers build the launch Intent with createIntent,
 * or with createIntentFromUrl, which fills an AudioTab from URL query values. The tab travels as a
 * serializable extra under KEY_PARAM. onCreate reads it back, puts its title in the title bar and
 * adds an AudioListFragment built from it into the fragment container.
 */
package com.ralrazo.UI.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.UI.ViewHolder.auto_view_holder.ActivityAudioListViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.UI.audio.fragment.AudioListFragment;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.UrlParse;

public class AudioListActivity extends ViewHolderActivity<ActivityAudioListViewHolder> {
    private static final String KEY_PARAM = "KEY_PARAM";

    public static Intent createIntent(Context context, AudioTab audioTab) {
        // Returns null instead of an Intent when either argument is missing, so callers must check
        // the result.
        if (context == null || audioTab == null) {
            return null;
        }

        Intent intent = new Intent(context, AudioListActivity.class);
        intent.putExtra(KEY_PARAM, audioTab);
        return intent;
    }

    public static Intent createIntentFromUrl(Context context, UrlParse urlParse) {
        if (urlParse == null) {
            return null;
        }

        AudioTab audioTab = new AudioTab();
        audioTab.backToAudioTabActivity = false;
        String title = urlParse.getString("title");
        // UrlParse keeps values as sent, so the title is URL-decoded here
        audioTab.title = title != null ? UrlCoder.decode(title) : null;
        audioTab.dalnenoAdPid= urlParse.getString("flowAdPid");
        audioTab.dalnenoBusinessBannerAdPid = urlParse.getString("bannerAdPid");
        // Missing parameters fall back to defaults: calcDimension becomes 1 and xmAlbumTitleRule
        // becomes 0.
        audioTab.calcDimension = urlParse.getInt("calcDimension",1);
        audioTab.xmApiType = urlParse.getString("xmApiType");
        audioTab.xmAlbumTitleRule = urlParse.getInt("xmAlbumTitleRule", 0);
        String xmColumnId = urlParse.getString("xmColumnId");
        // A non-numeric column id such as "abc" is logged and skipped, which leaves xmColumnId at
        // the AudioTab default.
        if (!TextUtils.isEmpty(xmColumnId)) {
            try {
                audioTab.xmColumnId = Long.parseLong(xmColumnId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The context null check happens inside createIntent, so a null context also yields null
        // here.
        return createIntent(context, audioTab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view holder must be set before viewHolder.titleBar is used on the following lines.
        setViewHolder(new ActivityAudioListViewHolder());
        StatusBarHelper.setTranslucentActivity(this);
        StatusBarHelper.addStatusBarPadding(viewHolder.titleBar);
        viewHolder.titleBar.setBackClick(v -> onBackClick(v));

        Intent data = getIntent();
        if (data != null) {
            try {
                // If the extra is absent or of another type, the cast or the title access throws,
                // and the catch below closes the screen instead of showing it without a list.
                AudioTab audioTab = (AudioTab) data.getSerializableExtra(KEY_PARAM);
                // 设置标题
                viewHolder.titleBar.setTitle(audioTab.title);

                // 打开Fragment
                AudioListFragment audioListFragment = AudioListFragment.newInstanceWithMode(audioTab, false);
                getSupportFragmentManager().beginTransaction()
                        .add(viewHolder.fragmentContainer.getId(), audioListFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }
}
