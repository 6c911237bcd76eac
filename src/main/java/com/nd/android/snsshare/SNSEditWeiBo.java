/*
 * Activity where the user edits the text of a share before sending it through a
 * ShareChannelByShareSDK. start stores the content, platform and two flags in IntentDataModule's
 * pending data, and onCreate reads them back before building the views and filling the editor. A
 * TextWatcher keeps a length filter and a remaining-count hint in step with
 * StrFun.getGbkCharCount, so the limit is in those units rather than Java chars. On send, the
 * edited text, plus the URL when asked, goes into a new ShareContent that is handed to the
 * platform, and the activity closes once the platform reports completion.
 */
package com.nd.android.snsshare;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.IntentDataModule;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.android.snsshare.help.StrFun;

import java.util.HashMap;

public class SNSEditWeiBo extends BaseActivity {
	public Button backButton;
	public EditText blogEditText;
	public TextView hintView;
	public ImageView imageView;
	public TextView deleteBmpView;

	/**
	 * Tallest height seen for the root layout, so a return to full height can be told apart from a
	 * partial regrowth.
	 */
	public int maxHeight = 0;

	/**
	 * Limit in getGbkCharCount units, not String.length().
	 */
	public int maxLength = 140;

	public ShareContent shareContent = null;
	public ShareChannelByShareSDK sharePlatform = null;
	public boolean shouldAppendUrl = true;
	public boolean shouldAppendName = true;

