/*
 * Shows two message-notification switches, one for comments and one for favors, and writes changes
 * back to the server. start opens the screen only when the network is available and the user is
 * logged in. onCreate wires the views and runs GetDataTask, which fetches both values and stores
 * each loaded value in its view's tag_ischange tag. Toggling a switch only checks the network and
 * reverts the switch when it is down. Nothing is sent until back is pressed, when saveSwitch
 * compares each switch with its tag and starts a SetDataTask for any that differ.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.model.RqResult;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ProgressTask;

public class SceneUserSettingAty extends BaseSceneActivity implements View.OnClickListener,
		CheckImageView.OnCheckedChangeListener{
	public CheckImageView commentCheck,favorCheck;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_user_msg_setting);
		initView();
		loadSwitches();
		CalendarContext.getInstance(this).checkViewOnDisplay(contentView,getWindowManager().getDefaultDisplay());
		CommitOperatorLog("SceneUserSettingAty");
	}
	
	public static void start(Context ctx){
		if (!HttpToolKit.isNetworkAvailable(ctx)) {
			ToastUtil.makeTextRes(ctx, R.string.please_connect_network, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// When the user is not logged in, the login flow starts and the method returns. Both
		// callbacks are empty, so the screen opens only when start is called again after login.
		if(!ScenePro.getInstance().isLoggedIn()){
			LoginSdk.login(ctx, new LoginSdk.LoginCallBack() {
				@Override
				public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean isNewUser) {
				}
				@Override
				public void onLoginFail(int loginType) {
				}
			});
			return;
		}
		Intent intent = new Intent(ctx, SceneUserSettingAty.class);
		ctx.startActivity(intent);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			// Both switches are compared and, if changed, submitted here, just before finish.
			saveSwitch(commentCheck,SceneConst.SWITCH_TYPE.comment);
			saveSwitch(favorCheck,SceneConst.SWITCH_TYPE.favor);
			finish();
			break;
		case R.id.scene_user_setting_msg_comment:
			// Tapping the whole row toggles that row's switch.
			commentCheck.performClick();
			break;
		case R.id.scene_user_setting_msg_like:
			favorCheck.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged2(CheckImageView view, boolean isChecked) {
		// A fast repeat click returns here without reverting, so the new checked state is kept.
		if(GlobalData.isFastClick()){
			return;
		}
		/** 首先检查一下网络状况 */
		if (!HttpToolKit.isNetworkAvailable(activityContext)) {
			ToastUtil.makeTextRes(activityContext, R.string.please_connect_network, Toast.LENGTH_LONG)
					.show();
			// The listener is detached while reverting so setChecked does not call back into this
			// method, then reattached.
			view.setOnCheckedChangeListener(null);
			view.setChecked(!isChecked);
			view.setOnCheckedChangeListener(this);
		}
	}
	public final void saveSwitch(CheckImageView view,SceneConst.SWITCH_TYPE type){
		// 仅在开关状态与加载到的值不同时提交
		if(view.getTag(R.id.tag_ischange) != null
				&& ((Integer)view.getTag(R.id.tag_ischange) == SceneConst.SWITCH_VALUE.ON) != view.isChecked()){
			int value = view.isChecked() ? SceneConst.SWITCH_VALUE.ON : SceneConst.SWITCH_VALUE.OFF;
			new SetDataTask(type,value).start2();
		}
	}
	public final void loadSwitches(){
		new GetDataTask().start2();
	}
	public final void applyCheckState(CheckImageView view,int value){
		view.setChecked(value == SceneConst.SWITCH_VALUE.ON);
		// Recording the loaded value lets saveSwitch detect a later change.
		view.setTag(R.id.tag_ischange,value);
	}
	
	public final void initView(){
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.scene_user_setting_msg_comment).setOnClickListener(this);
		findViewById(R.id.scene_user_setting_msg_like).setOnClickListener(this);
		commentCheck = (CheckImageView)findViewById(R.id.scene_user_setting_msg_comment_check);
		favorCheck = (CheckImageView)findViewById(R.id.scene_user_setting_msg_like_check);
		commentCheck.setOnCheckedChangeListener(this);
		favorCheck.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 获取数据
	 */
	public class GetDataTask extends ProgressTask {
		
		public StringBuilder message = new StringBuilder();
		public RqResult.SwitchRq request;
		
		private GetDataTask(){
			// The constructor hides the content and shows the progress view before start2 runs.
			// They are swapped back only on success, so a failed load leaves the content hidden.
			findViewById(cn.jzvd.R.id.content).setVisibility(View.GONE);
			findViewById(R.id.pd).setVisibility(View.VISIBLE);
			request = new RqResult.SwitchRq();
		}
		@Override
		public void onPreExecute2() {
		}
		 
		@Override
		public int doInBackground2() {
			int ret;
			// Both loads fill the same request object. The first nonzero result is returned and
			// the second load is skipped.
			ret = ScenePro.getInstance().loadMessageSwitch(activityContext,request,LoginSdk.getCurrentUserId(), message);					
			if(ret != 0){
				return ret;
			}
			return ScenePro.getInstance().loadCommentSwitch(activityContext,request,LoginSdk.getCurrentUserId(), message);
		}

		@Override
		public void onProgress(int value) {
			
		}

		@Override
		public void onResult(int state) {
			if(state != 0)
				ToastUtil.makeText(activityContext, "数据获取失败！", Toast.LENGTH_LONG).show();
			else {
				// commentMsgOn drives the comment switch and friendMsgOn drives the favor switch.
				applyCheckState(commentCheck, request.commentMsgOn);
				applyCheckState(favorCheck, request.friendMsgOn);
				findViewById(cn.jzvd.R.id.content).setVisibility(View.VISIBLE);
				findViewById(R.id.pd).setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * 更新数据
	 */
	public class SetDataTask extends ProgressTask {
	
		public StringBuilder message;
		public SceneConst.SWITCH_TYPE switchType;
		public int value;
		
		
		private SetDataTask(SceneConst.SWITCH_TYPE switchType,int value){
			this.switchType = switchType;
			this.value = value;
		}	
		@Override
		public void onPreExecute2() {
			
			// A fresh message buffer is made for each run.
			message = new StringBuilder();
		}
		 
		@Override
		public int doInBackground2() {
		 
			// The allow_comment type goes through getSwitchState and every other type through
			// setSwitchState. Both calls receive the current user id, the type and the new value.
			if(switchType ==  SceneConst.SWITCH_TYPE.allow_comment){
				return ScenePro.getInstance().getSwitchState(activityContext,LoginSdk.getCurrentUserId(), switchType,value, message); 
			}
			return ScenePro.getInstance().setSwitchState(activityContext,LoginSdk.getCurrentUserId(), switchType,value, message); 
		}

		@Override
		public void onProgress(int value) {
			
		}

		@Override
		public void onResult(int state) {
			if(state != 0)
				ToastUtil.makeText(activityContext, "设置失败！", Toast.LENGTH_LONG).show();
		}
		
	}
}
