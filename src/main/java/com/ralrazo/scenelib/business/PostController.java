/*
 * Uploads a scene in the background and reports the outcome. upload() starts a PostTask, which
 * registers the item with GlobalData before the work and sends it through ScenePro.uploadScene
 * under the current login user id. Afterwards it unregisters the item and reports the result with
 * a toast, an analytics event and a broadcast.
 */
package com.ralrazo.scenelib.business;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.Uploading;

public class PostController {
	public static PostController instance;
	public Context context;
	
	public PostController(Context context){
		this.context = context;
	}
	
	/**
	 * Created lazily without synchronization; the first caller's context is kept for every later
	 * call and for every PostTask.
	 */
	public static PostController getInstance(Context context){
		if(instance == null){
			instance = new PostController(context);
		}
		return instance;
	}
	
	public void upload(Uploading upload){
		new PostTask(upload).execute();
	}
	
	public class PostTask extends AsyncTask<Void, Void, Integer>{
		public Uploading uploading;
		public StringBuilder builder = new StringBuilder();
		public PostTask(Uploading uploading){
			this.uploading = uploading;
		}
		
		@Override
		public Integer doInBackground(Void... params) {
			return ScenePro.getInstance().uploadScene(context, LoginSdk.getCurrentUserId(), uploading, builder);
		}
		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs for every result, success or not, so GlobalData drops the item before either
			// branch below.
			GlobalData.getInstance().removeUploading(context, uploading);
			if(result == 0){
				ToastUtil.makeText(context, R.string.scene_post_success, Toast.LENGTH_SHORT).show();;
			}
			// Non-zero results double as string resource ids. Only this one gets its own toast;
			// any other failure code shows no toast but still takes the failure branch.
			if (result == R.string.scene_upload_photo_failed) {
				ToastUtil.makeText(context, R.string.scene_upload_photo_failed, Toast.LENGTH_SHORT).show();;
            }
			
			if(result != 0) {
				Analytics.submitEvent(context, 180504);
				Intent intent = new Intent("com.ralrazo.scene.falied");
				context.sendBroadcast(intent);
			} else {
				Analytics.submitEvent(context, 180503);
			    uploading.isFinished = true;    // 标志任务成功上传
                Intent intent = new Intent("com.ralrazo.scene.refresh");
                context.sendBroadcast(intent);
            }
			
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			GlobalData.getInstance().addUploading(context, uploading);
		}
		
	}
	
}
