/*
 * Presenter for the user profile screen, loading, saving and uploading profile data on
 * ThreadUtil's cached pool. loadUserInfo and uploadAvatar cast the view to Activity, so the view
 * must be one. loadAvatar reads the current user from LoginManager, treats its token field as an
 * image URL, and rounds the downloaded bitmap with createRoundedBitmap before handing it to the
 * view. saveUserInfo and uploadAvatar both check login first and post results back through the
 * given Handler.
 */
package com.vellano.account.login.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.vellano.account.login.viewInterface.IUserInfoActivity;
import com.dalneno.sdk.common.ThreadUtil;

import java.net.URL;

public class UserInfoPresenter {

	/**
	 * Cast to Activity by loadUserInfo and uploadAvatar, so it must be an Activity instance for
	 * those calls.
	 */
	public IUserInfoActivity view;
	
	public UserInfoPresenter(IUserInfoActivity view){
		super();
		this.view = view ;
	}
	
	public void loadUserInfo( final Handler handler, final ProgressDialog dialog ) {

		ThreadUtil.executeCached(new Runnable() {
			@Override
			public void run() {
                // Runs finishLogin on a pool thread, using the view itself as the Activity.
                LoginHandler.finishLogin(
                        Activity.class.cast(view),
                        handler,
                        dialog);
			}
		});
	}
	
	/**
	 * 加载头像地址，并请求
	 * */
	public void loadAvatar(final Context context) {
		ThreadUtil.executeCached(new Runnable() {
			@Override
			public void run() {
				try {
					// When this returns false, nothing is shown and the view is not called.
					if (LoginManager.getInstance().loginWithoutCallback(context)) {

						CurrentUserInfo currentUser = LoginManager.getInstance().getCurrentUser();
						Bitmap bitmap = null;
						if (!TextUtils.isEmpty(currentUser.token)) {
							try {
								// The token is opened as a URL; a failed download or decode leaves
								// bitmap null, and the user info is still shown.
								bitmap = BitmapFactory.decodeStream(new URL(currentUser.token).openStream());
								bitmap = createRoundedBitmap(bitmap, 200);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Called directly from the pool thread, not posted through a Handler.
						view.showUserInfo(currentUser.nickname, currentUser.account, currentUser.userName, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 保存用户信息到服务端.
	 * */
	public void saveUserInfo(final Activity activity, final Handler uiHanlder, final ProgressDialog dialog, final String nickname, final String token, final int sex) {
		// Shown on the caller's thread before the work starts; this method hides it only when
		// updateProfile returns a non-empty error.
		view.showProgress();
		ThreadUtil.executeCached(new Runnable() {
			@Override
			public void run() {
				// When checkLogin fails the task returns without posting anything from here.
				if (!UserInfoHandler.checkLogin(activity, uiHanlder)) {
					return;
				}
				final String error = UserInfoHandler.updateProfile(activity, uiHanlder, dialog, nickname, token, sex);
                if (!TextUtils.isEmpty(error)) {
                    uiHanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
		});
	}
	
	/**
	 * 
	 * 上传更换的头像
	 * */
	public void uploadAvatar(final Handler uiHandler, final String imagePath) {
		ThreadUtil.executeCached(new Runnable() {
			@Override
			public void run() {
				Activity activity = Activity.class.cast(view);
				final Context applicationContext = activity.getApplicationContext();

                if (!UserInfoHandler.checkLogin(activity, uiHandler)) {
                    return;
                }

                // Called from the pool thread here, unlike saveUserInfo, which calls it before
                // starting the task.
                view.showProgress();

                // decodeFile gives null for an unreadable path; then data stays "" and the view
                // receives ("", null), since createRoundedBitmap returns null for null.
                final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                String data = "";
                if (bitmap != null) {
                    data = UserInfoHandler.uploadAvatar(applicationContext, uiHandler, bitmap, "png");
                }

                final String avatarUrl = data;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        view.onAvatarUploaded(avatarUrl, createRoundedBitmap(bitmap, 200));
                    }
                });
            }
		});
	}
	
	/**
	 * 将bitmap切割成圆角Bitmap.
	 * 
	 * @return 圆角的Bitmap.
	 * */
	public final Bitmap createRoundedBitmap(Bitmap bmp, float round) {
		// Null in, null out, so callers can pass an unchecked decode result.
		if (bmp == null) {
			return null;
		}
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so everything outside the mask stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		// Draws the opaque rounded rectangle that serves as the mask; with round 200 on a 400x400
		// bitmap, the corner arcs meet at the edge midpoints and the mask is a full circle.
		canvas.drawRoundRect(rectF, round, round, paint);
		// SRC_IN keeps the source image only where the mask was drawn, so the mask colour itself
		// never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);
		
		return output;
	}
	
}
