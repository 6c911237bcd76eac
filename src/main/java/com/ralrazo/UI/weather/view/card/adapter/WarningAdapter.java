/*
 * Binds weather warnings to list rows and opens one detail screen for any tapped row. Each row
 * shows the warning title. If the gradient color string parses into two or more colors, the row
 * gets a left-to-right gradient background and the gradient icon; otherwise it uses the stock
 * warning background and the plain icon. Taps do nothing until setSituationId supplies a non-empty
 * id, which goes into the jump link.
 */
package com.ralrazo.UI.weather.view.card.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.CUIProxy;
import com.nd.calendar.util.ColorHelper;

import java.util.List;

public class WarningAdapter extends EasyBaseAdapter<CityWeatherPageResult.Response.Result.Items_Type_111.Warning> implements View.OnClickListener {
    /**
     * Shared by every row; a tap builds its link from this value, not from the tapped warning.
     */
    public String situationId;

    public WarningAdapter(List<CityWeatherPageResult.Response.Result.Items_Type_111.Warning> dataList) {
        super(dataList, R.layout.layout_weather_main_warnning);
    }

    @Override
    public void bindView(EasyViewHolder viewHolder, int position, CityWeatherPageResult.Response.Result.Items_Type_111.Warning item) {
        ViewGroup ly = (ViewGroup) viewHolder.findView(R.id.layoutWarning);
        TextView text = (TextView) viewHolder.findView(R.id.tvWarningText);
        ImageView icon = (ImageView) viewHolder.findView(R.id.ivWarningIcon);

        text.setText(item.title);
        final int[] colors = ColorHelper.parseColors(item.gradientColors);
        // Fewer than two parsed colors falls back to the drawable resource, because a gradient
        // needs at least two color stops.
        boolean isGradientMode = colors.length >= 2;
        Drawable bg;
        ImageUtil imageUil;
        if (isGradientMode) {
            bg = createGradientDrawable(colors);
            imageUil = ImageUtil.withView(icon);
            imageUil.setUrl(item.gradientIcon);
            imageUil.into2(icon);
            ly.setBackground(bg);
        } else {
            imageUil = ImageUtil.withView(icon);
            imageUil.setUrl(item.icon);
            imageUil.into2(icon);
            ly.setBackgroundResource(R.drawable.bg_weather_new_warning);
        }
        // The same listener instance serves every row, so onClick cannot tell which warning was
        // tapped.
        viewHolder.getItemView().setOnClickListener(this);
    }

    /**
     * Reuses the warning background shape when it is a GradientDrawable. mutate() gives this row
     * its own copy, so the gradient does not alter other users of the same resource. Any other
     * drawable type is replaced by a fresh GradientDrawable.
     */
    public final Drawable createGradientDrawable(int[] colors) {
        final Drawable shape = ContextCompat.getDrawable(CUIProxy.getContext(), R.drawable.bg_weather_new_warning);
        GradientDrawable gradientDrawable;
        if (shape instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) shape.mutate();
        } else {
            gradientDrawable = new GradientDrawable();
        }
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }

    public void setSituationId(String situationId) {
        this.situationId = situationId;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(situationId)) {
            return;
        }
        // Example: a situationId of abc yields the relative link ?cAct=6&situs=abc.
        final String jumpUrl = "?cAct=6&situs=" + situationId;
        final Intent intent = JumpUrlControl.createIntentFromUrl(v.getContext(), jumpUrl);
        if (intent != null) {
            // The analytics event is sent only when an intent was built.
            Analytics.submitEvent(v.getContext(), 7000014);
            v.getContext().startActivity(intent);
        }
    }
}
