/*
 * Inflates the forty-day rain card and exposes its weather list, rain chart view, horizontal
 * scroller, rain hint list, hint layout, empty layout and title section through public fields. The
 * title section is bound by passing the card's title child to a nested
 * FortyDaysCardTitleViewHolder, so it shares this card's view tree instead of inflating its own
 * layout.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.Ctrl.MyHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.fortydays.view.FortyDaysRainView;

public class FortyDaysCardRainViewHolder extends BaseViewHolder {
    public RecyclerView weatherList;
    public FortyDaysRainView rainView;
    public MyHorizontalScrollView scrollView;
    public RecyclerView rainHintList;
    public LinearLayout hintLayout;
    public LinearLayout emptyLayout;
    /**
     * Created together with the holder, so it exists before the first setRootView and is rebound
     * on every later setRootView call.
     */
    public FortyDaysCardTitleViewHolder titleHolder = new FortyDaysCardTitleViewHolder();

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        weatherList = (RecyclerView) view.findViewById(R.id.rvWeather);
        View viewLine = view.findViewById(R.id.viewLine);
        rainView = (FortyDaysRainView) view.findViewById(R.id.rainView);
        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.scrollView);
        rainHintList = (RecyclerView) view.findViewById(R.id.rvRainHint);
        // Both the hint and the empty layout are looked up on every bind, and this holder sets the
        // visibility of neither.
        hintLayout = (LinearLayout) view.findViewById(R.id.layoutHint);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layoutEmpty);
        // If the card layout has no view with the title id, findViewById returns null and the
        // nested setRootView fails with a NullPointerException when it calls findViewById on that
        // null view.
        titleHolder.setRootView((ViewGroup) view.findViewById(R.id.title));
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_card_rain, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
