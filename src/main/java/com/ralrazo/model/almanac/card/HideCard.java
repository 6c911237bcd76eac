/*
 * Shows a switch row that expands or collapses a list of other almanac cards and remembers the
 * choice under the hl_info_switch config key. refreshSwitchState reads the stored flag and hands
 * it to applyState, which sets the row's label, icon and tag and shows or hides each card given to
 * setCards. A click reads the row's tag, tells the listener the new state and stores it, but does
 * not call applyState itself. initViews must have run before applyState, since applyState uses the
 * switch views.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.PrepareShowUtil;
import com.nd.calendar.common.ConfigHelper;

import java.util.ArrayList;

public class HideCard extends AlmanacBaseCard {
    public TextView switchText;
    public View switchRow;
    public ImageView switchIcon;
    /**
     * Optional, since the click handler checks it for null before calling it.
     */
    public OnHideStateChangeListener stateChangeListener;
    public ArrayList<BaseCard> cards;

    public interface OnHideStateChangeListener {
        /**
         * called when hide state changed
         * @param expanded  true::uncollapsed
         */
        public void onHideStateChanged(boolean expanded);
    };

    public void refreshSwitchState() {
        // Defaults to 1 when nothing is stored, so the cards start expanded.
        int flag = ConfigHelper.getInstance(context.getApplicationContext()).getInt("hl_info_switch", 1);
        applyState(flag + "");
    }

    public final void initViews(ViewGroup parent) {
        if (view != null) return;

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.hl_hide_layout, parent, false);

        switchRow = view.findViewById(R.id.hl_switch);
        switchText = (TextView) switchRow.findViewById(R.id.tvHlSwitch);
        switchIcon = (ImageView) switchRow.findViewById(R.id.ivHlSwitch);
        switchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the state a click moves to: "1" while collapsed and "0" while
                // expanded. applyState must therefore have set it before the first click.
                String state = v.getTag().toString();
                boolean newState = state.equals("0") ? false : true;
                if (stateChangeListener != null) {
                    stateChangeListener.onHideStateChanged(state.equals("1") ? true : false);
                }

                ConfigHelper cfgHelper = ConfigHelper.getInstance(context.getApplicationContext());
                // Stores the same state that was passed to the listener, 1 for expanded and 0 for
                // collapsed.
                cfgHelper.putInt("hl_info_switch", newState ? 1 : 0);
                cfgHelper.commitEdits();
            }
        });

    }

    public void setCards(ArrayList<BaseCard> cards) {
        this.cards = cards;
    }

    public void setStateChangeListener(OnHideStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void applyState(String state) {
        boolean hide = false;
        // State "0" collapses the cards. The tag becomes "1" so the next click expands, and each
        // card is set to GONE below.
        if (state.equals("0")) {
            switchRow.setTag("1");
            switchText.setText("\u67e5\u770b\u5b8c\u6574\u9ec4\u5386");
            switchIcon.setImageResource(R.drawable.switch_expand);
        } else {
            switchRow.setTag("0");
            switchText.setText("\u6536\u8d77");
            // In this branch the cards become visible, and with hide true each one first goes
            // through PrepareShowUtil.prepareShow.
            hide = true;
            switchIcon.setImageResource(R.drawable.switch_hide);
        }

        // With a null or empty cards list, only the switch row is updated.
        if (cards != null && cards.size() > 0) {
            for (BaseCard i : cards) {
                View view = i.getView2();

                if (hide) {
                    PrepareShowUtil.prepareShow(i);
                }

                // Any state other than "0", such as "1", shows the cards.
                view.setVisibility(state.equals("0") ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        initViews(parent);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems datas) {
        super.setData(datas);
    }

    @Override
    public void onApplyTheme(ThemeConfig config) {
        super.onApplyTheme(config);
    }

    public View getCardView() {
        return getView2();
    }
}
