/*
 * Shows one page per warning item in a ViewPager and fills each page with the title, content,
 * icon, background, defence advice, publish time, level swatches and a native banner ad. Page
 * views and ad cards are cached by position and reused on every later instantiateItem, which
 * refills the view through fillPage. Callers supply data through setItems and then call
 * notifyDataSetChanged. That call arms resetCount so the next getItemPosition calls force the
 * pager to rebuild its pages.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.request.WarningRequest.WarningResult;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.normal.NativeAdCardData;
import com.jalveDex.card.normal.card.NativeBannerAdCard;
import com.nd.todo.common.Const;

import java.util.ArrayList;
import java.util.List;

public class WarningPagerAdapter extends PagerAdapter {
    public Context context;

    /**
     * Page views keyed by position. Entries are only added, never removed, so a position always
     * gets back the view it first inflated.
     */
    public SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Number of upcoming getItemPosition calls that still answer POSITION_NONE.
     */
    public int resetCount = 0;
    public List<WarningResult.Response.Result.Items> items;
    /**
     * Ad cards keyed by page index, so each page obtains its banner card once and reuses it on
     * later fills.
     */
    public SparseArray<BaseCard> cards = new SparseArray<>();
    public CardManager cardManager = new MainCardManager();

    public WarningPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The index must be below items.size(), because items.get is not range-checked here. A cached
     * view can be filled again, so every section resets its own state.
     */
    public final void fillPage(View view, int index) {
        WarningResult.Response.Result.Items item = items.get(index);
        ((TextView) view.findViewById(R.id.warning_detail_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.warning_detail_content)).setText(item.content);
        ImageUtil iconLoader = ImageUtil.with(view.getContext());
        iconLoader.load(item.icon);
        iconLoader.into((ImageView) view.findViewById(R.id.warning_detail_icon));
        LinearLayout layout_warning_backgroud = (LinearLayout) view.findViewById(R.id.warning_backgroud);
        ImageUtil backgroundLoader = ImageUtil.with(view.getContext());
        backgroundLoader.load(item.bgImg);
        backgroundLoader.intoBackground(layout_warning_backgroud);
        View defence_layout = view.findViewById(R.id.warning_defence_layout);
        // item.defend must be non-null because trim is called on it. Whitespace-only advice counts
        // as empty, and INVISIBLE still keeps the layout's space.
        if (TextUtils.isEmpty(item.defend.trim())) {
            defence_layout.setVisibility(View.INVISIBLE);
        } else {
            defence_layout.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.warning_defence_content)).setText(item.defend);
        }
        // pubtime is parsed with the seconds pattern and then printed through the five-field
        // pattern, so no seconds are shown.
        DateInfo info = new DateInfo(item.pubtime, Const.DATETIME_FORMAT.DATETIME_SECONDS);
        String time = info.getDateTime("%04d-%02d-%02d %02d:%02d");
        ((TextView) view.findViewById(R.id.warning_public_time)).setText(time);
        int levelIndex = item.levelIndex;
        ArrayList<String> colors = item.levelColors;
        LinearLayout colorLevelLayout = (LinearLayout) view.findViewById(R.id.level_layout);
        // Clears swatches left from an earlier fill of this cached view; without this they would
        // pile up.
        colorLevelLayout.removeAllViews();
        if (colors != null && !colors.isEmpty()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < colors.size(); i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 3dp margin on each side gives 6dp between neighbouring swatches.
                layoutParams.leftMargin = ScreenUtil.dip2px(context, 3);
                layoutParams.rightMargin = ScreenUtil.dip2px(context, 3);
                View item_view = inflater.inflate(R.layout.warning_detail_item_color_level, null, false);
                item_view.setLayoutParams(layoutParams);
                String color = colors.get(i);
                colorLevelLayout.addView(item_view);
                ((ImageView) item_view.findViewById(R.id.color)).setBackgroundColor(Color.parseColor(color));
                // Only the swatch whose index equals levelIndex shows its indicator. With 4
                // colours and levelIndex 2, only the third one does, and an out-of-range
                // levelIndex shows none.
                item_view.findViewById(R.id.indicate).setVisibility(levelIndex == i ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // 气象预警广告
        BaseCard nativeBannerAdCard = cards.get(index);
        // A card is created only when none is cached for this index.
        if (!TextUtils.isEmpty("102239") && nativeBannerAdCard == null) {
            FrameLayout bottom_native_banner_layout = (FrameLayout) view.findViewById(R.id.fl_bottom_native_banner);
            NativeAdCardData nativeAdCardData = new NativeAdCardData();
            nativeAdCardData.dalnenoAdPid = "102239";
            nativeBannerAdCard = cardManager.obtainCard(view.getContext(), nativeAdCardData, bottom_native_banner_layout);
            if (nativeBannerAdCard instanceof NativeBannerAdCard) {
                NativeBannerAdCard bannerAdCard = (NativeBannerAdCard) nativeBannerAdCard;
                bottom_native_banner_layout.addView(bannerAdCard.getView2(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bannerAdCard.refresh();
                // The card is cached only when it is a NativeBannerAdCard, so another card type
                // makes the next fill obtain a card again.
                cards.put(index, nativeBannerAdCard);
            }
            bottom_native_banner_layout.setVisibility(View.VISIBLE);
        } else {
            // A page whose card is already cached just shows the existing banner container again.
            view.findViewById(R.id.fl_bottom_native_banner).setVisibility(nativeBannerAdCard != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置预警列表
     *
     * @param items
     */
    public void setItems(List<WarningResult.Response.Result.Items> items) {
        // This does not notify the pager; callers must call notifyDataSetChanged afterwards.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same object.
        return view == obj;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public int getItemPosition(Object o) {
        // After notifyDataSetChanged with 3 items, the next 3 calls return POSITION_NONE and later
        // calls fall back to the default answer. This makes the pager drop and re-instantiate its
        // pages.
        if (resetCount > 0) {
            resetCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(o);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A cached view may still sit in a parent from an earlier add, so it is detached below
        // before being added to the container.
        View item_view = viewCache.get(position, null);
        if (item_view == null) {
            item_view = LayoutInflater.from(context).inflate(R.layout.warning_detail_item, null, false);
            viewCache.put(position, item_view);
        }
        fillPage(item_view, position);
        try {
            ViewParent parent = item_view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(item_view);
            }
            ((ViewPager) container).addView(item_view);
        } catch (Exception e) {
            // Failures while detaching or adding are only printed, and the view is still returned.
            e.printStackTrace();
        }
        return item_view;
    }

    @Override
    public void notifyDataSetChanged() {
        // resetCount is set before the superclass call, because that call triggers the
        // getItemPosition checks.
        resetCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
