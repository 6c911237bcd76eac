package com.ralrazo.UIBase;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.Control.OnMyDialogClickListener;

public class BaseDialog extends Dialog {
	public OnMyDialogClickListener dialogClickListener = null;
	public ICalendarContext calendarContext = null;

	public BaseDialog(Context context, int resStyle) {
        super(context, resStyle);  
        calendarContext = CalendarContext.getInstance(getContext());
    }	

	
	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            if(getCurrentFocus() != null){
            	getCurrentFocus().clearFocus();
            }
        }
	}
	/**
	 * 完成回调事件
	 * @param dialogClickListener
	 */
	public void setDialogClickListener(OnMyDialogClickListener dialogClickListener) {
		this.dialogClickListener = dialogClickListener;
	}
	@Override
	public void dismiss() {
		hideKeyboard();
		super.dismiss();
	}
}
