/*
 * Lets the user pick a year on four digit wheels, thousands down to units, and keeps the int year
 * in step with them. The constructor binds the wheels from the content view and then gives each a
 * numeric adapter; the units wheel offers 1 to 9 while the thousands digit is 0 and 0 to 9
 * otherwise, so in the first case its item index is the digit minus one. setYear pushes a value
 * onto the wheels, and every finished scroll rebuilds year from them. The cancel button only
 * dismisses the window.
 */
package com.ralrazo.Ctrl;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class YearPopupWindow extends PopupWindow implements OnWheelScrollListener, View.OnClickListener {

    public int year;
    public WheelView thousandsWheel;
    public WheelView hundredsWheel;
    public WheelView tensWheel;
    public WheelView unitsWheel;
    public Button cancelButton;
    public View popupView;

    /**
     * popupView is assigned before bindViews, and the adapters are built after it, because
     * configureWheel needs both the view's context and the bound wheels.
     */
    public YearPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        popupView = contentView;
        bindViews();
        setupWheels();
    }

    public void setupWheels() {
        initWheelAdapters();
    }

    /**
     * Every wheel shows seven items on a plain white background without shadow drawing; callers
     * here do not keep the returned adapter.
     */
    public NumericWheelAdapter configureWheel(WheelView wheel, int min, int max, boolean isCircle) {

        NumericWheelAdapter adapter = new NumericWheelAdapter(popupView.getContext(), min, max, "");
        adapter.setTextColor(Color.BLACK);
        wheel.setViewAdapter(adapter);
        wheel.setCyclic(isCircle);
        wheel.setVisibleItems(7);
        wheel.set_res_id_bg(R.drawable.white);
        wheel.set_is_draw_shadow(false);
        wheel.setShadowsScale(0.2f);
        return adapter;
    }

    public void bindViews() {
        thousandsWheel = (WheelView) popupView.findViewById(R.id.yearone);
        hundredsWheel = (WheelView) popupView.findViewById(R.id.yeartwo);
        tensWheel = (WheelView) popupView.findViewById(R.id.yearthree);
        unitsWheel = (WheelView) popupView.findViewById(R.id.yearfour);
        cancelButton = (Button) popupView.findViewById(R.id.setCancardateId);

        thousandsWheel.addScrollingListener(this);
        hundredsWheel.addScrollingListener(this);
        tensWheel.addScrollingListener(this);
        unitsWheel.addScrollingListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void initWheelAdapters() {
        configureWheel(thousandsWheel, 0, 9, false);
        configureWheel(hundredsWheel, 0, 9, false);
        configureWheel(tensWheel, 0, 9, false);
        configureWheel(unitsWheel, 1, 9, false);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        syncWheels();
    }

    /**
     * Example: 2024 puts the wheels on 2, 0, 2, switches the units wheel to 0 to 9 and selects
     * index 4. For 57 the thousands digit is 0, so the 1 to 9 adapter is used and index 7 - 1 = 6
     * shows 7; for 50 the index would be -1 and is clamped to 0, showing 1.
     */
    public final void syncWheels() {
        if (thousandsWheel != null)
            thousandsWheel.setCurrentItem(year / 1000, false);
        if (hundredsWheel != null)
            hundredsWheel.setCurrentItem(year / 100 % 10, false);
        if (tensWheel != null)
            tensWheel.setCurrentItem(year / 10 % 10, false);
        if (unitsWheel != null) {
            int u;
            // with a leading zero the units wheel starts at 1 instead of 0
            if (thousandsWheel.getCurrentItem() > 0) {
                // An item count of 9 marks the 1 to 9 adapter, so the adapter is only rebuilt when
                // the range has to change.
                if (unitsWheel.getViewAdapter().getItemsCount() == 9) {
                    configureWheel(unitsWheel, 0, 9, false);
                }
                u = year % 10;
            } else {
                if (unitsWheel.getViewAdapter().getItemsCount() > 9) {
                    configureWheel(unitsWheel, 1, 9, false);
                }
                u = year % 10 - 1;
            }
            unitsWheel.setCurrentItem(u < 0 ? 0 : u, false);
        }
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (wheel.getId() == R.id.yearone) {
            // Switching adapters keeps the shown digit: index 2 (digit 3) on the 1 to 9 range
            // becomes index 3 on the 0 to 9 range, and switching back subtracts one.
            if (wheel.getCurrentItem() > 0) {
                if (unitsWheel.getViewAdapter().getItemsCount() == 9) {
                    int itemIndex = unitsWheel.getCurrentItem();
                    configureWheel(unitsWheel, 0, 9, false);
                    unitsWheel.setCurrentItem(itemIndex + 1);
                }
            } else {
                if (unitsWheel.getViewAdapter().getItemsCount() > 9) {
                    int itemIndex = unitsWheel.getCurrentItem();
                    configureWheel(unitsWheel, 1, 9, false);
                    if (itemIndex > 0)
                        unitsWheel.setCurrentItem(itemIndex - 1);
                }
            }
        }
        // With the 1 to 9 range, one is added to the units index, e.g. wheels 0, 0, 5 and units
        // index 6 give 57.
        year = thousandsWheel.getCurrentItem() * 1000;
        year += hundredsWheel.getCurrentItem() * 100;
        year += tensWheel.getCurrentItem() * 10;
        if (unitsWheel.getViewAdapter().getItemsCount() == 9)
            year += unitsWheel.getCurrentItem() + 1;
        else
            year += unitsWheel.getCurrentItem();
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setCancardateId:
                this.dismiss();
                break;
        }
    }
}
