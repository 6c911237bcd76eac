/*
 * Describes one audio tab by its title, its ad placement ids and a return flag, on top of the
 * loader settings it inherits from XmlyParam.
 */
package com.ralrazo.UI.audio.bean;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.ralrazo.UI.audio.data.XmlyParam;

import java.util.Objects;

@Keep
public class AudioTab extends XmlyParam {
    /**
     * tab 标题名称
     */
    public String title;

    /**
     * 广告位pid
     */
    public String dalnenoAdPid;
    /**
     * Compared in equals and included in hashCode.
     */
    public String dalnenoBusinessBannerAdPid;

    public boolean backToAudioTabActivity = true;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioTab)) {
            return false;
        }
        AudioTab audioTab = (AudioTab) o;
        // super.equals also requires the inherited XmlyParam fields to match, so two tabs that
        // differ only in loader settings are unequal.
        return super.equals(o) && Objects.equals(title, audioTab.title) && Objects.equals(dalnenoAdPid, audioTab.dalnenoAdPid) && Objects.equals(dalnenoBusinessBannerAdPid, audioTab.dalnenoBusinessBannerAdPid) && Objects.equals(backToAudioTabActivity, audioTab.backToAudioTabActivity);
    }

    @Override
    public int hashCode() {
        // Leaves out the inherited fields but stays consistent with equals, because any two equal
        // tabs also share these four values.
        return Objects.hash(title, dalnenoAdPid, dalnenoBusinessBannerAdPid, backToAudioTabActivity);
    }
}
