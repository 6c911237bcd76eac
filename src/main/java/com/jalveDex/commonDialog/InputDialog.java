package com.jalveDex.commonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 带编辑框的弹窗 **/
public class InputDialog {
	public Context context;
	public Dialog dialog;
	public LinearLayout layout;
	public TextView titleView;
	public EditText editText;
	public Button posButton, negButton;
	public Display display;
	public boolean hasTitle = false, hasPositive = false,
			hasNegative = false;

	/**
	 * Reads the default display once. Its width sizes the dialog in inflateView.
	 */
	public InputDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public static Dialog getDialog(InputDialog inputDialog) {
		return inputDialog.dialog;
	}

	public InputDialog useDefaultLayout() {
		inflateView(R.layout.cui_view_input_dialog);
		return this;
	}

	/**
	 * Must run before any setter, getInputText or show, since they all use the views found here.
	 * The layout needs all five ids below. Title and both buttons start hidden until refreshViews
	 * shows them.
	 */
	public InputDialog inflateView(int layoutResID) {
		View view = LayoutInflater.from(context).inflate(layoutResID, null);
		layout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		editText = (EditText) view.findViewById(R.id.edMsg);
		negButton = (Button) view.findViewById(R.id.btn_neg);
		negButton.setVisibility(View.GONE);
		posButton = (Button) view.findViewById(R.id.btn_pos);
		posButton.setVisibility(View.GONE);
		dialog = new Dialog(context,  R.style.cui_AlertDialogStyle);
		dialog.setContentView(view);
		// Width is 80% of the display width, so 1080 px gives 864 px. Height wraps the content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		return this;
	}

	/**
	 * Clears dialog so a second call does nothing. After this, inflateView must run again before
	 * show.
	 */
	public void dismiss2() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public String getInputText() {
		return editText.getText().toString();
	}

	public final void refreshViews() {
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// With neither button set, a default positive button appears that only closes the dialog.
		if (!hasPositive && !hasNegative) {
			posButton.setText("确定");
			posButton.setVisibility(View.VISIBLE);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if (hasPositive && hasNegative) {
			posButton.setVisibility(View.VISIBLE);
			negButton.setVisibility(View.VISIBLE);
		}
		if (hasPositive && !hasNegative) {
			posButton.setVisibility(View.VISIBLE);
		}
		if (!hasPositive && hasNegative) {
			negButton.setVisibility(View.VISIBLE);
		}
	}

	public InputDialog setInputText(String text) {
		editText.setText(text);
		return this;
	}

	public InputDialog setNegativeButton(String text,
                                         final View.OnClickListener clickListener) {
		hasNegative = true;
		// Only an empty string gets the default label. Null is passed to setText as is.
		if ("".equals(text)) {
			negButton.setText("取消");
		} else {
			negButton.setText(text);
		}
		// The caller's listener runs first, then the dialog closes.
		negButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public InputDialog setPositiveButton(String text,
                                         final View.OnClickListener clickListener) {
		hasPositive = true;
		if ("".equals(text)) {
			posButton.setText("确定");
		} else {
			posButton.setText(text);
		}
		// Unlike the negative button, this one does not close the dialog. The listener must
		// dismiss it when needed.
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
		return this;
	}

	public InputDialog setTitle(String text) {
		hasTitle = true;
		if ("".equals(text)) {
			titleView.setText("标题");
		} else {
			titleView.setText(text);
		}
		return this;
	}

	/**
	 * Shows nothing when the context is an Activity that is finishing. Button visibility is
	 * settled here, so setters may run in any order before show.
	 */
	public void show() {
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			return;
		}
		refreshViews();
		dialog.show();
	}
}
