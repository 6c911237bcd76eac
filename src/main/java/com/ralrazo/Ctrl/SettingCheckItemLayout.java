/*
 * A settings row with a title and a CheckImageView whose state is stored as a boolean under a key.
 * The initial title and state come from XML attributes; bindKey then sets the key and loads the
 * saved value from ConfigHelper. Each check change writes the value to ConfigHelper and
 * SpRemoteUtil, logs the optional analytics id and then notifies the caller's listener.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.Widget.CheckImageView.OnCheckedChangeListener;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.SpRemoteUtil;
import com.nd.calendar.common.ConfigHelper;

public class SettingCheckItemLayout extends LinearLayout implements View.OnClickListener, CheckImageView.OnCheckedChangeListener {

    public TextView titleView;
    public CheckImageView checkView;
    public String key;
    /**
     * The value -1 means no analytics event is logged on a check change.
     */
    public int clickId = -1;
    public ConfigHelper configHelper;

    public OnCheckedChangeListener checkedChangeListener;

    public SettingCheckItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingCheckItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        configHelper = ConfigHelper.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.setting_layout_item_check, this, true);
        titleView = (TextView) findViewById(R.id.tvTitle);
        checkView = (CheckImageView) findViewById(R.id.ivCheck);
        String text = null;
        // Only the checked and title attributes of SettingItemLayout are read; if they are
        // missing, isChecked stays false and the title stays null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemLayout);
        int count = typedArray.getIndexCount();
        boolean isChecked = false;
        for (int i = 0; i < count; i++) {
            int type = typedArray.getIndex(i);
            switch (type) {
                case R.styleable.SettingItemLayout_checked:
                    isChecked = typedArray.getBoolean(type, isChecked);
                    break;
                case R.styleable.SettingItemLayout_title:
                    text = typedArray.getString(type);
                    break;
                default:
                    break;
            }
        }
        // recycle() hands the TypedArray back to the system pool, so it must not be read after
        // this line.
        typedArray.recycle();
        titleView.setText(text);
        checkView.setChecked(isChecked);
        // The listener is attached after the initial setChecked, so the state taken from XML does
        // not pass through onCheckedChanged2.
        checkView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged2(CheckImageView view, boolean isChecked) {
        // Writes to both stores under key, which stays null until bindKey is called. Persistence
        // and analytics both happen before the caller's listener is told.
        configHelper.putBoolean(key, isChecked);
        SpRemoteUtil.saveBoolean(view.getContext(), key, isChecked);
        if (-1 != clickId) {
            Analytics.submitEvent(view.getContext(), clickId);
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged2(view, isChecked);
        }
    }

    public void bindKey(String key, boolean def) {
        this.key = key;
        // The stored value takes precedence; def applies only when ConfigHelper holds nothing
        // under key.
        boolean isSaveCheck = configHelper.getBoolean(key, def);
        checkView.setChecked(isSaveCheck);
    }

    /**
     * Registers the row as its own click listener, so a tap anywhere on the row reaches onClick
     * and toggles the check view.
     */
    public void enableRowClick() {
        setOnClickListener(this);
    }

    public CheckImageView getCheckView() {
        return checkView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void onClick(View v) {
        checkView.toggle();
    }

    public void setChecked(boolean isChecked) {
        checkView.setChecked(isChecked);
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
