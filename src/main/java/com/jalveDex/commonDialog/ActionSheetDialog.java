/*
 * Builds a bottom action sheet: items are collected with addItem, a layout is inflated into a
 * Dialog pinned to the screen's bottom-left, and show() turns each item into a clickable TextView
 * before displaying it. inflateLayout must run before setCancelable, setCanceledOnTouchOutside,
 * setOnCancelListener, setTitle or show, because they use the dialog and views it creates. Tapping
 * an item reports its 1-based position to that item's listener and dismisses the sheet. The cancel
 * text dismisses the sheet and calls the cancel listener.
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
	public Context context;
	public Dialog dialog;
	public TextView txt_title;
	public TextView txt_cancel;
	public LinearLayout lLayout_content;
	public ScrollView sLayout_content;
	/**
	 * Set by setTitle; when true, the first item does not get the top-rounded background because
	 * the title takes it.
	 */
	public boolean hasTitle = false;
	public Display display;
	public DialogInterface.OnCancelListener cancelListener;
	
	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	public ActionSheetDialog addItem(String text,SheetItemColor color,OnSheetItemClickListener listener){
		// Created lazily, so the list stays null until the first item is added; buildItems treats
		// null and empty the same way.
		if (sheetItems==null) {
			sheetItems=new ArrayList<ActionSheetDialog.SheetItem>();
		}
		sheetItems.add(new SheetItem(text, color, listener));
		return this;
	}
	
	public ActionSheetDialog inflateDefaultLayout(){
		return inflateLayout(R.layout.cui_view_actionsheet);
	}
	
	public ActionSheetDialog inflateLayout(int layoutResId){
		View view = LayoutInflater.from(context).inflate(layoutResId, null);
		
		// 获取自定义Dialog布局中的控件
		view.setMinimumWidth(display.getWidth());
		sLayout_content=(ScrollView)view.findViewById(R.id.sLayout_content);
		lLayout_content=(LinearLayout)view.findViewById(R.id.lLayout_content);
		txt_title=(TextView)view.findViewById(R.id.txt_title);
		txt_cancel=(TextView)view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() does not fire the Dialog's OnCancelListener, so the stored cancel
				// listener is called by hand to report this as a cancel.
				getDialog(ActionSheetDialog.this).dismiss();
				if(getCancelListener(ActionSheetDialog.this)!=null) {
					getCancelListener(ActionSheetDialog.this).onCancel(getDialog(ActionSheetDialog.this));
				}
			}
		});
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.cui_ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Gravity plus zero x and y offsets anchor the window at the bottom-left edge; with the
		// minimum width set above, it spans the display width.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}
	
	public ActionSheetDialog setCancelable(boolean cancel){
		dialog.setCancelable(cancel);
		return this;
	}
	
	public ActionSheetDialog setCanceledOnTouchOutside(boolean outside){
		dialog.setCanceledOnTouchOutside(outside);
		return this;
	}
	
	public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener listener){
		this.cancelListener=listener;
		// Also kept in a field so the cancel text can call it, since that path dismisses rather
		// than cancels.
		dialog.setOnCancelListener(this.cancelListener);
		return this;
	}
	
	public final void buildItems(){
		if(sheetItems == null || sheetItems.size()<=0){
			return;
		}
		int size = sheetItems.size();
		// 添加条目过多的时候控制高度  
		if (size >= 7) {  
		    // With 7 or more items, the scroll area is capped at half the display height (for
		    // example 960 px on a 1920 px tall display), so the rest scrolls.
		    LayoutParams params = (LayoutParams) sLayout_content.getLayoutParams();
		    params.height = display.getHeight() / 2;  
		    sLayout_content.setLayoutParams(params);
		}
		// 循环添加条目  
		boolean first=!hasTitle;
		// Positions run from 1 to size, and each item's click reports this 1-based index; for
		// example, the third item reports 3.
		for (int i = 1; i <= size; i++) {  
		    final int index = i;
		    SheetItem item=sheetItems.get(index-1);
		    String itemText = item.text;
		    SheetItemColor color = item.color;
		    final OnSheetItemClickListener clickListener = item.clickListener;
		    TextView textView = new TextView(context);  
		    textView.setText(itemText);
		    textView.setTextSize(18);  
		    textView.setGravity(Gravity.CENTER);
		    // Converts 45 dp to pixels with rounding: density 2.75 gives 123.75 + 0.5 = 124.25,
		    // which is truncated to 124.
		    int height = (int) ((context.getResources().getDisplayMetrics()).density * 45 + 0.5f);// 45:高度
		    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);  
		    // 背景图片  
		    if(size == index){
		    	// The only item, with no title above it, gets the single rounded shape; otherwise
		    	// the last item gets the bottom-rounded shape and a 1 dp gap above it.
		    	if(index==1 && first){
		    		textView.setBackgroundResource(R.drawable.cui_shape_corner_single_line);
		    	} else {
			    	int divider = (int) ((context.getResources().getDisplayMetrics()).density * 1 + 0.5f);
			    	params.topMargin = divider;
		    		textView.setBackgroundResource(R.drawable.cui_shape_corner_bottom);
		    	}
		    }else{
				// The first item under no title takes the top-rounded shape and clears first, so
				// later middle items get the plain shape with a 1 dp gap.
				if(first){
		    		textView.setBackgroundResource(R.drawable.cui_shape_corner_top);
		    		first=false;
		    	} else {
			    	int divider = (int) ((context.getResources().getDisplayMetrics()).density * 1 + 0.5f);
			    	params.topMargin = divider;
		    		textView.setBackgroundResource(R.drawable.cui_shape_corner_center);
		    	}
		    }
		    textView.setLayoutParams(params);  
		    // 字体颜色  
		    if(color==null){ 
		    	// When no colour is given, the text falls back to Gray.
		    	textView.setTextColor(Color.parseColor(SheetItemColor.Gray.getName()));
		    }else{ 
		    	textView.setTextColor(Color.parseColor(color.getName()));
		    }
		    // 点击事件  
		    textView.setOnClickListener(new OnClickListener() {  
		        @Override  
		        public void onClick(View v) {
		        	// clickListener is called without a null check, so every item needs a
		        	// listener.
		        	clickListener.onItemClick(index);
		            dialog.dismiss();  
		        }  
		    });
		    
		    lLayout_content.addView(textView);  
		}  
	}
	
	public class SheetItem {
		public String text;
		public SheetItemColor color;
		public OnSheetItemClickListener clickListener;
		
		public SheetItem(String text,SheetItemColor color,OnSheetItemClickListener listener){
			this.text=text;
			this.color=color;
			this.clickListener=listener;
		}
	}
	
	public interface OnSheetItemClickListener {
		void onItemClick(int which);
	}
	
	public enum SheetItemColor {
		/**
		 * Hex strings in a form Color.parseColor accepts; getName returns them.
		 */
		Blue("#037BFF"),Red("#FFF63939"),Gray("#A6000000");
		
		public String hex;
		SheetItemColor(String hex){
			this.hex=hex;
		}
		
		public String getName() {
			return this.hex;
		}
	}
	
	public ActionSheetDialog setTitle(String title) {
		hasTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this ;
	}
	
	public void show() {
		// A finishing Activity cannot show a window, so show() returns without doing anything.
		if (context instanceof Activity) {
			if(((Activity) context).isFinishing()){
				return;
			}
		}
		if(hasTitle){
			// With a title, the title takes the top-rounded background instead of the first item.
			txt_title.setBackgroundResource(R.drawable.cui_shape_corner_top);
		}
		// Items become views only here, so every addItem call made before show() is included.
		buildItems();
		dialog.show();
	}

	public List<SheetItem> sheetItems;
	public static Dialog getDialog(ActionSheetDialog dialog){
   		return dialog.dialog;
   	}

	public static DialogInterface.OnCancelListener getCancelListener(ActionSheetDialog dialog){
   		return dialog.cancelListener;
   	}
}
