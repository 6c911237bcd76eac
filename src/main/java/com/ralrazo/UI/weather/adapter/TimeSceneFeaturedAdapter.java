/*
 * Binds featured scene posts to grid cards, each pairing a poster with a post. convert fills the
 * user's name and avatar, then the first photo, then the title. The text colors live in fields
 * that are applied on every bind. updateTextColors replaces them and redraws every card, but only
 * when a value actually changes.
 */
package com.ralrazo.UI.weather.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.UI.R;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

// 时间场景推荐列表
public class TimeSceneFeaturedAdapter extends BaseQuickAdapter<TimeSceneFeaturedAdapter.TimeSceneFeaturedItemBean, BaseViewHolder> {
    //标题字体颜色
    public int titleColor = Color.parseColor("#333333");
    //用户名字体颜色
    public int userNameColor = Color.parseColor("#666666");

    public TimeSceneFeaturedAdapter() {
        super(R.layout.view_card_time_scene_featured_item, null);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, TimeSceneFeaturedItemBean item) {
        // bindImage tolerates a null result, but bindTitle reads it directly, so result must be
        // non-null.
        bindUser(helper, item.user);
        bindImage(helper, item.result);
        bindTitle(helper, item.result);
    }

    public final void bindImage(@NonNull BaseViewHolder helper, PostInformationResult.Response.Result result) {
        // Without photos the placeholder drawable is shown directly; otherwise only the first
        // photo loads, with the same drawable as its placeholder.
        if (result == null || result.photos == null || result.photos.isEmpty()) {
            helper.setImageResource(R.id.iv_pic, R.drawable.bg_circle_scene);
            return;
        }
        ImageView imageView = helper.getView(R.id.iv_pic);

        ImageUtil imageUtil = ImageUtil.with(imageView.getContext());
        imageUtil.setUrl(result.photos.get(0).image);
        imageUtil.placeholder2(R.drawable.bg_circle_scene);
        imageUtil.into2(imageView);
    }

    public final void bindTitle(@NonNull BaseViewHolder helper, PostInformationResult.Response.Result result) {
        // The color is set on every bind so recycled cards pick up the latest value from
        // updateTextColors.
        helper.setTextColor(R.id.tv_title, titleColor);
        // Content is preferred; the address is shown when content is null or empty.
        if (TextUtils.isEmpty(result.content)) {
            helper.setText(R.id.tv_title, result.address);
        } else {
            helper.setText(R.id.tv_title, result.content);
        }
    }

    public final void bindUser(@NonNull BaseViewHolder helper, OtherUserInfo user) {
        helper.setTextColor(R.id.iv_userName, userNameColor);
        ImageView iv_userAvatar = helper.getView(R.id.iv_userAvatar);
        if (user != null) {
            helper.setText(R.id.iv_userName, user.nickname);
            ImageUtil imageUtil = ImageUtil.with(iv_userAvatar.getContext());
            imageUtil.setUrl(user.faceIcon);
            imageUtil.placeholder2(R.drawable.life_default_avatar);
            imageUtil.into2(iv_userAvatar);
        } else {
            helper.setText(R.id.iv_userName, "用户");
            iv_userAvatar.setImageResource(R.drawable.life_default_avatar);
        }
    }

    public static class TimeSceneFeaturedItemBean {
        public OtherUserInfo user; //用户数据
        public PostInformationResult.Response.Result result; //图片及场景数据
        public String text; //用户文案
    }

    /**
     * 更新字体颜色
     */
    public void updateTextColors(int titleColor, int userNameColor) {
        // Skips the full rebind when neither color changed.
        if (this.titleColor != titleColor || this.userNameColor != userNameColor) {
            this.titleColor = titleColor;
            this.userNameColor = userNameColor;
            notifyDataSetChanged();
        }
    }
}
