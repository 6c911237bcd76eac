/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday) and lets each row be
 * edited. onCreate reads the current user from LoginSdk, fills the four views, and sends row
 * clicks through onClick to a dialog or picker. A new nickname or a cropped avatar must pass an
 * async content check before it is saved, and both saves run on a background thread. Sex and
 * birthday instead change the shared userInfo object in place, call LoginSdk.refreshUserInfo, and
 * then invalidate the loader cache. The avatar path runs from camera or gallery to startCrop, then
 * through onActivityResult and the content check to uploadAvatar, whose UI refresh is posted back
 * through the shared handler.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.Module.BaiduContentCensorSdk;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.OtherUserInfoLoader;
import com.ralrazo.UI.R;
import com.ralrazo.UI.fortune.uiselect_popwindow;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.forum.helper.TakePhotoHelper;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.DateInfoUtil;
import com.ralrazo.utils.TakePhotoUtil;
import com.ralrazo.utils.photo.PhotoPickCallBack;
import com.ralrazo.utils.photo.PhotoPickParams;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.InputDialog;
import com.belnevio.mobomarket.download.util.FileUtils;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.Const;

import java.io.File;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends UIBaseAty implements View.OnClickListener{
	/**
	 * The camera code goes into PhotoPickParams and its result comes back through
	 * PhotoPickCallBack, so onActivityResult only handles the pick and crop codes.
	 */
	private static final int REQUEST_CAMERA = 4097;
	private static final int REQUEST_PICK_IMAGE = 4098;
	private static final int REQUEST_CROP_AVATAR = 4099;

	/**
	 * The object returned by LoginSdk.getCurrentUserInfo(); saveSex, saveBirthday and saveNickName
	 * change its fields in place. It may be null, so readers check it first.
	 */
	public CurrentUserInfo userInfo;

	public ImageView avatarView;
	public TextView nickNameView;
	public TextView sexView;
	public TextView birthView;
	/**
	 * Created in onCreate on the main thread, so a Runnable posted from a background task runs on
	 * the UI thread. It is also passed into LoginSdk calls.
	 */
	public Handler handler;
	public uiselect_popwindow sexPopup;
	
	/**
	 * Built lazily by showBirthPicker and set back to null after a valid pick, so the next open
	 * builds a fresh popup and click listener.
	 */
	public DateLunarPopupWindow birthPopup = null;
	
    /**
     * Holds the path of the last camera capture that went on to cropping.
     */
    public Uri photoUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		findViewById(R.id.user_info_avater).setOnClickListener(this);
		findViewById(R.id.user_info_nick_name).setOnClickListener(this);
		findViewById(R.id.user_info_sex).setOnClickListener(this);
		findViewById(R.id.user_info_birth).setOnClickListener(this);
		
		avatarView = (ImageView)findViewById(R.id.ivAvater);
		nickNameView = (TextView)findViewById(R.id.tvNickName);
		sexView = (TextView)findViewById(R.id.tvSex);
		birthView = (TextView)findViewById(R.id.tvBirth);
		
		handler = new Handler();
		
		// When no user is signed in the views keep their layout defaults and no refresh runs.
		userInfo = LoginSdk.getCurrentUserInfo();
		if (userInfo != null) {
			refreshAvatar();
			refreshNickNameView();
			refreshSexView();
			refreshBirthView();
		}
	}
	
	public final void showNickNameDialog(){
		final InputDialog dialog = new InputDialog(this);
		dialog.useDefaultLayout();
		dialog.setInputText(LoginSdk.getSessionToken());
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickName = dialog.getInputText();
				// An empty entry only shows a toast and leaves the dialog open for another try.
				if(TextUtils.isEmpty(nickName)){
					ToastUtil.makeText(getApplicationContext(), "新昵称不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The check is async, so the dialog closes right away whatever the check later
				// returns; saving happens only in its success callback.
				invokeCheckNickName(UserInfoActivity.this, nickName);

                dialog.dismiss2();
			}
		});
		dialog.show();
	}
	
	public final void showBirthPicker(){
		// An empty stored birthday opens the picker on today. Otherwise the stored date-only
		// string is parsed, and a year later than the current year is lowered to the current year.
		String birthDay = userInfo == null ? null : userInfo.birthday;
		DateInfo date;
		int currentYear = DateInfoUtil.getCurrentYear();
		if (TextUtils.isEmpty(birthDay)) {
			Date now = new Date();
			date = new DateInfo(now);
		}else{
			date = new DateInfo(birthDay, Const.DATETIME_FORMAT.DATE_ONLY);
			if (date.getYear() > currentYear) {
				date.setYear(currentYear);
			}
		}
		
		if (birthPopup == null) {
			 // Built once with the current year; the set-date button's listener below closes over
			 // this popup.
			 birthPopup = DateLunarPopupWindow.create(UserInfoActivity.this, R.layout.datectrl, currentYear);
			 birthPopup.getContentView().findViewById(R.id.setdateId).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DateInfo selected = birthPopup.getSelectedDate();
					if (selected == null) return;
					// A positive compareByDay means the picked day is after today; that is
					// rejected with a toast and the popup stays open.
					int compare = selected.compareByDay(new DateInfo(new Date()));
					if(compare > 0){
						ToastUtil.makeText(getApplicationContext(), "生日不能设置在今天之后！", Toast.LENGTH_SHORT).show();
						return;
					}
					birthPopup.dismiss();
					// Cleared so the next showBirthPicker builds a new popup rather than reusing a
					// dismissed one.
					birthPopup = null;
					String selectedDateStr = DateInfoFormatterUtil.formatDate(selected);
					
					invokeSaveBirthday(UserInfoActivity.this, selectedDateStr);
				}
			});
		}
		 
		 birthPopup.setDate(date);
		 birthPopup.showAtLocation(birthView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public final void showSexPicker(){
		if (sexPopup == null) {
			sexPopup = new uiselect_popwindow(this.getWindow().getDecorView().getContext());
			
			sexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Every dismiss drops the popup, so each open rebuilds it and preselects from
					// the current userInfo.sex.
					sexPopup = null;
				}
			});
			
			sexPopup.setFinishListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// List index 0 saves sex 1 and index 1 saves sex 2; any other index saves
					// nothing but still dismisses.
					int which = sexPopup.getCurrentIndex();
					switch (which) {
					case 0:
						saveSex(1);
						break;
					case 1:
						saveSex(2);
						break;
					}
					sexPopup.dismiss();
				}
			});
			String maleLabel = getString(R.string.personal_sex_man);
			String femaleLabel = getString(R.string.personal_sex_woman);
			String[] items = new String[2];
			items[0] = maleLabel;
			items[1] = femaleLabel;

			// Maps the stored code to a list index: "2" gives 2 and then index 1; "1", null or any
			// other value gives index 0.
			int sex = (userInfo != null && "2".equals(userInfo.sex)) ? 2 : 0;
			switch (sex) {
			case 2:
				sex = 1;
				break;
			default:
				sex = 0;
				break;
			}
			sexPopup.setItems(items, sex);
		}
		
		sexPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void onClick(View view) {
		// Each profile row opens its own editor; the back button closes the screen.
		switch (view.getId()) {
		case R.id.user_info_avater:
			showAvatarDialog();
			break;
		case R.id.user_info_nick_name:
			showNickNameDialog();
			break;
		case R.id.user_info_sex:
			showSexPicker();
			break;
        case R.id.user_info_birth:
            showBirthPicker();
            break;
		case R.id.btnBack:
			finish();
            break;
		}
	}

    public void showAvatarDialog() {
        // 拍照 || 从图库选取
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        //从照相获取
        dialog.addItem(getString(R.string.scene_from_camera), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                startCamera();
            }
        });
        //从媒体里选择
        dialog.addItem(getString(R.string.scene_from_media), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                invokeOpenGallery(UserInfoActivity.this);
            }
        });

        // Overrides the earlier setCanceledOnTouchOutside(false), so a touch outside the sheet
        // does close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    public void startCamera() {
        PhotoPickParams params = TakePhotoHelper.createPhotoPickParams(1);
        // Stored on the params for the photo utility; this code never reaches onActivityResult.
        params.requestCode = REQUEST_CAMERA;
        TakePhotoUtil.show(this, params, new PhotoPickCallBack() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPicked(@NonNull List<String> data) {
                // Only the first returned path is used, and a path with no file on disk ends the
                // flow quietly.
                if (null != data && data.size() != 0) {
                    File captureFile = new File(data.get(0));
                    if (!captureFile.exists()) {
                        return;
                    }
                    photoUri = Uri.parse(data.get(0));
                    invokeStartCrop(UserInfoActivity.this, photoUri);
                }
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, including REQUEST_CAMERA, is ignored here.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                handlePickResult(requestCode, resultCode, data);
                break;
            case REQUEST_CROP_AVATAR:
                handleCropResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
	}

    public final void handleCropResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // Checks the image file at LoginSdk.getAvatarPath(), the same path deleteTempFile
            // removes, and only a passing result leads to an upload. A cancelled crop does
            // nothing.
            BaiduContentCensorSdk.checkImageAsync(LoginSdk.getAvatarPath(), new BaiduContentCensorSdk.Listener() {
                private void deleteTempFile(){
                    //校验未通过时删除裁剪后的头像图片
                    String cropPath = LoginSdk.getAvatarPath();
                    File cropAvatarFile = new File(cropPath);
                    try{
                        // File.delete reports failure by returning false, so only a
                        // SecurityException is caught and logged.
                        cropAvatarFile.delete();
                    }catch(SecurityException e){
                        Log.e("xxx", "", e);
                    }
                }
                @Override
                public void onSuccess(String img) {
                    uploadAvatar();
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    deleteTempFile();
                    // The censor's message is appended to a fixed prefix.
                    ToastUtil.showText("上传的头像" + errMsg);
                }

                @Override
                public void onError(String errMsg, Exception e) {
                    deleteTempFile();
                    ToastUtil.showTip("网络异常，请重试");
                }
            });
        }
    }

    public final void handlePickResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, missing intent or missing URI each end the flow with no message.
        if(resultCode != RESULT_OK){
            return;
        }

        if(data == null){
            return;
        }

        Uri uri = data.getData();
        if(uri == null){
            return;
        }

        String photoPath = null;
        // A file: URI already carries the path; any other URI is queried for the MediaStore DATA
        // column, and the cursor is closed in finally even if the query throws.
        if(uri.toString().startsWith("file:")){
            photoPath = uri.getPath();
        }else{
            Cursor cursor = null;
            try {
                String[] proj = { MediaStore.Images.Media.DATA };
                cursor = getApplicationContext().getContentResolver().query(uri, proj, null, null, null);
                if(cursor != null){
                    if(cursor.moveToFirst()){
                        int index = cursor.getColumnIndex(proj[0]);
                        photoPath = cursor.getString(index);
                    }
                }
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }

        // An empty path, for example when the cursor has no first row, skips cropping.
        if(!TextUtils.isEmpty(photoPath)){
            uri = Uri.fromFile(new File(photoPath));
            startCrop(uri);
        }
    }
	
	public final void startCrop(Uri uri){
        // When LoginSdk returns no crop intent nothing is started and the avatar flow ends.
        Intent intent = LoginSdk.createCropIntent(UserInfoActivity.this);
        if(intent != null){
            Bundle bundle = new Bundle();
            // The cropper reads the source image from the CUSTOM_URI extra, encoded by ComfunHelp.
            bundle.putParcelable("CUSTOM_URI", ComfunHelp.encodeUri(uri));
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CROP_AVATAR);
        }
	}
	
	/**
	 * Static forwarders like this one give outside callers and inner classes plain access to
	 * instance methods and fields.
	 */
	public static void invokeOpenGallery(UserInfoActivity self) {
        self.openGallery();
    }

    public final void openGallery() {
        try {
            // Without storage permission the dialog is shown and the method returns, so the user
            // must choose the gallery again after granting.
            if (!FileUtils.hasStoragePermission()) {
                PermissionProcessor.getInstance().showStoragePermissionDialog(this);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeTextFromRes(getApplicationContext(), R.string.pick_image_fail,
                    Toast.LENGTH_LONG).show();
        }
    }
	
	public static void invokeRefreshAvatar(UserInfoActivity self) {
		self.refreshAvatar();
	}

    public static Handler getHandler(UserInfoActivity self) {
        return self.handler;
    }

    public static Uri getPhotoUri(UserInfoActivity self) {
        return self.photoUri;
    }
    public static Uri setPhotoUri(UserInfoActivity self, Uri uri) {
        return self.photoUri = uri;
    }
    public static void invokeStartCrop(UserInfoActivity self, Uri uri) {
        self.startCrop(uri);
    }
    public static void invokeReloadUserInfo(UserInfoActivity self) {
        self.reloadUserInfo();
    }
	
    public void uploadAvatar() {
		// The upload runs off the main thread. Only after LoginSdk.uploadAvatar returns is the
		// refresh posted to the handler, so the avatar view and cache update on the UI thread.
		LoginSdk.runInBackground(new Runnable() {
			@Override
			public void run() {
				LoginSdk.uploadAvatar(UserInfoActivity.this, handler);

				handler.post(new Runnable() {
					@Override
					public void run() {
						//reload avatar
						invokeRefreshAvatar(UserInfoActivity.this);

						reloadUserInfo();
					}
				});
			}
		});
	}
    
    public void saveNickName(final String nickName){
    	LoginSdk.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Runs on the background thread and invalidates the cached entry before the update
				// is sent.
				reloadUserInfo();

				// The local field and view change only when updateNickname returns true; on false
				// nothing local changes.
				if(LoginSdk.updateNickname(UserInfoActivity.this, handler, nickName)){
					if (userInfo != null) {
						userInfo.nickname = nickName;
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							invokeRefreshNickName(UserInfoActivity.this);
						}

					});
				}
			}
		});
    }

    /**
     * Invalidates the cached info for this uid so later loads fetch it again. Reads userInfo.userId,
     * so userInfo must be set.
     */
    public final void reloadUserInfo(){
        OtherUserInfoLoader.getInstance(this).invalidateInfo(userInfo.userId);
    }
    public final void saveSex(int newSex){
    	if (userInfo != null) {
    		// Compared as strings, so saving 2 when sex is already "2" does nothing and sends no
    		// refresh.
    		if (!String.valueOf(newSex).equals(userInfo.sex)) {
    			userInfo.sex = String.valueOf(newSex);
    			//保存
				LoginSdk.refreshUserInfo(this, handler);
    			refreshSexView();

                reloadUserInfo();
    		}
		}
    }
	public final void saveBirthday(String birthday){
		// A null user, an empty string or the same date as before is ignored.
		if (userInfo != null && !TextUtils.isEmpty(birthday)) {
			if (!birthday.equals(userInfo.birthday)) {
				userInfo.birthday = birthday;
				//保存
				LoginSdk.refreshUserInfo(this, handler);
				refreshBirthView();

                reloadUserInfo();
			}
		}
    }
	public final void refreshAvatar(){
		LoginSdk.loadAvatar(this, avatarView);
	}
	
	public final void refreshNickNameView(){
        String nickName = userInfo == null ? null : userInfo.nickname;
        // A null nickname clears the text.
        nickNameView.setText(nickName);
	}
	
	public final void refreshBirthView(){
		// An empty or missing birthday shows the not-filled label.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.birthday)) {
			birthView.setText(userInfo.birthday);
		}else {
			birthView.setText(R.string.more_unwrite);
		}
		
	}
	public final void refreshSexView(){
        String sex = userInfo == null ? null : userInfo.sex;
		// "1" shows male, "2" shows female, and null or any other code shows unknown.
		if ("1".equals(sex)) {
			sexView.setText(R.string.personal_sex_man);
		}else if ("2".equals(sex)) {
			sexView.setText(R.string.personal_sex_woman);
		}else {
			sexView.setText(R.string.more_unknown);
		}
	}
    public static void invokeCheckNickName(UserInfoActivity self, String nickName) {
        self.checkNickName(nickName);
    }
    public final void checkNickName(final String nickName) {
        // Only a passing check saves the nickname. A rejection shows a toast with the censor's
        // message, and a network error shows a retry tip.
        BaiduContentCensorSdk.checkTextAsync(nickName, new BaiduContentCensorSdk.Listener() {
            @Override
            public void onSuccess(String result) {
                UserInfoActivity.this.saveNickName(nickName);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                ToastUtil.showText("昵称" + errMsg);
            }

            @Override
            public void onError(String errMsg, Exception e) {
                ToastUtil.showTip("网络异常，请重试");
            }
        });
    }
    public static void invokeRefreshNickName(UserInfoActivity self) {
        self.refreshNickNameView();
    }
    /**
     * Static accessors read or replace the popup fields; a setter returns the value it assigned.
     */
    public static uiselect_popwindow getSexPopup(UserInfoActivity self) {
        return self.sexPopup;
    }
    public static uiselect_popwindow setSexPopup(UserInfoActivity self, uiselect_popwindow pop) {
        return self.sexPopup = pop;
    }
    public static void invokeSaveSex(UserInfoActivity self, int sex) {
        self.saveSex(sex);
    }
    public static DateLunarPopupWindow getBirthPopup(UserInfoActivity self) {
        return self.birthPopup;
    }
    public static DateLunarPopupWindow setBirthPopup(UserInfoActivity self, DateLunarPopupWindow popup) {
        return self.birthPopup = popup;
    }
    public static void invokeSaveBirthday(UserInfoActivity self, String date) {
        self.saveBirthday(date);
    }
}
