/*
 * A base fragment that starts posting a scene from an image. A click on its root view passes a
 * double-click guard, a network check, a city-count check and a login, and then either opens the
 * camera or offers camera or gallery in an action sheet. The camera path runs TakePhotoUtil with
 * request 4097 and a callback. The gallery path opens the system picker with 4098 and resolves the
 * result in onActivityResult. Both paths open ScenePostActivity with request 4099, and its
 * RESULT_OK calls the onImagePicked hook. imageUri and requestCode are saved to and restored from
 * the instance state, and subclasses supply the content view and the source name.
 */
package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.TakePhotoHelper;
import com.ralrazo.scenelib.activity.ScenePostActivity;
import com.ralrazo.scenelib.business.GetTagList;
import com.ralrazo.scenelib.common.GlobalData;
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

/**
 * 发布场景的基类
 */

public abstract class BasePostFragment extends Fragment implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {
	/**
	 * Set from the camera file path and kept through onSaveInstanceState.
	 */
	public Uri imageUri;
	/**
	 * Only pickFromGallery sets this field, to 4098. onActivityResult switches on its own
	 * parameter, not on this field.
	 */
	public int requestCode;

	public abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	
	/**
	 * Called only after ScenePostActivity returns RESULT_OK; the default does nothing.
	 */
	public void onImagePicked(){}

    public abstract String getSourceName();
    public void submitClickEvent(Context context){
        Analytics.submitEvent(context,188890);
    }
	
	public final void onPickImageRequested() {
		// The config flag defaults to 1. A value of 0 opens the camera directly, and any other
		// value shows the camera-or-gallery sheet.
		int isTakePhotoInApp = ConfigHelper.getInstance(getActivity()).getInt("scene_image_flag", 1);
		if(isTakePhotoInApp == 0){
			takePhoto();
		}else{
			showImageSourceDialog();
		}
		
	}

	public final void showImageSourceDialog(){
		
		final FragmentActivity activity = getActivity();
		// getActivity is null when the fragment is detached, and then no sheet is shown.
		if(activity == null){
			return;
		}
		
		// Camera is added before gallery, matching cases 1 and 2 in onItemClick. Reordering
		// the items means changing both places.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
		actionSheetDialog.inflateDefaultLayout();
		
		actionSheetDialog.setCancelable(false);
		actionSheetDialog.setCanceledOnTouchOutside(false);
		actionSheetDialog.addItem(getString(R.string.scene_from_camera), ActionSheetDialog.SheetItemColor.Blue,this);
		actionSheetDialog.addItem(getString(R.string.scene_from_media), ActionSheetDialog.SheetItemColor.Blue,this);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		actionSheetDialog.show();
	}

