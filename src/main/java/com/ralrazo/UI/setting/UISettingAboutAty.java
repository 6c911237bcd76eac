/*
 * Shows an about screen with the app version, about text, optional website, Weibo and QQ links,
 * and a statement line linking the terms, privacy and permission pages; every tap goes through one
 * onClick. The update button runs checkForUpdate, which can stop early with a network or
 * already-latest dialog, otherwise it starts CheckUpdateTask. That task shows and dismisses the
 * progress dialog with id 0 built in onCreateDialog, then hands its UpgradeInfo to CommonUI. In
 * test mode only, a tap on the copy row copies the app's shared_prefs directory to external
 * storage.
 */
package com.ralrazo.UI.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.utils.DeepLinkUtil;
import com.ralrazo.utils.SpanUtil;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.ProgressTask;
import com.nd.calendar.util.SysHelpFun;

import java.io.File;

public class UISettingAboutAty extends UIBaseAty implements View.OnClickListener{
	
	public Button backButton ;
	public TextView  htmlTextTextView; 
	public TextView versionTextView; 
	public TextView htmlSinaTextView;
	public TextView QQTextView;
	public TextView textVersion_textView ;
	public Button update_Button;
	public View logo;
	public TextView statementTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_about);

		backButton = (Button)this.findViewById(R.id.setting_about_back);
		backButton.setOnClickListener(this); 
		logo = this.findViewById(R.id.logId);
		logo.setBackgroundResource(R.drawable.icon);
		versionTextView = (TextView) this.findViewById(R.id.verTextid);
		htmlTextTextView = (TextView) this.findViewById(R.id.htmlTextId);
		textVersion_textView = (TextView) this.findViewById(R.id.aboutTextId);
		htmlSinaTextView = (TextView) this.findViewById(R.id.htmlSinaId); 
		QQTextView = (TextView) this.findViewById(R.id.QQId);
		statementTextView = (TextView) this.findViewById(R.id.tvStatement);
		versionTextView.setText("Ver "+ SysHelpFun.getVersionName(getApplicationContext()));
		textVersion_textView.setText( R.string.about);
		textVersion_textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// When about_show_qq_weibo is false the whole htmlParent group is hidden, but the Weibo
		// and QQ views still get click listeners further down.
		if (getResources().getBoolean(R.bool.about_show_qq_weibo)) {
			htmlTextTextView.setText(getResources().getString(R.string.about_website));
			htmlSinaTextView.setText(Html.fromHtml(getResources().getString(R.string.about_weibo)));
			QQTextView.setText(Html.fromHtml(getResources().getString(R.string.about_qq)));
		} else {
			findViewById(R.id.htmlParent).setVisibility(View.GONE);
		}
		update_Button = (Button) this.findViewById(R.id.updateId);
		update_Button.setOnClickListener(this);

		htmlSinaTextView.setOnClickListener(this);
		QQTextView.setOnClickListener(this);
		((TextView) findViewById(R.id.copyId)).setOnClickListener(this);

		// Each addUrlSpan call is given one bracketed title that appears in this text and the
		// AppConfig URL that belongs to it.
		SpannableString spannableString = new SpannableString("点击查看《服务协议》《隐私政策》《权限说明》");
		SpanUtil.addUrlSpan(spannableString, "《服务协议》",
				AppConfig.GetInstance().getUrlTermsOfService());
		SpanUtil.addUrlSpan(spannableString, "《隐私政策》",
				AppConfig.GetInstance().getUrlPrivacyPolicy());
		SpanUtil.addUrlSpan(spannableString, "《权限说明》",
				AppConfig.GetInstance().getUrlPermissions());

		// LinkMovementMethod is what lets the URL spans react to taps; without it the titles would
		// render but open nothing.
		statementTextView.setLinksClickable(true);
		statementTextView.setMovementMethod(LinkMovementMethod.getInstance());
		statementTextView.setText(spannableString);
	}
	
	public void onClick(View view) {
		// Any exception from a branch, such as startActivity finding no app for the view intent,
		// is caught and only logged, so the screen stays open.
		try {
			Intent it ;
			switch (view.getId()){
			case R.id.htmlSinaId:
				it  = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weibo.com/example_account"));
				this.startActivity(it);        
				break;
			case R.id.QQId:
				openQQGroup();
				break;
			case R.id.updateId:				
				checkForUpdate();
				break;
			case R.id.setting_about_back:
				this.finish()	;
				break;
				// This row calls clearAppCache, which copies the preferences directory out in test
				// mode rather than deleting it.
				case R.id.copyId:
					clearAppCache(this);
					break;
			default:
				break;
			}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}
	}

	// 测试模式下将 shared_prefs 复制到外部存储
	public static void clearAppCache(Context context) {
		// Outside test mode the method returns at once, so nothing is copied unless TestControl
		// reports tests enabled.
		if (!TestControl.getInstance().isTestEnabled()) {
			return;
		}
		try {
			// shared_prefs is found as a sibling of the cache directory, inside the app's data
			// directory.
			File shared_prefs = new File(context.getCacheDir().getParentFile(), "shared_prefs");
			String dest = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "91Calendar_Data" + File.separator;
			// An existing destination is deleted first, so the copy replaces earlier output
			// instead of merging with it.
			if(new File(dest).exists()) {
				FileHelp.deleteFile(dest);
			}
			copyDirectory(shared_prefs.getAbsolutePath(), dest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the source tree under dest. mkdirs creates dest and any missing parents, each file
	 * is copied, and each subdirectory recurses with its name appended to both paths, so
	 * source/a/b.xml ends up as dest/a/b.xml.
	 */
	public static void copyDirectory(String source, String dest) {
		new File(dest).mkdirs();
		File[] file = (new File(source)).listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				FileHelp.copyFile(file[i], new File(dest).getAbsolutePath() + File.separator + file[i].getName());
			}
			if (file[i].isDirectory()) {
				copyDirectory(source + File.separator + file[i].getName(), dest + File.separator + file[i].getName());
			}
		}
	}

	public final void openQQGroup() {
		String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=YOUR_QQ_GROUP_ID&key=YOUR_QQ_GROUP_KEY&card_type=group&source=external";
		// A null intent from DeepLinkUtil is reported with a long toast saying QQ is not
		// installed.
		Intent intent = DeepLinkUtil.createViewIntent(this, url);
		if (intent != null) {
			startActivity(intent);
		} else {
			ToastUtil.makeText(getApplicationContext(), "您尚未安装QQ", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Only id 0 is handled, as the indeterminate, cancelable progress dialog that
		// CheckUpdateTask shows; other ids get null.
		if (id == 0) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("在检测版本，请耐心等待");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			
			return dialog;
		}
		else
		{
			return null;
		}			
	}
	
	/**
	 * Runs the update check in the background and fills its own upgradeInfo, which onResult then
	 * passes to CommonUI.
	 */
	public class CheckUpdateTask extends ProgressTask {

		public UpgradeInfo upgradeInfo = new UpgradeInfo();

		private CheckUpdateTask() {}
		
		@Override
		public void onProgress(int progress) {

		}

		@Override
		public int doInBackground2() {
			try {
				upgradeInfo.ismanual = 1;
				// Marks the request as manual. Yields 1 only when the fetch succeeds and the
				// returned versionCode is greater than SystemVal.channelType; any exception yields
				// 0.
				return (CommonUI.fetchUpgradeInfo(UISettingAboutAty.this, upgradeInfo) && upgradeInfo.versionCode > SystemVal.channelType) ? 1 : 0;
			}
			catch(Exception ex) {
				return 0;
			}
		}

		@Override
		public void onPreExecute2() {
			UISettingAboutAty.this.showDialog(0);
		}
		
		@Override
		public void onResult(int result) {
			try {
				// The result value is not read here: the progress dialog is dismissed and
				// showUpgradeDialog always receives upgradeInfo. Exceptions from either call are
				// swallowed.
				UISettingAboutAty.this.dismissDialog(0);
				CommonUI.showUpgradeDialog(UISettingAboutAty.this, upgradeInfo, true,false,false);							
			}
			catch(Exception ex) {

			}
		}
	}
	
	/**
	 * Checks run in order. With no network the network settings dialog is shown.
	 * DISABLE_UPDATE_FOREVER shows the already-latest dialog, and the one-month flag may do the
	 * same. Only after all of them does the task start.
	 */
	public final void checkForUpdate() {
		if (!HttpToolKit.isNetworkAvailable(getBaseContext())) {
			CommonUI.showNetworkSettingsDialog(UISettingAboutAty.this);
			return;
		}

		if (AppConfig.GetInstance().DISABLE_UPDATE_FOREVER) {
			CommonUI.showAlreadyLatestDialog(UISettingAboutAty.this);
			return;
		}

		if (AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH) {
			// is_delay_date is compared with currentTimeMillis, and days are counted at 86,400,000
			// ms each. With the default 0 the result is days since the epoch, far above 30, so the
			// check passes. A time stored 10 days ago gives 10, which shows the already-latest
			// dialog instead.
			long lastTime = ConfigHelper.getInstance(this).getLong("is_delay_date", 0);
			if (lastTime >= 0) {
				long delay = (System.currentTimeMillis() - lastTime) / (3600 * 1000 * 24);
				if (delay < 30) {
					CommonUI.showAlreadyLatestDialog(UISettingAboutAty.this);
					return;
				}
			}
		}

		new CheckUpdateTask().start2();
	}

    @Override  
    public void finish() { 
    	try
    	{
    		// Detaches the logo drawable's callback before finishing. Any failure, such as a
    		// missing background, is ignored.
    		logo.getBackground().setCallback(null);
    	}
    	catch(Exception ex) {
    		
    	}

    	super.finish();  
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// Only the first back event, with repeat count 0, calls finish; held-key repeats skip it
    	// and go straight to the default handling.
    	if(KeyEvent.KEYCODE_BACK == keyCode)
    	{
    		if(event.getRepeatCount() == 0)
    		{
    			this.finish();
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event); 
    } 
}
