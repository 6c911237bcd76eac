/*
 * Lets the user get photos either by camera or from the gallery through PhotoPickActivity,
 * deciding the route as soon as an instance is built: the request code in the params opens one
 * source directly, otherwise an action sheet asks. Results reach the caller's callback through
 * internalCallback, which tolerates a null callback, and a launch failure shows a toast and
 * reports cancel.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.photo.PhotoPickActivity;
import com.ralrazo.utils.photo.PhotoPickCallBack;
import com.ralrazo.utils.photo.PhotoPickParams;
import com.jalveDex.commonDialog.ActionSheetDialog;

import java.util.List;

public class TakePhotoUtil
{
	public Context context;
	public PhotoPickParams pickParams;
	public PhotoPickCallBack callback;

	public int pickImageEventId = -1;
	public int takePhotoEventId = -1;

	/**
	 * Handed to PhotoPickActivity instead of the caller's callback so a null callback is skipped
	 * rather than invoked.
	 */
	public PhotoPickCallBack internalCallback = new PhotoPickCallBack()
	{
		@Override
		public void onPicked(List<String> imagePaths)
		{
			if(TakePhotoUtil.this.callback != null)
			{
				TakePhotoUtil.this.callback.onPicked(imagePaths);
			}
		}

		@Override
		public void onCancel()
		{
			if(TakePhotoUtil.this.callback != null)
			{
				TakePhotoUtil.this.callback.onCancel();
			}
		}
	};

	public TakePhotoUtil(Context context, PhotoPickParams args, PhotoPickCallBack cb)
	{
		this.context = context;
		pickParams = args;
		callback = cb;
		// 4097: 直接拍照; 4098: 直接从相册选取; 其他: 弹出选择框
		switch(args != null ? args.requestCode : 0)
		{
			case 4097:
				openCamera();
				break;
			case 4098:
				openImagePicker();
				break;
			default:
				showActionSheet();
				break;
		}
	}

	/**
	 * The instance is not returned, so its event ids stay -1 and no analytics are sent; the dialog
	 * listeners keep it reachable.
	 */
	public static void show(Context context, PhotoPickParams params, PhotoPickCallBack callback)
	{
		new TakePhotoUtil(context, params, callback);
	}

	public final void showActionSheet()
	{
		Context ctx = context;
		ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener()
		{
			@Override
			public void onItemClick(int which)
			{
				switch(which)
				{
					case 1: // 拍照
					{
						// -1 disables reporting; the ids are read at click time, so they can be
						// set after construction while the sheet is open.
						if(takePhotoEventId != -1)
						{
							Analytics.submitEvent(context, takePhotoEventId, "弹窗-点击拍照");
						}
						openCamera();
						break;
					}
					case 2: // 从相册中选取
					{
						if(pickImageEventId != -1)
						{
							Analytics.submitEvent(context, pickImageEventId, "弹窗-点击选择本地照片");
						}
						openImagePicker();
						break;
					}
				}
			}
		};
		ActionSheetDialog dialog = new ActionSheetDialog(ctx);
		dialog.inflateDefaultLayout();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.addItem(ctx.getResources().getString(R.string.scene_from_camera), ActionSheetDialog.SheetItemColor.Blue, listener);
		dialog.addItem(ctx.getResources().getString(R.string.scene_from_media), ActionSheetDialog.SheetItemColor.Blue, listener);
		// Cancelling the sheet is reported to the caller through callback.onCancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface di)
			{
				internalCallback.onCancel();

			}
		});
		// This later call overrides the earlier false, so tapping outside cancels the sheet and
		// fires the cancel listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public final void openCamera()
	{
		try
		{
			PhotoPickActivity.start(context, true, pickParams, internalCallback);
		}
		catch (Exception e)
		{
			Log.e("TakePhotoUtil", "can't open camera", e);
			ToastUtil.showToast(R.string.start_camera_fail);
			// On failure the caller hears onCancel directly, so it gets an answer even though no
			// picker started.
			if(callback != null)
			{
				callback.onCancel();
			}
		}
	}

	public final void openImagePicker()
	{
		try
		{
			PhotoPickActivity.start(context, false, pickParams, internalCallback);
		}
		catch (Exception e)
		{
			Log.e("TakePhotoUtil", "can't open image picker");
			ToastUtil.showToast(R.string.pick_image_fail);
			if(callback != null)
			{
				callback.onCancel();
			}
		}
	}
}
