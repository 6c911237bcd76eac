/*
 * Image view that acts as a checkbox: each click toggles the checked state, and setChecked swaps
 * between the checked and unchecked slide drawables. A registered listener is told through
 * onCheckedChanged2 only when the state really changes, so setting the same value twice fires
 * nothing.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.ralrazo.UI.R;

public class CheckImageView extends ImageView implements Checkable, View.OnClickListener {
    public OnCheckedChangeListener checkedChangeListener;
    public boolean checked = false;
    public CheckImageView( Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckImageView( Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    public final void init(Context context, AttributeSet attrs) {
        setOnClickListener(this);
        // Applies the initial false state so the unchecked drawable shows at once; no listener can
        // be set yet, so nothing fires.
        setChecked(checked);
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }
    @Override
    public boolean isChecked() {
        return checked ;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before the assignment so the listener check below can compare old and new state;
        // e.g. checked is true and setChecked(true) is called, so before equals the new value and
        // no callback runs.
        boolean before = isChecked();
        this.checked = checked;
        if (isChecked()) {
            setImageResource(R.drawable.more_chk_checked_bg_slide);
        } else {
            setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }
        if(before != isChecked()&&checkedChangeListener!=null){
            checkedChangeListener.onCheckedChanged2(this,isChecked()) ;
        }
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener ;
    }
    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
    public interface OnCheckedChangeListener{
        public void onCheckedChanged2(CheckImageView checkView,boolean checked) ;
    }
}
