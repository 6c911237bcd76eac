/*
 * Shows five direction entries in one card and spins each direction icon to its angle once the
 * card scrolls into view. setData writes the labels and stores each direction as an Integer tag on
 * its icon. A scroll listener registered in initViews calls rotateAll when the card's top rises
 * past a threshold, and it clears isRotated when the top drops back near the screen bottom.
 * isRotated lets rotateAll run once per data bind, attach or reset. recycle removes the scroll
 * listener that initViews added.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.anim.GodDirectionRotateAnimation;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;

import java.util.ArrayList;

public class GodDirectCard extends AlmanacBaseCard {
    public TextView xiText;
    public TextView fuText;
    public TextView caiText;
    public TextView maleText;
    public TextView femaleText;
    public ImageView xiImage;
    public ImageView fuImage;
    public ImageView caiImage;
    public ImageView caiTextImage;
    public ImageView maleImage;
    public ImageView femaleImage;
    public ArrayList<TextView> directionTexts;
    /**
     * True once rotateAll has started the animations. attachContext, setData and markNotRotated
     * clear it so the icons can spin again.
     */
    public Boolean isRotated = Boolean.FALSE;

    /**
     * Y coordinate of the card's top in window pixels, which shrinks as the card scrolls up the
     * screen.
     */
    public int getViewTop() {
        int[] location = new int[]{0, 0};
        view.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Example: if the screen is 1920px and dip2px maps 100dp to 300px and 50dp to 150px, a top
     * below 1620 rotates and a top above 1770 resets. A top from 1620 to 1770 changes nothing.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int top = getViewTop();

            // 卡片顶部进入距屏幕底部100dp以内时开始旋转
            if (top < (ScreenUtil.getScreenHeight(context) - ScreenUtil.dip2px(context, 100))) {
                rotateAll();
            }

            // 卡片顶部退到距屏幕底部50dp以内时重置旋转状态
            if (top > (ScreenUtil.getScreenHeight(context) - ScreenUtil.dip2px(context, 50)) ) {
                markNotRotated();
            }
        }
    };

    /**
     * A tag of 3 gives 135. The tag must be an Integer set by setData, or the cast or the unboxing
     * throws.
     */
    public final int getRotationAngle(View v) {
        // 返回方向值 * 45
        return (int) (Integer) (v.getTag()) * 45;
    }

    public final void initViews(ViewGroup parent) {
        if (view != null) return;

        // Collects the five value labels and their five titles so that onApplyTheme can recolour
        // all ten.
        directionTexts = new ArrayList<TextView>();
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.hl_god_direction, parent, false);

        xiText = (TextView) view.findViewById(R.id.calendar_txt_xi_direction);
        fuText = (TextView) view.findViewById(R.id.calendar_txt_fu_direction);
        caiText = (TextView) view.findViewById(R.id.calendar_txt_cai_direction);
        maleText = (TextView) view.findViewById(R.id.calendar_txt_male_direction);
        femaleText = (TextView) view.findViewById(R.id.calendar_txt_female_direction);

        xiImage = (ImageView) view.findViewById(R.id.calendar_image_xi_direction);
        fuImage = (ImageView) view.findViewById(R.id.calendar_image_fu_direction);
        caiImage = (ImageView) view.findViewById(R.id.calendar_image_cai_direction);
        caiTextImage = (ImageView) view.findViewById(R.id.calendar_image_cai_direction_text);
        maleImage = (ImageView) view.findViewById(R.id.calendar_image_male_direction);
        femaleImage = (ImageView) view.findViewById(R.id.calendar_image_female_direction);

        directionTexts.add(xiText);
        directionTexts.add(fuText);
        directionTexts.add(caiText);
        directionTexts.add(maleText);
        directionTexts.add(femaleText);
        directionTexts.add(view.findViewById(R.id.calendar_txt_xi_direction_title));
        directionTexts.add(view.findViewById(R.id.calendar_txt_fu_direction_title));
        directionTexts.add(view.findViewById(R.id.calendar_txt_cai_direction_title));
        directionTexts.add(view.findViewById(R.id.calendar_txt_male_direction_title));
        directionTexts.add(view.findViewById(R.id.calendar_txt_female_direction_title));

        // The listener fires on scrolls anywhere in this view tree, and recycle removes it again.
        view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.submitEvent(context, 160008);
                Intent i = new Intent(context, UIWealthyDirectionAty.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        initViews(parent);
        // Clearing the flag after attach lets the icons animate again on the next scroll into
        // range.
        isRotated = Boolean.FALSE;
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems datas) {
        super.setData(datas);
        isRotated = Boolean.FALSE;

        GodDirectData data = (GodDirectData) datas;
        xiText.setText(data.xiShen);
        // Each direction int is boxed into an Integer tag, which getRotationAngle reads back.
        // caiTextImage shares caiImage's direction.
        xiImage.setTag(data.xiShenDirection);
        fuText.setText(data.fuShen);
        fuImage.setTag(data.fuShenDirection);
        caiText.setText(data.caiShen);
        caiImage.setTag(data.caiShenDirection);
        caiTextImage.setTag(data.caiShenDirection);
        maleText.setText(data.menVip);
        maleImage.setTag(data.menShenDirection);
        femaleText.setText(data.womenVip);
        femaleImage.setTag(data.womenShenDirection);
    }

    @Override
    public void onApplyTheme(ThemeConfig config) {
        super.onApplyTheme(config);

        for (TextView text : directionTexts) {
            text.setTextColor(Color.parseColor(config.almanacPage.normalTextColor));
        }
    }

    /**
     * Called when the card drops back near the bottom. The next rotateAll then restarts each icon
     * from 0 degrees.
     */
    public void markNotRotated() {
        isRotated = false;
    }

    /**
     * 按tag中的方向值，绕图片中心从0度旋转到对应角度
     */
    public final void rotateImage(ImageView imageView) {
        // The pivot is in absolute pixels at half the current size, so the image must already be
        // laid out. rotateAll checks only xiImage's height for that.
        RotateAnimation anim = new RotateAnimation(0, getRotationAngle(imageView),
                imageView.getWidth() / 2, imageView.getHeight() / 2);
        runAnimation(imageView, anim);
    }

    /**
     * 统一设置 动画的属性
     */
    public final void runAnimation(ImageView imageView, Animation anim) {
        // fillAfter keeps the icon at its end angle after the 1800 ms run, so it does not snap
        // back to 0.
        anim.setDuration(1800);
        anim.setFillAfter(true);
        imageView.startAnimation(anim);
    }

    /**
     * 同时旋转所有方向图标，每次绑定数据后只旋转一次
     */
    public void rotateAll() {
        synchronized (isRotated) {
            // Returns without animating if the icons already rotated, if setData has not tagged
            // xiImage yet, or if xiImage has no height because layout has not run.
            if (isRotated || xiImage.getTag() == null || xiImage.getHeight() == 0) {
                return;
            }
            isRotated = Boolean.TRUE;
        }

        // The caption image turns about a pivot at half the parent's width and height, while the
        // other icons turn about their own centres.
        GodDirectionRotateAnimation textAnim = new GodDirectionRotateAnimation(0, getRotationAngle(caiTextImage),
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);

        rotateImage(xiImage);
        rotateImage(fuImage);
        rotateImage(caiImage);
        runAnimation(caiTextImage, textAnim);
        rotateImage(maleImage);
        rotateImage(femaleImage);
    }

    @Override
    public void recycle() {
        super.recycle();
        // view is non-null here only after initViews has run.
        view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
}