    /**
     * Does the same network and city checks as onClick, but skips the double-click guard, the
     * login and the source sheet, and always goes to the camera.
     */
    public void checkAndPickImage(Context context) {
        if ( ! HttpToolKit.isNetworkAvailable(getActivity())) {
            ToastUtil.makeTextRes(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return ;
        }

        if (CityManager.getInstance().getCityCount() == 0) {
            ToastUtil.makeText(context, "请先添加城市！", Toast.LENGTH_LONG).show();
            return ;
        }

        // 提前获取场景标签
        new GetTagList(getActivity()).load();

        takePhoto();
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The whole root view acts as the post button.
		if(getView() != null){
			getView().setOnClickListener(this);
		}
		
		if (savedInstanceState != null) {
			String uriString = savedInstanceState.getString("imageUri");
			if (!TextUtils.isEmpty(uriString)) {
				imageUri = Uri.parse(uriString);
			}
            requestCode = savedInstanceState.getInt("request");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createContentView(inflater, container, savedInstanceState);
	}
	
	public void pickFromGallery(){
		/*检查sdcard权限*/
		if (!FileUtils.isSdCardAvailable()) {
			PermissionProcessor.getInstance().showStoragePermissionDialog(getActivity());
			return;
		}
		
		try {
            Analytics.submitEvent(getActivity(),180509);
            // The request code is stored before the picker opens, so it is written to the saved
            // state if the fragment is recreated.
            requestCode = 4098;
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 4098);

		} catch (Exception e) {
			Log.e("BasePostSceneActivity", "can't open image picker");
			ToastUtil.makeTextRes(getActivity(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
		}
	}

	public void takePhoto() {

        PhotoPickParams photoPickParams = TakePhotoHelper.createPhotoPickParams(1);
        // 4097 marks the camera path; the same value is sent to ScenePostActivity as "method".
        photoPickParams.requestCode = 4097;


        TakePhotoUtil.show(getContext(), photoPickParams, new PhotoPickCallBack() {
            @Override
            public void onPicked(@NonNull List<String> list) {
                // An empty result, or a path whose file does not exist, ends the flow with no
                // message.
                if (list == null || list.size() == 0) {
                    return;
                }

                File tempFile = new File(list.get(0));
                if ( ! tempFile.exists()) {
                    return;
                }

                imageUri = Uri.parse(list.get(0));
                Intent intent = new Intent(getActivity(), ScenePostActivity.class);
                intent.putExtra("path", list.get(0));
                intent.putExtra("method", 4097);
                intent.putExtra("from", getSourceName());
                // Started from the fragment, so the 4099 result comes back to this fragment's
                // onActivityResult.
                BasePostFragment.this.startActivityForResult(intent, 4099);
            }

            @Override
            public void onCancel() {

            }
        });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Case 4099 is the return from the post screen, and case 4098 is the return from the
		// gallery picker.
		switch (requestCode) {
		case 4099:
			if (resultCode == Activity.RESULT_OK) {
				onImagePicked();
			}

			break;

		case 4098:

			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			
			if (data == null) {
				return;
			}
			
			Uri srcUri = data.getData();
			if (srcUri == null) {
				return;
			}

			String filePath = null;

			// A file: URI gives its path directly. Other URIs are looked up through the DATA
			// column, and the cursor is closed in finally even if the query or read fails.
			if (srcUri.toString().startsWith("file:")) {
				filePath = srcUri.getPath();
			} else {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = null;
				try {
					cursor = getActivity().getContentResolver()
							.query(srcUri, filePathColumn, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						filePath = cursor.getString(columnIndex);
					}
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}

			// If no path is found, nothing is shown and nothing opens.
			if (!TextUtils.isEmpty(filePath)) {
				try {
                    Intent intent = new Intent(getActivity(), ScenePostActivity.class);
					intent.putExtra("path", filePath);
					intent.putExtra("method", 4098);
					startActivityForResult(intent,
							4099);
				} catch (Exception e) {
					Log.e("PostButtonFragment", "can't open image picker");
					ToastUtil.makeTextRes(getActivity(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every check returns early, so analytics and login happen only for a click that passes
		// all three.
		if (GlobalData.isFastDoubleClick()) {
            return;
        }

        if ( ! HttpToolKit.isNetworkAvailable(getActivity())) {
			ToastUtil.makeTextRes(getActivity(), R.string.please_connect_network, Toast.LENGTH_LONG).show();
			return ;
		}

		if (CityManager.getInstance().getCityCount() == 0) {
			ToastUtil.makeText(getActivity(), "请先添加城市！", Toast.LENGTH_LONG).show();
			return ;
		}

        submitClickEvent(v.getContext());
        // Image picking starts only after a successful login; a failed login is ignored.
        LoginSdk.checkLogin(getActivity(), new LoginSdk.LoginCallBack() {
            @Override
            public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean flag) {
                onPickImageRequested();
                // 提前获取场景标签
                (new GetTagList(getActivity())).load();
            }

            @Override
            public void onLoginFail(int i) {

            }
        });
    }


	@Override
	public void onItemClick(int which) {
		// Item 1 is the camera and item 2 is the gallery, in the order the sheet adds them.
		switch (which) {
		case 1:
			takePhoto();
			break;
		case 2:
			pickFromGallery();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty URI string is not saved, so a restore leaves imageUri null.
		if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
			outState.putString("imageUri", imageUri.toString());
		}

        outState.putInt("request", requestCode);
		super.onSaveInstanceState(outState);
	}
}
