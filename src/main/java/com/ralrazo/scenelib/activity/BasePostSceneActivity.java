/*
 * Drives posting a scene photo. A click on the post button passes a double-click guard, a network
 * check and a saved-city check, then a login. Login success opens the image chooser, which goes
 * straight to the camera (code 4097) or offers camera or gallery (code 4098). The chosen file path
 * opens ScenePostActivity under code 4099. When that screen returns, success opens
 * UserSceneActivity and cancellation reopens the source recorded in the requestCode field.
 * requestCode and imageUri survive recreation through the saved instance state.
 */
package com.ralrazo.scenelib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.TakePhotoHelper;
import com.ralrazo.scenelib.business.GetTagList;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.utils.TakePhotoUtil;
import com.ralrazo.utils.photo.PhotoPickCallBack;
import com.ralrazo.utils.photo.PhotoPickParams;
import com.ralrazo.weather.CityManager;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.belnevio.mobomarket.download.util.FileUtils;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;

import java.io.File;
import java.util.List;

public class BasePostSceneActivity extends BaseSceneActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Last image source, 4097 for camera or 4098 for gallery, saved under "request"; it defaults
	 * to 0 when never set, and then a cancelled post screen reopens the gallery.
	 */
	public int requestCode;
	/**
	 * Set only by the camera callback; gallery picks use a local variable of the same name
	 * instead.
	 */
	public Uri imageUri;
	public View postButton;
	/**
	 * When non-null, it is attached to the post screen intent.
	 */
	public TopicInfo topicInfo;

	/**
	 * Opens the camera directly or shows a dialog with the possible image sources
	 */
	public static void launchImageChooser(BasePostSceneActivity activity) {
		activity.chooseImageSource();
	}

	/**
	 * Opens the gallery to pick an image
	 */
	public static void launchGalleryPicker(BasePostSceneActivity activity) {
		activity.openImagePicker();
	}

	/**
	 * Called when the image sheet is cancelled
	 */
	public void onImageSheetCancelled() {
	}

	/**
	 * Called when the image selection failed
	 */
	public void onImageSelectionFailed() {
	}

	/**
	 * Show dialog allowing us to choose image source.
	 */
	public void showImageSourceDialog() {
		ActionSheetDialog sheet = new ActionSheetDialog(this);

		sheet.inflateDefaultLayout();
		sheet.setCancelable(false);
		sheet.setCanceledOnTouchOutside(false);

		// The first item starts the camera and the second opens the gallery; both ignore the
		// position argument.
		sheet.addItem(getString(R.string.scene_from_camera), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onItemClick(int position) {
				startCamera();
			}
		});
		sheet.addItem(getString(R.string.scene_from_media), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onItemClick(int position) {
				launchGalleryPicker(BasePostSceneActivity.this);
			}
		});

		sheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onImageSheetCancelled();
			}
		});
		// Overrides the false set earlier, since the later call decides the outside-touch
		// behaviour.
		sheet.setCanceledOnTouchOutside(true);

		sheet.show();
	}

	public final void chooseImageSource() {
		// Reads a stored flag that defaults to 1. A stored 0 skips the sheet and opens the camera;
		// any other value, including the default, shows the choice.
		int isOnlyUserAblum = ConfigHelper.getInstance(this).getInt("scene_image_flag", 1);
		if (0 == isOnlyUserAblum) {
			startCamera();
		}else {
			showImageSourceDialog();
		}
	}

	/**
	 * Opens the post screen for the chosen image
	 */
	public void startScenePostActivity(String imagePath, int requestCode) {
		Intent intent = new Intent(this, ScenePostActivity.class);
		intent.putExtra("path", imagePath);
		// "method" tells the post screen which source produced the path; its result returns under
		// 4099 in onActivityResult.
		intent.putExtra("method", requestCode);
		if(topicInfo != null){
			IntentUtils.putObject(intent, topicInfo);
		}
		startActivityForResult(intent, 4099);
	}

	public void setTopicInfo(TopicInfo info){
		topicInfo = info;
	}

	/**
	 * Opens the gallery so the user can pick an image
	 */
	public final void openImagePicker() {
		Analytics.submitEvent(activityContext, 180509);
		// Without storage permission, only the permission dialog appears, and requestCode keeps
		// its previous value.
		if(!FileUtils.hasStoragePermission()) {
			PermissionProcessor.getInstance().showStoragePermissionDialog(this);
			return;
		}
		try {
			requestCode = 4098;
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 4098);
		} catch (Exception e) {
			Log.e("BasePostSceneActivity", "can't open image picker");
			ToastUtil.makeToastRes(this, R.string.pick_image_fail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Launch the camera to take a photo for the user
	 */
	public void startCamera() {
		Analytics.submitEvent(this, 180508);
		PhotoPickParams params = TakePhotoHelper.createPhotoPickParams(1);
		// Set on the pick params and on the requestCode field, so a cancelled post screen reopens the camera.
		params.requestCode = 4097;
		// Set before the camera opens so that cancelling the post screen later reopens the camera.
		requestCode = 4097;
		TakePhotoUtil.show(this, params, new PhotoPickCallBack() {
			@Override
			public void onPicked(@NonNull List<String> result) {
				// Only the first path is used; an empty result or a missing file ends silently
				// with nothing posted.
				if (null == result || result.size() == 0)
					return;
				File file = new File(result.get(0));
				if (!file.exists())
					return;
				imageUri = Uri.parse(result.get(0));
				startScenePostActivity(result.get(0), 4097);
			}

			@Override
			public void onCancel() {
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 4098:
				//Choose Image From Album
				if (resultCode != RESULT_OK) {
					onImageSelectionFailed();
					return;
				}
				if (null == data) {
					onImageSelectionFailed();
					return;
				}
				// This local variable shadows the field, so gallery picks leave the field imageUri
				// untouched.
				Uri imageUri = data.getData();
				if (imageUri == null) {
					onImageSelectionFailed();
					return;
				}
				String imagePath = null;
				Cursor cursor = null;
				// file: URIs give the path directly. Other URIs are queried for the DATA column,
				// and the cursor is closed in finally even if the query throws.
				if (imageUri.toString().startsWith("file:")) {
					imagePath = imageUri.getPath();
				} else {
					try {
						String[] proj = {MediaStore.Images.Media.DATA};
						cursor = getContentResolver().query(imageUri, proj, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							int column_index = cursor.getColumnIndex(proj[0]);
							imagePath = cursor.getString(column_index);
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				// A null or empty path from either branch counts as a failed selection.
				if (TextUtils.isEmpty(imagePath)) {
					onImageSelectionFailed();
					return;
				}
				startScenePostActivity(imagePath, 4098);
				break;
			case 4099:
				if (resultCode == RESULT_OK) {
					startActivity(new Intent(activityContext, UserSceneActivity.class));
				} else if (resultCode == RESULT_CANCELED) {
					// this. is needed because the parameter of the same name is the incoming
					// result code. Result codes other than OK and CANCELED do nothing.
					if (this.requestCode == 4097) {
						startCamera();
					} else {
						openImagePicker();
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// Checks run in this order, and the first that fails stops the click before login is
		// attempted.
		if (GlobalData.isFastDoubleClick()) {
			return;
		}

		if (!HttpToolKit.isNetworkAvailable(this)) {
			ToastUtil.makeToastRes(this, R.string.please_connect_network, Toast.LENGTH_LONG).show();
			return;
		}

		if (CityManager.getInstance().getCount() == 0) {
			ToastUtil.makeToastText(this, "请先添加城市！", Toast.LENGTH_LONG).show();
			return;
		}

		// On success it opens the chooser and starts loading the tag list; a failed login does
		// nothing.
		LoginSdk.login(this, new LoginSdk.LoginCallBack() {
			@Override
			public void onLoginSuccess(CurrentUserInfo info, boolean status) {
				launchImageChooser(BasePostSceneActivity.this);
				new GetTagList(getApplicationContext()).load();
			}

			@Override
			public void onLoginFail(int i) {
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			String startImageUri = savedInstanceState.getString("imageUri");
			if (!TextUtils.isEmpty(startImageUri)) {
				imageUri = Uri.parse(startImageUri);
			}
			// Restores 0 if no value was saved, the same as a fresh activity.
			requestCode = savedInstanceState.getInt("request");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the URI only when present and non-empty, but always saves requestCode.
		if (null != imageUri && !TextUtils.isEmpty(imageUri.toString())) {
			outState.putString("imageUri", imageUri.toString());
		}
		outState.putInt("request", requestCode);

		super.onSaveInstanceState(outState);
	}

	public void setPostButton(View button) {
		postButton = button;
		// Makes this activity the button's click handler, so the button must not be null.
		postButton.setOnClickListener(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int option) {
		// Dialog option 0 starts the camera and 1 opens the gallery; any other option is ignored.
		switch (option) {
			case 0:
				startCamera();
				break;
			case 1:
				openImagePicker();
				break;
		}
	}
}