	public android.view.View.OnClickListener finishListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public android.view.View.OnClickListener showFullImageListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			findViewById(R.id.root_layout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.fullimage))
					.setImageBitmap(getShareBitmap());
			findViewById(R.id.fullimage_scrollview).setVisibility(
					View.VISIBLE);
		}
	};

	public android.view.View.OnClickListener closeFullImageListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideFullImageView();
		}
	};

	public android.view.View.OnClickListener toggleDeleteListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (imageView.getVisibility() == View.VISIBLE) {
				imageView.setVisibility(View.GONE);
				deleteBmpView.setText("\u6062\u590d\u56fe\u7247");
			} else {
				imageView.setVisibility(View.VISIBLE);
				deleteBmpView.setText("\u5220\u9664\u56fe\u7247");
			}
		}
	};

	public android.view.View.OnClickListener sendListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShareChannelByShareSDK platform = getSharePlatform();
			// The content must be rebuilt before shareContent is called, or the platform would
			// receive the text as first filled, not as edited.
			showLoading("\u6b63\u5728\u63d0\u4ea4\u5206\u4eab");
			updateShareContent();
			platform.shareContent(shareContent, new ShareChannelByShareSDK.ShareCallback() {

				@Override
				public void onComplete() {
					hideLoading();
					finish();
				}

			});
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String content = blogEditText.getText().toString();
			int count = StrFun.getGbkCharCount(content);
			int contentLength = content.length();
			// The filter lets the text grow by as many chars as units remain, e.g. 10 chars
			// counting 20 units with maxLength 140 gives a limit of 10 + 140 - 20 = 130 chars;
			// once count passes maxLength the limit falls below the current length and further
			// insertions are rejected.
			int availCount = maxLength - count;
			blogEditText
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							contentLength + maxLength - count) });
			// Clamped so the hint never shows a negative number.
			availCount = availCount < 0 ? 0 : availCount;
			String hint = String.format(getString(R.string.sns_count_hint),
					availCount);
			hintView.setText(hint);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	public static void start(Context context, ShareContent shareContent,
			ShareChannelByShareSDK platform, boolean shouldAppendName,
			boolean shouldAppendUrl) {

		Intent intent = new Intent(context, SNSEditWeiBo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Objects travel through the pending map rather than as extras; these keys must match
		// readIntentData.
		HashMap<String, Object> pendingData = new HashMap<String, Object>();
		pendingData.put("shareContent", shareContent);
		pendingData.put("sharePlatform", platform);
		pendingData.put("shouldAppendName", shouldAppendName);
		pendingData.put("shouldAppendUrl", shouldAppendUrl);
		IntentDataModule.startActivityWithData(context, intent, pendingData);
	}

	public final void recycleBitmap() {
		try {
			// The bitmap is the one held by the ShareContent given to start, so after this it
			// cannot be drawn by any other holder of that object.
			Bitmap bmp = getShareBitmap();
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		} catch (Exception e) {
		}
	}

	public void fillContent() {
		if (shareContent == null) {
			// With nothing to share the activity closes after a 100 ms delay instead of during
			// onCreate.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 100);
			return;
		}

		String content = shareContent.text;
		int count = StrFun.getGbkCharCount(content);
		if (shouldAppendName) {
			String suffix = "\u3010\u6765\u81ea@" + CalendarApp.getAppName(this) + "\u3011";
			// The check uses the count of the original text, so the suffix is added only when both
			// fit within maxLength and is never added when the text is already too long.
			if (StrFun.getGbkCharCount(suffix) + count <= maxLength) {
				content += suffix;
			}
		}

		// TextView runs its filters on setText, so this truncates the text below, e.g. 150
		// one-unit chars give a limit of 150 + 140 - 150 = 140 chars; the watcher then recomputes
		// the filter for the new text.
		if (count > maxLength) {
			int contentLength = content.length();
			blogEditText
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							contentLength + maxLength - count) });
		}
		blogEditText.setText(content);
		scaleImagePreview(getShareBitmap());
	}

	public void initViews() {
		maxLength = 140;
		CalendarContext.getInstance(getBaseContext()).checkViewOnDisplay(
				findViewById(R.id.viewbkId), getWindowManager()
						.getDefaultDisplay());
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(finishListener);

		blogEditText = (EditText) findViewById(R.id.edtBlog);
		blogEditText.addTextChangedListener(textWatcher);

		hintView = (TextView) findViewById(R.id.tvHint);

		imageView = (ImageView) findViewById(R.id.ivImage);

		deleteBmpView = (TextView) findViewById(R.id.tvDeleteBmp);

		findViewById(R.id.btn_send).setOnClickListener(sendListener);
		((ImageView) findViewById(R.id.fullimage))
				.setOnClickListener(closeFullImageListener);
		imageView.setOnClickListener(showFullImageListener);
		deleteBmpView.setOnClickListener(toggleDeleteListener);
		((ResizeLayout) findViewById(R.id.root_layout))
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// Layout heights from every resize are tracked here, including the first
						// one, whose old height is zero.
						if (maxHeight < h) {
							maxHeight = h;
						}
						// Dim and disable the preview while the layout is shrunk (soft keyboard shown)
						if (h < oldh) {
							imageView.setAlpha(100);
							imageView.setClickable(false);
						} else if (maxHeight == h) {
							imageView.setAlpha(255);
							imageView.setClickable(true);
						}
					}
				});

		Resources res = getResources();
		// The clear icon is sized to 16dp square before being placed at the hint's right edge.
		int iconSize = StrFun.dpToPx(this, 16.0F);
		Drawable delete = res.getDrawable(R.drawable.sns_delete);
		delete.setBounds(0, 0, iconSize, iconSize);
		hintView.setCompoundDrawables(null, null, delete, null);
		hintView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which resets the filter and the hint to
				// the full maxLength.
				blogEditText.setText("");
			}
		});
	}

	@Override
	public void finish() {
		try {
			// The soft keyboard is hidden first so it does not stay up over the screen that is
			// shown next.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View focus = getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			super.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sns_edit);
		// Intent data must be read before fillContent uses shareContent, and initViews must run
		// first so the watcher is attached when the text is set.
		readIntentData();
		initViews();
		fillContent();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycleBitmap();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// While the full image is shown, Back only returns to the editor.
			if (isFullImageShowing()) {
				hideFullImageView();
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The loading indicator is not left showing while the activity is paused.
		hideLoading();
	}

	public Bitmap getShareBitmap() {
		if (shareContent == null)
			return null;
		return shareContent.bitmap;
	}

	public ShareChannelByShareSDK getSharePlatform() {
		return sharePlatform;
	}

	public final void hideFullImageView() {
		findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.fullimage)).setImageBitmap(null);
		findViewById(R.id.fullimage_scrollview).setVisibility(
				View.GONE);
	}
	
	public final boolean isFullImageShowing() {
		// The root layout is GONE only while showFullImageListener's view is up.
		return findViewById(R.id.root_layout).getVisibility() == View.GONE;
	}

	public void readIntentData() {
		HashMap<String, Object> params = (HashMap<String, Object>) IntentDataModule
				.takePendingData(this);
		// Without pending data the fields keep their defaults and fillContent closes the activity.
		if (params != null) {
			shareContent = (ShareContent) params.get("shareContent");
			sharePlatform = (ShareChannelByShareSDK) params.get("sharePlatform");
			shouldAppendName = (Boolean) params.get("shouldAppendName");
			shouldAppendUrl = (Boolean) params.get("shouldAppendUrl");
		}
	}

	public final void scaleImagePreview(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return;

		// The preview's longer side becomes 80px on screens up to 320px wide and 200px otherwise,
		// e.g. a 400x300 bitmap at 200 gives 200x150; a square bitmap takes the else branch and
		// gets 200x200.
		int maxSize = getResources().getDisplayMetrics().widthPixels <= 320 ? 80
				: 200;
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		int shortSize = (int) (maxSize * ((float) Math.min(bitmap.getWidth(),
				bitmap.getHeight()) / longSide));

		if (bitmap.getWidth() > bitmap.getHeight()) {
			layoutParams.width = maxSize;
			layoutParams.height = shortSize;
		} else {
			layoutParams.width = shortSize;
			layoutParams.height = maxSize;
		}

		imageView.setLayoutParams(layoutParams);
		imageView.setImageBitmap(bitmap);
	}
	
	public final void updateShareContent() {
		ShareContent shareContent = this.shareContent;
		String newContent = blogEditText.getText().toString();
		if (shouldAppendUrl && shareContent.url != null) {
			// The URL is joined with no separator and after the editor text, so it is never
			// counted against maxLength.
			newContent += shareContent.url;
		}
		// The field is replaced by a new ShareContent built from the current one, and only the new
		// object gets the edited text.
		this.shareContent = new ShareContent(shareContent);
		this.shareContent.text = newContent;
	}
}
