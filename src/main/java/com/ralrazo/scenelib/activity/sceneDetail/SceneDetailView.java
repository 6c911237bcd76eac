/*
 * Builds and drives the scene detail screen: one inflated layout whose list shows a header (image,
 * watermark, author, counters) above either the comment list or the list of users who liked the
 * scene, with a comment input underneath. setData must be called first. It swaps in fresh
 * adapters, cancels the previous SceneDetailBuisiness, and either starts a network detail load or
 * fills the header from a local upload. Results return through the ISceneDetailCallBack methods,
 * which update shared fields such as mSceneDetail, the loading and has-more flags and
 * currentShowListType; onClick, onScroll and the two handlers then read those fields. Likes are
 * applied locally first and confirmed or rolled back in onLike.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.SNSModule;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CommandSwitchRequest.CommandSwitchRequest;
import com.ralrazo.request.CommandSwitchRequest.CommandSwitchRequestParams;
import com.ralrazo.request.CommandSwitchRequest.CommandSwitchResult;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.adapter.CommentAdapter;
import com.ralrazo.scenelib.adapter.LikeListAdapter;
import com.ralrazo.scenelib.common.CommonUtils;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.customeview.CircleImageView;
import com.ralrazo.scenelib.customeview.HackListView;
import com.ralrazo.scenelib.fragment.SceneCommentView;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.RqResult;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneExtInfo;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneLikeMsg;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.CityManager;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.google.gson.Gson;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.module.WeatherModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Serves as its own click, scroll, list-item and SceneCommentView listener, and as the callback
 * target of SceneDetailBuisiness, so every UI and network event passes through this one object.
 */
public class SceneDetailView implements SceneCommentView.OnLoginFinish, View.OnClickListener, SceneCommentView.OnCommentComplete,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SceneCommentView.OnKeyBoardHidden, AbsListView.OnScrollListener, ISceneDetailCallBack{
	
	/**
	 * Values of currentShowListType. They decide which adapter sits on mListView and which loading
	 * and has-more flags the paging and footer code consult.
	 */
	public static final int SHOW_COMMENT_LIST = 0;
	public static final int SHOW_LIKE_LIST = 1;
	public static final int USE_LOCAL_ADDRESS = 100;
	
	private View mRootView;
	/**
	 * Uid of the user whose page led here. Tapping the author when it equals the creator finishes
	 * the activity instead of opening that user's page again.
	 */
	private long mFromUid;
	/**
	 * Scene given to setData. A scene not marked FROM_NET is cast to Uploading, so local scenes
	 * must be of that subclass.
	 */
	private SceneInfo mScene;
	public ImageView mImageView;
	public CircleImageView ivAvater;
	public TextView mTvUserName, mTvCreateTime, mTvDesc, mTvLikeNum, mTvCommentNum, mTvSeeNum, mTvCommentNumSection,
	mTvLikeNumSection;
	public ImageView mSpinner;
	public ImageView mIvLikeIcon;
	private Context mContext;
	public View mTvShare, mDetailContentView, mLlLikeNum, mVTopic, mLoadingView;
	public FrameLayout mCommentContainer;
	public SceneCommentView commentView;
	public HackListView mListView;
	public View mBottomView, tabGroup, tabGroupSection;
	public int mTotalCommentNum;
	/**
	 * Replaced by an empty SceneExtInfo on each setData, and the same instance is handed to
	 * SceneDetailBuisiness to fill. Code that reads photos[0] relies on the detail load having
	 * filled it.
	 */
	private SceneExtInfo mSceneDetail;
	public TextView mTvAddress, mTvTemp;
	public ImageView mIvWea;
    private RelativeLayout mRlImage;
	private CommentAdapter mCommentAdapter;
	private SceneDetailBuisiness mBuisiness;
    private LikeListAdapter mLikeAdapter;
    //表示已经加载了回复
	public boolean isCommentLoaded = false;
    //表示已经加载了点赞列表
	public boolean isLikeLoaded = false;
	/**
	 * Paging flags. has-more turns false when a page comes back empty, and a loading flag blocks a
	 * second request while one is running; onScroll checks both before asking for more.
	 */
	public boolean mHasMoreComment = true;
	public boolean mHasMoreLike = true;
	public boolean mIsLikeLoading;
	public boolean mIsCommentLoading;
	/**
	 * True when comments are switched off. Set from c_comment_on after the first comment page, and
	 * from the response in switchCommand.
	 */
	public boolean mIsCommentClose = false;  // 回复关闭或开启
	/**
	 * Width entry of SystemVal.resolution, used as the requested size of the full photo.
	 */
	private int mImageSize;

    //'回复','点赞'的Tab切换
	public int currentShowListType = SHOW_COMMENT_LIST;
	/**
	 * Lets the keyboard handling in onScrollStateChanged run once per touch scroll; it is reset
	 * when scrolling goes idle.
	 */
	public boolean mIsFirstScroll = true;
    /**
     * Header bottom as last seen in onScroll. scroll() uses it as the top offset so that a tab
     * switch keeps the header where it was.
     */
    private int mScrollheight = 0;
	private long focusLikeItemId = 0L;
	private long focusCommentItemId = 0L;
	/**
	 * Height last given to the image block, reused when setData is run again after login.
	 */
	private int image_height;
	private CommandSwitchRequest commandSwitchRequest;    //切换评论状态的Request
	
	public ImageOptions avaterOptions;
	
	/**
	 * Inflates and wires every view at once. The avatar placeholder options are passed to each
	 * CommentAdapter that setData creates.
	 */
	public SceneDetailView(Context context){
		ImageOptions options = new ImageOptions();
		options.setPlaceholder(R.drawable.scene_default_avater);
		avaterOptions = options;
		mContext = context;
		mImageSize = SystemVal.resolution[0];
		initView();
	}
	
	/**
	 * The header layout becomes a non-selectable list header, so list positions are one more than
	 * adapter indexes; the click and reply code therefore shifts by one.
	 */
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.scene_detail_item, null);
		
		mDetailContentView = inflater.inflate(R.layout.scene_detail_header, null);
		mRlImage = (RelativeLayout) mDetailContentView.findViewById(R.id.rlImage);
		mTvDesc = (TextView) mDetailContentView.findViewById(R.id.tvDesc);
		mTvLikeNum = (TextView) mDetailContentView.findViewById(R.id.tvLikeNum);
		mLlLikeNum = mDetailContentView.findViewById(R.id.llLike);
		mTvCommentNum = (TextView) mDetailContentView.findViewById(R.id.tvCommentNum);
		mIvLikeIcon = (ImageView)mDetailContentView.findViewById(R.id.ivLikeIcon);
		mSpinner = (ImageView) mRlImage.findViewById(R.id.loading);

		
		mTvAddress = (TextView) mRlImage.findViewById(R.id.tvMarkAddress);
		mTvTemp = (TextView) mRlImage.findViewById(R.id.tvMarkTemp);
		mIvWea = (ImageView) mRlImage.findViewById(R.id.ivMarkWea);
		mImageView = (ImageView) mRlImage.findViewById(cn.jzvd.R.id.image);
		
		mTvSeeNum = (TextView) mDetailContentView.findViewById(R.id.tvSeeNum);
		
		ivAvater = (CircleImageView) mDetailContentView.findViewById(R.id.ivAvater);
		mTvUserName = (TextView) mDetailContentView.findViewById(R.id.tvUserName);
		mTvCreateTime = (TextView) mDetailContentView.findViewById(R.id.tvTime);
		mTvShare = mDetailContentView.findViewById(R.id.tvShare);
		mListView = (HackListView) mRootView.findViewById(R.id.lvComment);
		mListView.addHeaderView(mDetailContentView, null, false);
		// The shared loading footer gets a large bottom padding and is added or removed as loads
		// start and finish, on whichever tab is active.
		mLoadingView = CommonUtils.createLoadingView(mContext);
		mLoadingView.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 20),
				ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 800));
		
		mVTopic = mDetailContentView.findViewById(R.id.topic_info);

		mImageView.setOnClickListener(this);
		ivAvater.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		// Share stays disabled until ImageLoadingListener has drawn the full photo.
		mTvShare.setEnabled(false);
		mVTopic.setOnClickListener(this);
		mLlLikeNum.setOnClickListener(this);
		tabGroup = mDetailContentView.findViewById(R.id.tab_group);
		tabGroupSection = mRootView.findViewById(R.id.tab_group_section);
		mTvCommentNumSection = (TextView) mRootView.findViewById(R.id.tvCommentNumSection);
		mTvLikeNumSection = (TextView) mRootView.findViewById(R.id.tvLikeNumSection);
		mRootView.findViewById(R.id.float_command_container).setOnClickListener(this);
		mRootView.findViewById(R.id.float_like_container).setOnClickListener(this);
		mRootView.findViewById(R.id.command_container).setOnClickListener(this);
		mRootView.findViewById(R.id.like_container).setOnClickListener(this);
		mTvUserName.setOnClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setFocusable(false);
		
		mCommentContainer = (FrameLayout) mRootView.findViewById(R.id.frame_detail_comment);
		// The comment input lives in its own frame below the list. Its like button goes through
		// onLikeClick, the same path as the header's like area.
		commentView = new SceneCommentView(mContext);
		commentView.setCommentCompleteListener(this);
		commentView.setLikeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLikeClick(v);
			}
		});
		mCommentContainer.addView(commentView.getRootView());
		
		setImageLongClickEvent();
		
	}

	/**
	 * Sends the comment on/off switch for the first photo of the loaded detail and does nothing
	 * when there are no photos. true is sent as 1 and false as 0. The UI then follows the status
	 * in the response, not the one requested: a returned 0 shows the closed banner and the
	 * forbidden input state.
	 */
	public void switchCommand(boolean status){
		if(mSceneDetail.photos == null || mSceneDetail.photos.length == 0) return;
		// The request object is created once and reused for later switches.
		if(commandSwitchRequest == null){
			commandSwitchRequest = new CommandSwitchRequest();
		}
		commandSwitchRequest.setUrl(String.format("https://photoapi.example/scenes/%s/photos/%s", mSceneDetail.id, mSceneDetail.photos[0].photoId));
		CommandSwitchRequestParams requestParams = new CommandSwitchRequestParams();
		requestParams.jsonPostParams.comment_switch = new CommandSwitchRequestParams.JsonPostParams.Comment_switch();
		requestParams.jsonPostParams.comment_switch.status = status ? 1 : 0;

		commandSwitchRequest.requestBackground(requestParams, new CommandSwitchRequest.CommandSwitchOnResponseListener() {
			@Override
			public void onRequestSuccess(CommandSwitchResult result) {
				mIsCommentClose = result.response.comment_switch.status == 0;
				if(mIsCommentClose){
					mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.VISIBLE);
				    handleCommentForbidden();
					ToastUtil.makeText(mContext, "已关闭评论功能", Toast.LENGTH_SHORT).show();
			    }
				else {
					mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.GONE);
					ToastUtil.makeText(mContext, "已开启评论功能", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onRequestFail(CommandSwitchResult result) {
				ToastUtil.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * A long press on the image asks the host for more options only when the context is a
	 * SceneDetailActivity. Returning false leaves the long press unconsumed.
	 */
	private void setImageLongClickEvent() {
        mRootView.findViewById(cn.jzvd.R.id.image).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mContext instanceof SceneDetailActivity)
                    ((SceneDetailActivity) mContext).showMoreOptions();
                return false;
            }
        });
    }
	
	@Override
	public void onGetComment(int code, RqResult.CommentRq result, RqResult.SwitchRq switchResult) {
		mIsCommentLoading = false;
        isCommentLoaded = true;
		if (currentShowListType == SHOW_COMMENT_LIST) {
			mListView.removeFooterView(mLoadingView);
		}
		if (code != 0) {
			return;
		}

		// Comment state comes from the detail's c_comment_on, so the detail must be loaded first.
		// onGetDetailScene starts this load only after filling it.
		mIsCommentClose = mSceneDetail.c_comment_on != SceneConst.SWITCH_VALUE.ON;

		// A non-empty page replaces the adapter content and takes the total from result.count. An
		// empty page only ends paging.
		if (result.comments.size() > 0) {
			mHasMoreComment = true;
			mCommentAdapter.replaceComments(result.comments);
			mTotalCommentNum = result.count;
		} else {
			mHasMoreComment = false;
		}

		if (currentShowListType == SHOW_COMMENT_LIST) {
			refreshComment();
		}
	}
	
	@Override
	public void onGetMoreComment(int code, RqResult.CommentRq result) {
		if(mListView == null || mCommentAdapter == null) return;
		if(currentShowListType == SHOW_COMMENT_LIST) {
			mListView.removeFooterView(mLoadingView);
		}
		mIsCommentLoading = false;
		if(code != 0) {
			return;
		}
        Analytics.submitEvent(mContext, 180101);
		if(result.comments.size() > 0) {
			mHasMoreComment = true;
			mCommentAdapter.addComments(result.comments);
			if(currentShowListType == SHOW_COMMENT_LIST) {
				mCommentAdapter.notifyDataSetChanged();
			}
		} else {
			mHasMoreComment = false;
            refreshBottomView(false);
		}
	}

	@Override
	public void onGetMoreLikeList(int code, ArrayList<SceneLikeMsg> scenelist) {
		if(mListView == null || mLikeAdapter == null) return;
		if(currentShowListType == SHOW_LIKE_LIST) {
			mListView.removeFooterView(mLoadingView);
		}
		mIsLikeLoading = false;
		if(code != 0) {
			return;
		}
		Analytics.submitEvent(mContext, 180101);
		if(scenelist.size() > 0) {
			mHasMoreLike = true;
			mLikeAdapter.addLikes(scenelist);
			if(currentShowListType == SHOW_LIKE_LIST) {
				mLikeAdapter.notifyDataSetChanged();
			}
		} else {
			mHasMoreLike = false;
			if(currentShowListType == SHOW_LIKE_LIST) {
				refreshBottomView(false);
			}
		}
	}

	@Override
	public void onGetNickName(String nickName) {
		if(nickName != null) {
			mTvUserName.setText(nickName);
		}
	}
	
	@Override
	public void onGetDetailScene(int code, StringBuilder response) {
		try{
		ivAvater.setEnabled(true);
		mTvUserName.setEnabled(true);
		mRootView.findViewById(R.id.tvSeeNum).setVisibility(View.VISIBLE);
		// performClick reaches onClick, where the comment case breaks at once if the comment tab
		// is already current. So this changes something only when the like tab was open.
		mRootView.findViewById(R.id.command_container).performClick();//切换到回复列表
		if(code == 0) {
			refreshImageLayout();
			refreshTopicLayout();

			// Author data is taken from the detail when the list scene had no creator or is the
			// default picture.
			if(mScene.creator == 0 || this.isDefaultPic()) {
				setUserInfoFromNet();
			}
			setDescription();
			// Like count, like icon, view count and the comment target all need a first photo. The
			// scroll listener, and with it paging, is attached only on this path.
			if(mSceneDetail.photos != null && mSceneDetail.photos.length > 0) {
				mTvLikeNum.setVisibility(View.VISIBLE);
				setLikeNumText();
				commentView.setSceneInfo(mSceneDetail.id, mSceneDetail.photos[0].photoId);
				mIvLikeIcon.setEnabled(!mSceneDetail.photos[0].isCover);
				mTvSeeNum.setText(String.format(mContext.getString(R.string.scene_see), mSceneDetail.photos[0].seeNum));
				updateLikeIcon();
				mListView.setOnScrollListener(this);
			}
			
			// create_time is in seconds and formatTime takes milliseconds, so 1500000000 is passed
			// as 1500000000000.
			mTvCreateTime.setText(GlobalData.formatTime(mSceneDetail.create_time * 1000L));
		} else {
			GlobalData.showRequestError(mContext, code, response);
		}

        // A nonzero focusCommentItemId is sent as the start id of the first page; zero becomes an
        // empty start id.
        String itemId = focusCommentItemId == 0 ? "" : String.valueOf(focusCommentItemId);
        getCommentList(itemId);
	}catch(Exception e){e.printStackTrace();}
}
  /**
   * Sets the loading flag and footer before the request, so onScroll cannot fire a second load
   * meanwhile.
   */
  public void getCommentList(String start_id) {
	mIsCommentLoading = true;
	mListView.addFooterView(mLoadingView);
	mBuisiness.loadComments(start_id);
 }

	/**
	 * Pages from the create_time and id of the last comment held, passed to loadMoreComments as
	 * the cursor. With an empty adapter nothing is requested.
	 */
	private void getMoreCommentTask() {
		if(mCommentAdapter.getCount() > 0) {
			long last_create_time = mCommentAdapter.getItem(mCommentAdapter.getCount() - 1).create_time;
			long last_item_id = mCommentAdapter.getItemId(mCommentAdapter
					.getCount() - 1);
			if (mListView == null || mCommentAdapter == null
					|| mCommentAdapter.getItem(mCommentAdapter.getCount() - 1) == null) {
				return;
			}
			mIsCommentLoading = true;
	    mListView.addFooterView(mLoadingView);
	    mBuisiness.loadMoreComments(last_create_time, last_item_id);
		}
	}

	/**
	 * Like-list counterpart of getMoreCommentTask, using the last like's create_time and id as the
	 * cursor.
	 */
	private void getMoreLikeTask() {
		if (mLikeAdapter.getCount() > 0) {
			long create_time = mLikeAdapter.getItem(mLikeAdapter.getCount() - 1).create_time;
			long item_id = mLikeAdapter.getItemId(mLikeAdapter.getCount() - 1);
			if (mListView == null || mLikeAdapter == null
					|| mLikeAdapter.getItem(mLikeAdapter.getCount() - 1) == null) {
				return;
			}
			mIsLikeLoading = true;
			mListView.addFooterView(mLoadingView);
			mBuisiness.loadMoreLikes(create_time, item_id);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if(currentShowListType == SHOW_COMMENT_LIST) {
			showOptionDialog(position);
		} else {
			SceneLikeMsg item = mLikeAdapter.getItem(position - 1);
			if(item != null) {
					UserSceneActivity.launch(mContext, item.uid, item.nickname, item.city);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		return true;
	}

	/**
	 * The sheet depends on who is looking. The comment's author gets only delete. The scene
	 * creator gets report, reply and delete on others' comments. Anyone else gets report and
	 * reply. A creator viewing their own comment falls into the first case. The sheet cannot be
	 * cancelled by the back key or by touching outside it.
	 */
	private void showOptionDialog(final int i) {
		final int position = i - 1;
		final long currentUserId = LoginSdk.getCurrentUserId();
		SceneComment item = mCommentAdapter.getItem(position);
		if (item == null) return;
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);
		actionSheetDialog.inflateDefaultLayout();
		actionSheetDialog.setCancelable(false);
		actionSheetDialog.setCanceledOnTouchOutside(false);
		
		if(item.uid == currentUserId) {//自己评论
			addDialogDeleteItem(actionSheetDialog, position);
		}
		else if(mSceneDetail.creator == currentUserId) {//楼主
			addDialogReportItem(actionSheetDialog, position);
			addDialogReplyItem(actionSheetDialog, position);
			addDialogDeleteItem(actionSheetDialog, position);
		}
		else {//评论者非楼主
			addDialogReportItem(actionSheetDialog, position);
			addDialogReplyItem(actionSheetDialog, position);
		}

		actionSheetDialog.show();
	}

	/**
	 * When tapped, the item reads the comment at the fixed adapter index again; only comments with
	 * an id above zero are reported.
	 */
	private void addDialogReportItem(ActionSheetDialog actionSheetDialog, final int position) {
		actionSheetDialog.addItem(mContext.getString(R.string.scene_report), ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onItemClick(int position1) {
				SceneComment item = mCommentAdapter.getItem(position);
				if (item != null && item.id > 0) {
					mBuisiness.reportComment(item);
				}
			}
		});
	}

	/**
	 * Delete goes through a confirmation dialog first, and only for comments with an id above
	 * zero.
	 */
	private void addDialogDeleteItem(ActionSheetDialog actionSheetDialog, final int position) {
		actionSheetDialog.addItem(mContext.getString(R.string.scene_delete), ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onItemClick(int position_sheet) {
				SceneComment item = mCommentAdapter.getItem(position);
				if (item != null && item.id > 0) {
					deleteConfirmDialog(item);
				}
			}
		});
	}

	private void addDialogReplyItem(ActionSheetDialog actionSheetDialog, final int position) {
		actionSheetDialog.addItem("回复", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onItemClick(int position_sheet) {
				onRely(position);
			}
		});
	}

	/**
	 * A user whose id is not above zero is sent to login. A successful login reloads the whole
	 * screen through setData rather than opening the reply; a failed one shows a toast.
	 */
	private void onRely(int position) {
		if (LoginSdk.getCurrentUserId() <= 0) {
			LoginSdk.login(mContext, new LoginSdk.LoginCallBack() {

				@Override
				public void onLoginFail(int reasonCode) {
					ToastUtil.makeTextById(mContext, R.string.scene_not_login_yet, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoginSuccess(CurrentUserInfo user, boolean coverIconAlreadyExist) {
					if(user != null) {
						setData(mScene, mFromUid, image_height);
					}
				}
			});
		} else {
			reply(position);
		}
	}

	/**
	 * deleteComment runs only from the positive button, and its result arrives in onDeleteComment.
	 */
	private void deleteConfirmDialog(final SceneComment comment) {
		CommonAlertDialog alertDialog = new CommonAlertDialog(mContext);
		alertDialog.inflateDefaultLayout();
		alertDialog.setMessage(mContext.getString(R.string.scene_delete_warning));
		alertDialog.setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuisiness.deleteComment(comment);
			}
		});
		alertDialog.setNegativeButton(mContext.getString(R.string.cancel), null);
		alertDialog.show3();
	}
	
	/**
	 * Needs an Activity context to find the focused window. If no view has focus, the resulting
	 * exception is swallowed and the keyboard stays as it is.
	 */
	public void hideSoftInput() {
		try{
		if(mContext instanceof Activity) {
			InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}catch(Exception e){}
}
	
	@Override
	public void onCommentComplete(SceneComment sceneComment) {
		mTotalCommentNum ++;
		mCommentAdapter.prependComment(sceneComment);
		mTvCommentNum.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.comment_divider).setVisibility(View.VISIBLE);
		mTvCommentNum.setText(String.valueOf(mTotalCommentNum));
		mListView.setToSelection(1);
		hideSoftInput();
	}
	
	@Override
	public void onDeleteComment(int code, SceneComment item) {
		if (code == 0) {
			ToastUtil.makeTextById(mContext, R.string.scene_delete_success, Toast.LENGTH_LONG).show();
			mTotalCommentNum--;
			mCommentAdapter.removeComment(item);
			mCommentAdapter.notifyDataSetChanged();
			mTvCommentNum.setText(String.valueOf(mTotalCommentNum));
		} else {
			ToastUtil.makeTextById(mContext, R.string.scene_delete_failed, Toast.LENGTH_LONG).show();
		}	
	}

	public void onDeleteTask(int code) {
	}

    @Override
    public void onGetLikeList(int code, ArrayList<SceneLikeMsg> scenelist) {
        mIsLikeLoading = false;
        isLikeLoaded = true;
        if (currentShowListType == SHOW_LIKE_LIST) {
            mListView.removeFooterView(mLoadingView);
        }
        if (code != 0) {
            return;
        }
        if (scenelist.size() > 0) {
            mHasMoreLike = true;
            mLikeAdapter.replaceLikes(scenelist);

            if (currentShowListType == SHOW_LIKE_LIST) {
                if (mLikeAdapter.getCount() < 20) {
                    mHasMoreLike = false;
                    refreshBottomView(false);
                }
                scroll();
            }
        } else {
            mHasMoreLike = false;
            if (currentShowListType == SHOW_LIKE_LIST) {
                refreshBottomView(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImageUtil.updateVisibility(view, scrollState);
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_IDLE:
                mIsFirstScroll = true;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (mIsFirstScroll) {
                    mIsFirstScroll = false;
                    if (commentView.isBottomEmotionVisible()) {
                        commentView.switchToKeyboardInput();
                    }
                    else {
                        commentView.hideKeyboard();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mScrollheight = mDetailContentView.getBottom();
        // Both counts include the header and any footer, so this holds whenever the last row of
        // any kind is on screen.
        if ((firstVisibleItem + visibleItemCount) == view.getCount()) {
            //拉到底了,自动执行加载更多操作的代码
            if (currentShowListType == SHOW_COMMENT_LIST) {
                if (mHasMoreComment && !mIsCommentLoading) {
                    getMoreCommentTask();
                }
            }
            else {
                if (mHasMoreLike && !mIsLikeLoading) {
                    if (mLikeAdapter != null
                            && mLikeAdapter.getItem(mLikeAdapter.getCount() - 1) != null) {
                        getMoreLikeTask();
                    }
                }
            }
        }
        // A header bottom at least as large as the tab bar height hides the pinned copy again.
        if (mDetailContentView.getBottom() < (tabGroup.getHeight())) {
            tabGroupSection.setVisibility(View.VISIBLE);
            mTvCommentNumSection.setText(mTvCommentNum.getText());
            mTvLikeNumSection.setText(mTvLikeNum.getText());
        } else {
            tabGroupSection.setVisibility(View.GONE);
        }
    }
	
	/**
	 * With no description, the text view is shrunk to 10dp so that it only leaves a gap.
	 */
	private void setDescription() {
		if(!TextUtils.isEmpty(mScene.desc)) {
			mTvDesc.setText(mScene.desc);
		} else {
			ViewGroup.LayoutParams params = mTvDesc.getLayoutParams();
			params.height = ScreenUtil.dip2px(mContext, 10);
			mTvDesc.setLayoutParams(params);
		}
	}

	@Override
	public void onKeyBoardHidden() {
	}
	
	/**
	 * Shows the creator's avatar and a name built from the creator id until loadNickName returns a
	 * nickname.
	 */
	private void setUserInfoFromLocal() {
		GlobalData.loadAvatar(ivAvater, mScene.creator);
		mTvUserName.setText(String.format(mContext.getString(R.string.scene_user_nick), mScene.creator));
	}
	
	/**
	 * Copies the creator from the detail into mScene, the instance SceneDetailBuisiness was given,
	 * so that it and handleCommentForbidden see the same creator.
	 */
	public void setUserInfoFromNet() {
		GlobalData.loadAvatar(ivAvater, mSceneDetail.creator);
		mTvUserName.setText(String.format(mContext.getString(R.string.scene_user_nick), mSceneDetail.creator));
		mScene.creator = mSceneDetail.creator;
		mBuisiness.loadNickName();
	}
	
	/**
	 * Fills the header for a scene not from the network, cast to Uploading. The spinner and
	 * comment input are hidden, the like and share rows collapse to zero height, and the view
	 * count reads 0. post_time goes to formatTime as it is.
	 */
	private void loadFromLocal() {
		SceneInfo scene = mScene;
        mSceneDetail.desc = scene.desc;
		setProgressVisibility(false);
		commentView.getRootView().setVisibility(View.GONE);
		refreshImageLayout();
		mTvDesc.setText(mSceneDetail.desc);
		String nickName = LoginSdk.getSessionToken();
		if(TextUtils.isEmpty(nickName)) {
			mTvUserName.setText(String.format(mContext.getString(R.string.scene_user_nick), mSceneDetail.creator));
		} else {
			mTvUserName.setText(nickName);
		}
		ViewGroup.LayoutParams params = mLlLikeNum.getLayoutParams();
		params.height = 0;
		mLlLikeNum.setLayoutParams(params);
		
		ViewGroup.LayoutParams params1 = mTvShare.getLayoutParams();
		params1.height = 0;
		mTvShare.setLayoutParams(params1);
		
		mTvSeeNum.setText(String.format(mContext.getString(R.string.scene_see), 0));
		mTvCreateTime.setText(GlobalData.formatTime(((Uploading) scene).post_time));
        setDescription();
	}
	
	public boolean isCommentClose() {
		return mIsCommentClose;
	}

	/**
	 * Draws the current image block, watermark included, into an RGB_565 bitmap of its present
	 * size. The block must already be laid out, because createBitmap rejects a zero width or
	 * height.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(mRlImage.getWidth(), mRlImage.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		mRlImage.draw(canvas);
		return bitmap;
	}
	
	public View getView() {
		return mRootView;
	}
	
	/**
	 * Loads a scene and may run again, for another scene or after login. It detaches the scroll
	 * listener so that no paging runs against the new empty adapters, and it resets mSceneDetail.
	 * It cancels the old business before making a new one bound to the same mScene and
	 * mSceneDetail. Network scenes show the cached small cover and the spinner and hide the input
	 * until loadSceneDetail answers; local scenes are filled at once.
	 */
	public void setData(SceneInfo scene, long fromUid, int image_height) {
		mScene = scene;
        mListView.setOnScrollListener(null);
		mCommentAdapter = new CommentAdapter(mContext, avaterOptions);
		mLikeAdapter = new LikeListAdapter(mContext);
		mListView.setAdapter(mCommentAdapter);
		mTvDesc.setText(mScene.desc);
		mFromUid = fromUid;
		ViewGroup.LayoutParams params = mRlImage.getLayoutParams();
		this.image_height = image_height;
		params.height = image_height;
		mRlImage.setLayoutParams(params);
		
		mSceneDetail = new SceneExtInfo();
        if (mBuisiness != null) {
            mBuisiness.cancel();
        }

		mBuisiness = new SceneDetailBuisiness(mContext, mScene, mSceneDetail, this);
		if(mScene.from_net == SceneInfo.FROM_NET) {
			SceneCom.getInstance(mContext);
			
			// The small cover is taken only from cache and stays on screen while the full photo is
			// fetched by refreshImageLayout.
			final String url = SceneCom.buildPhotoFileName(mScene.cover, 200);
			
			ImageUtil imageUtil = ImageUtil.withView(mImageView);
			imageUtil.onlyFromCache();
			imageUtil.setUrl(url);
			imageUtil.intoTarget(new ImageViewTarget<Drawable>(mImageView) {
				// Calls to setResource are counted, and only every second call resizes the block
				// from the drawable's aspect ratio. A measured width of 1080 with an 800x600
				// drawable gives 1080*600/800 = 810. A null drawable on that call instead loads
				// the same URL normally into ImageLoadingListener.
				public int loadCount = 0;

				@Override
				public void setResource(@Nullable Drawable resource) {
					getView().setImageDrawable(resource);
					loadCount++;
					if (loadCount > 1) {
						if (resource != null) {
							ViewGroup.LayoutParams params = mRlImage.getLayoutParams();
							SceneDetailView.this.image_height = mRlImage.getMeasuredWidth() * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
							params.height = SceneDetailView.this.image_height;
							mRlImage.setLayoutParams(params);
						} else {
							ImageUtil appImageUtil = ImageUtil.with(mImageView.getContext().getApplicationContext());
							appImageUtil.setUrl(url);
							appImageUtil.intoTarget(new ImageLoadingListener(SceneDetailView.this));
						}
						loadCount = 0;
					}
				}
			});
			// The tag lets ImageLoadingListener check whether the view still shows this scene when
			// the full photo arrives.
			mImageView.setTag(mScene.id);
			mTvDesc.setText(mScene.desc);
			mTvCreateTime.setText(GlobalData.formatTime(mScene.create_time * 1000L));
			mTvSeeNum.setText(String.valueOf(0));
			mTvLikeNum.setVisibility(View.INVISIBLE);
			ivAvater.setEnabled(false);
			ivAvater.setImageResource(R.drawable.scene_default_avater);
			mTvUserName.setEnabled(false);
			mSpinner.setVisibility(View.VISIBLE);
			setProgressVisibility(true);//网络封面背景是旋转的
			mListView.removeFooterView(mBottomView);
			if(commentView != null && commentView.getRootView() != null) {
				commentView.getRootView().setVisibility(View.GONE);
			}
            mBuisiness.loadSceneDetail();
		} else {
			loadFromLocal();
		}
		// A known creator is shown at once from local data and its nickname requested. Otherwise
		// onGetDetailScene takes the creator from the detail.
		if (mScene.creator > 0) {
			setUserInfoFromLocal();
			mBuisiness.loadNickName();
		}
		mListView.setToSelection(0);

    }
	/**
	 * Height is scale times width, truncated: scale 0.75 and width 1080 give 810.
	 */
	public void setData(SceneInfo scene, long fromUid, float scale, int width) {
		setData(scene, fromUid, (int) (scale * width));
	}
	
	/**
	 * A create_time equal to 100 marks the default picture. It selects city 0 for the watermark
	 * address and forces author data from the network.
	 */
	private final boolean isDefaultPic() {
		if(mScene != null && mScene.create_time == 100) {
			return true;
		}
		return false;
	}
	
	/**
	 * The watermark (address, temperature, weather icon) shows only when weather JSON and
	 * watermark JSON both exist and the template is nonzero. Network scenes then fetch the first
	 * photo at mImageSize, skipping the memory cache, into ImageLoadingListener. Local scenes load
	 * their cached file directly. A network scene whose detail has no photos is left unchanged.
	 */
	public void refreshImageLayout() {
		if(mScene.from_net == SceneInfo.FROM_NET) {
			if(mSceneDetail != null && mSceneDetail.photos != null) {
				if(mSceneDetail.weatherJson == null || mSceneDetail.watermarkJson == null || mSceneDetail.watermarkJson.optInt("template") == 0) {
					mTvAddress.setVisibility(View.GONE);
					mTvTemp.setVisibility(View.GONE);
					mIvWea.setVisibility(View.GONE);
				} else {
					if(isDefaultPic()) {
						mTvAddress.setText(CityManager.getInstance().getCityName(0));
					} else {
						// The detail's address is used first, with the scene's own location as the
						// fallback when it is empty.
						if(!TextUtils.isEmpty(mSceneDetail.location.address)) {
							mTvAddress.setText(mSceneDetail.location.address);
						} else {
							mTvAddress.setText(mScene.location);
						}
					}
					// The temperature gets a degree sign, so "23" shows as 23°; a missing key
					// gives an empty string before it.
					mTvTemp.setText(String.format("%s°", mSceneDetail.weatherJson.optString("temp")));
					// If the icon lookup throws, the not-available weather icon is shown.
					try {
						int wea = WeatherModule.getWeatherTypeIcon
								(mSceneDetail.weatherJson.optString("nowweather"), mSceneDetail.weatherJson.optInt("nowimg"), mSceneDetail.weatherJson.optBoolean("night"));
						mIvWea.setImageResource(wea);
					} catch (Exception e) {
						e.printStackTrace();
						mIvWea.setImageResource(R.drawable.wip_na);
					}
					mTvAddress.setVisibility(View.VISIBLE);
					mTvTemp.setVisibility(View.VISIBLE);
					mIvWea.setVisibility(View.VISIBLE);
				}

                ImageUtil imageUtil = ImageUtil.withView(mImageView);
                imageUtil.skipMemoryCache2();
                SceneCom.getInstance(mContext);
                imageUtil.setUrl(SceneCom.buildPhotoFileName(mSceneDetail.photos[0].photoId, mImageSize));
                imageUtil.intoTarget(new ImageLoadingListener(this));
			}
		} else {
			ImageUtil imageUtil = ImageUtil.withView(mImageView);
			imageUtil.setUrl("file://" + ((Uploading) mScene).cache_path);
			imageUtil.into2(mImageView);
			Uploading uploading = (Uploading) mScene;
			if(uploading.weatherJson == null || uploading.watermarkJson == null || uploading.watermarkJson.optInt("template") == 0) {
				mTvAddress.setVisibility(View.GONE);
				mTvTemp.setVisibility(View.GONE);
				mIvWea.setVisibility(View.GONE);
			} else {
				if(isDefaultPic()) {
					mTvAddress.setText(CityManager.getInstance().getCityName(0));
				} else {
					mTvAddress.setText(mScene.location);
				}
				mTvTemp.setText(String.format("%s°", uploading.weatherJson.optString("temp")));
				try {
					int wea = WeatherModule.getWeatherTypeIcon
							(uploading.weatherJson.optString("nowweather"), uploading.weatherJson.optInt("nowimg"), uploading.weatherJson.optBoolean("night"));
					mIvWea.setImageResource(wea);
				} catch (Exception e) {
					e.printStackTrace();
					mIvWea.setImageResource(R.drawable.wip_na);
				}
				mTvAddress.setVisibility(View.VISIBLE);
				mTvTemp.setVisibility(View.VISIBLE);
				mIvWea.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void refreshTopicLayout() {
		if (mSceneDetail.topicInfo != null) {
			mVTopic.setVisibility(View.VISIBLE);
			TextView topicTitle = (TextView) mVTopic.findViewById(R.id.topic_title);
			// The title is wrapped in # marks, so Spring shows as #Spring#.
			topicTitle.setText("#" + mSceneDetail.topicInfo.title+"#");
		} else {
			mVTopic.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新列表底部视图
	 */
	private void refreshBottomView(boolean btn_lastComment) {
		// The footer update is deferred 100 ms through RefreshBottomHandler. The flag only chooses
		// msg.what.
		if(btn_lastComment) {
			RefreshBottomHandler.sendEmptyMessageDelayed(1, 100);
		} else {
			RefreshBottomHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

    private void processorBottomViewHeight(View bottomView) {
    }

	/**
	 * isCover on the first photo serves as the liked state throughout this class. It picks the
	 * pressed or normal drawable for the input's like button.
	 */
	private void updateLikeIcon() {
		if(mSceneDetail.photos[0].isCover) {
			((TextView) commentView.getRootView().findViewById(R.id.command_like)).
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
		} else {
			((TextView) commentView.getRootView().findViewById(R.id.command_like)).
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_normal, 0, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topic_info:
				if (mSceneDetail.topicInfo != null) {
					Intent i = new Intent(mContext, SceneTopicActivity.class);
					IntentUtils.putObject(i, mSceneDetail.topicInfo);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// Starting an activity from a non-activity context requires NEW_TASK, so it is
					// added when the context is an Application.
					if (mContext instanceof Application) {
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					 mContext.startActivity(i);
				}

				break;
			// Switching to comments sets the label colours, the closed banner, the indicators and
			// the adapter. It re-adds the loading footer only while a comment load runs. It starts
			// the first load only if none has finished or is running and a first photo exists.
			case R.id.command_container:
			case R.id.float_command_container:
			     if (currentShowListType == SHOW_COMMENT_LIST) {
			    	 break;
			     }

			     onLikeCommandSwitch(true);

			    if (mIsCommentClose) {
				    handleCommentForbidden();
				    mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.VISIBLE);
			    }
				else {
				    mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.GONE);
			    }

				currentShowListType = SHOW_COMMENT_LIST;
				mRootView.findViewById(R.id.indicator_comment).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.indicator_like).setVisibility(View.INVISIBLE);
				mRootView.findViewById(R.id.indicator_comment_sec).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.indicator_like_sec).setVisibility(View.INVISIBLE);
				mListView.setAdapter(mCommentAdapter);
				refreshLoadingView();
				refreshBottomView(true);
				if (!isCommentLoaded && !mIsCommentLoading) {
                    if (mSceneDetail.photos != null && mSceneDetail.photos.length > 0 && mSceneDetail.photos[0] != null)
					    getCommentList("");
				}
				scroll();
				break;
			// The closed-comment banner is hidden on the like tab. The like list loads once;
			// refreshLikeListHandler clears isLikeLoaded to force another load.
			case R.id.float_like_container:
			case R.id.like_container:
                if(currentShowListType == SHOW_LIKE_LIST) break;

                onLikeCommandSwitch(false);

                Analytics.submitEvent(mContext, 180010);
				mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.GONE);
				currentShowListType = SHOW_LIKE_LIST;
				mRootView.findViewById(R.id.indicator_comment).setVisibility(View.INVISIBLE);
				mRootView.findViewById(R.id.indicator_like).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.indicator_comment_sec).setVisibility(View.INVISIBLE);
				mRootView.findViewById(R.id.indicator_like_sec).setVisibility(View.VISIBLE);
				mListView.setAdapter(mLikeAdapter);
				refreshLoadingView();
				refreshBottomView(true);
				
				if(!isLikeLoaded && !mIsLikeLoading) {
					mListView.addFooterView(mLoadingView);
					mBuisiness.loadLikeList();
					mIsLikeLoading = true;
				}
				scroll();
				break;
			case R.id.llLike:
                onLikeClick(v);
				break;
			case R.id.ivAvater:
			case R.id.tvUserName:
				long creator = mSceneDetail.creator;
				// Tapping the author of the page this screen was opened from closes the screen and
				// returns there.
				if(creator == mFromUid && mContext instanceof Activity) {
					((Activity)mContext).finish();
				} else {
                    UserSceneActivity.launch(mContext, creator, mTvUserName.getText().toString(), null);
				}
				break;
			case R.id.tvShare:
				// Shares a picture of the image block together with the author name shown.
				SNSModule.getInstance(mContext).shareSceneView(mRlImage,
						mTvUserName.getText().toString());
				break;

			default:
				break;
		}
	}

    /**
     * Places position 1, the first row under the header, mScrollheight pixels from the top so the
     * header stays where it was. With no recorded height it only selects that row.
     */
    private void scroll() {
        if (mScrollheight > 0) {
            mListView.setSelectionFromTop(1, mScrollheight);
        } else {
            mListView.setSelection(1);
        }
    }

    /**
     * Colours both tab bars. The active tab's label gets the most opaque black and its counter a
     * middle alpha. The inactive tab's label and counter get the lightest.
     */
    private void onLikeCommandSwitch(boolean reply) {
        ((TextView)mRootView.findViewById(R.id.command_command_label)).setTextColor(reply ? 0xD9000000 : 0x73000000);
        ((TextView)mRootView.findViewById(R.id.command_like_label)).setTextColor(reply ? 0x73000000 : 0xD9000000);
        ((TextView)mRootView.findViewById(R.id.tvLikeNum)).setTextColor(reply ? 0x73000000 : 0xA6000000);
        ((TextView)mRootView.findViewById(R.id.tvCommentNum)).setTextColor(reply ? 0xA6000000 : 0x73000000);
        ((TextView)mRootView.findViewById(R.id.float_command_command_label)).setTextColor(reply ? 0xD9000000 : 0x73000000);
        ((TextView)mRootView.findViewById(R.id.float_command_like_label)).setTextColor(reply ? 0x73000000 : 0xD9000000);
        ((TextView)mRootView.findViewById(R.id.tvLikeNumSection)).setTextColor(reply ? 0x73000000 : 0xA6000000);
        ((TextView)mRootView.findViewById(R.id.tvCommentNumSection)).setTextColor(reply ? 0xA6000000 : 0x73000000);
    }

    /**
     * When isAccountMismatch is false, login is started, and the like is retried after a
     * successful login if the check then passes. Otherwise the like is applied at once: the icon
     * is disabled, isCover set, the count raised and shown, then submitLike is sent, and onLike
     * confirms or reverts. A photo already liked is left alone.
     */
    private void onLikeClick(final View v) {
        if(!LoginSdk.isAccountMismatch()) {
            LoginSdk.login(mContext, new LoginSdk.LoginCallBack() {

                @Override
                public void onLoginFail(int reasonCode) {
                }

                @Override
                public void onLoginSuccess(CurrentUserInfo user, boolean coverIconAlreadyExist) {
                    if(LoginSdk.isAccountMismatch()) {
                        onLikeClick(v);
                    }
                }
            });
        } else {
            if(mSceneDetail != null) {
                if(mSceneDetail.photos != null) {
                    if(!mSceneDetail.photos[0].isCover) {
                        mIvLikeIcon.setEnabled(false);
                        mSceneDetail.photos[0].isCover = true;
                        mSceneDetail.favor_num ++;
                        setLikeNumText();
                        mBuisiness.submitLike();
                        updateLikeIcon();
                        Analytics.submitEvent(mContext, 180506);
                    }
                }
            }
        }
    }
	
	public void setLikeNumText() {
		mTvLikeNum.setText(String.valueOf(mSceneDetail.favor_num));
	}

	
	/**
	 * Sets the reply target in the input only for comments with an id above zero written by
	 * someone else, when fast mode is off and the input is visible. After 200 ms it also selects i
	 * + 1, because the header takes list position 0.
	 */
	public void reply(final int i) {
		if(commentView.isFastModeEnabled()) return;
		final SceneComment target = mCommentAdapter.getItem(i);
		if(target == null) return;
		if(target.id > 0) {
			if(target.uid != LoginSdk.getCurrentUserId()) {
				if(commentView.getRootView().getVisibility() == View.VISIBLE) {
					commentView.getRootView().postDelayed(new Runnable() {
						@Override
						public void run() {
							commentView.setReplyTarget(target.id, target.nickname);
							mListView.setToSelection(i + 1);
						}
					}, 200);
				}
			}
		}
	}
	
	/**
	 * The spinner's drawable must be an AnimationDrawable; the cast fails with anything else.
	 */
	public void setProgressVisibility(boolean show) {
		if(show) {
			mSpinner.setVisibility(View.VISIBLE);
			((AnimationDrawable) mSpinner.getDrawable()).start();
		} else {
			mSpinner.setVisibility(View.GONE);
			((AnimationDrawable) mSpinner.getDrawable()).stop();
		}
	}

	public SceneCommentView getSceneCommentView(){
		return commentView;
	}


    public void setShowComment(boolean show) {
        getSceneCommentView().setShowComment(show);
    }

	
	@Override
	public void onReportComment(int rs) {
		if(rs == 0) {
			ToastUtil.makeTextById(mContext, R.string.scene_report_success, Toast.LENGTH_LONG).show();
		} else {
			if(rs == R.string.scene_not_login) {
				ToastUtil.makeTextById(mContext, R.string.scene_not_login, Toast.LENGTH_LONG).show();
			} else {
				ToastUtil.makeTextById(mContext, R.string.scene_report_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onLoginFinish() {
		setData(mScene, mFromUid, image_height);
	}

	/**
	 * Created on the thread that builds this view and bound to its Looper. Each message removes
	 * the current end footer and adds a new one only if the active tab has no more pages. The
	 * choice comes from currentShowListType and the has-more flags, not from msg.what.
	 */
	public Handler RefreshBottomHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			mListView.removeFooterView(mBottomView);
			if(currentShowListType == SHOW_LIKE_LIST) {
				if(!mHasMoreLike) {
					mBottomView = CommonUtils.createTipFooterView(mContext, "没有更多喜欢的人", false);
					processorBottomViewHeight(mBottomView);
					mListView.addFooterView(mBottomView, null, false);
				}
			} else {
				if(!mHasMoreComment) {
					mBottomView = CommonUtils.createFooterView(mContext, "没有更多评论");
                    processorBottomViewHeight(mBottomView);
					mListView.addFooterView(mBottomView, null, false);
				}
			}
			switch (msg.what) {
				default:
					break;
			}
		}
	};
	
	/**
	 * The header counter shows the detail's comments field, not mTotalCommentNum. The closed or
	 * open input state is applied, and the end footer is re-evaluated.
	 */
	private void refreshComment() {
		if (mCommentAdapter.getCount() > 0) {
			mRootView.findViewById(R.id.comment_divider).setVisibility(View.VISIBLE);
			mCommentAdapter.notifyDataSetChanged();
            mTvCommentNum.setText(String.valueOf(mSceneDetail.comments));
		} else {
            mTvCommentNum.setText(String.valueOf(mSceneDetail.comments));
		}
		if(mIsCommentClose) {
				handleCommentForbidden();
				mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.VISIBLE);
			handleCommentForbidden();
		}
		else {
			handleCommentAllow();
		}
		commentView.refreshLoginState();
		refreshBottomView(false);
	}

	private void handleCommentAllow() {
		if(commentView != null ) {
			if (commentView.getRootView() != null) {
				commentView.getRootView().setVisibility(View.VISIBLE);
				commentView.resetCommentInput();
			}
		}
	}

	/**
	 * Builds the closed-comment tip, one text for the owner and another for visitors, and writes
	 * it into tvCannotComment. The input stays visible; for visitors fast mode is switched on,
	 * which also makes reply() return early.
	 */
	private String handleCommentForbidden() {
		String tip = "";
		if(GlobalData.isCurrentUser(mContext, mScene.creator)) {
			tip += mContext.getString(R.string.scene_detail_you_have_closed_comment);
		} else {
			tip += mContext.getString(R.string.scene_detail_creator_have_closed_comment);
		}
		if(commentView != null ) {
			if (commentView.getRootView() != null) {
				commentView.getRootView().setVisibility(View.VISIBLE);
				// 不是本人
				if (!GlobalData.isCurrentUser(mContext, mScene.creator)) {
					commentView.enableFastMode();
				}
			}
		}
		((TextView) mDetailContentView.findViewById(R.id.tvCannotComment)).setText(tip);
		return tip;
	}
	
	/**
	 * The loading footer is shared by both tabs, so it is removed and added back only while the
	 * active tab's load is running.
	 */
	private void refreshLoadingView() {
		mListView.removeFooterView(mLoadingView);
		if (currentShowListType == SHOW_LIKE_LIST) {
			if(mIsLikeLoading) {
				mListView.addFooterView(mLoadingView);
			}
		} else {
			if(mIsCommentLoading) {
				mListView.addFooterView(mLoadingView);
			}
		}
	}

	public void setFocusCommentItemId(long itemId) {
		this.focusCommentItemId = itemId;
	}

	public void setFocusLikeItemId(long itemId) {
		focusLikeItemId = itemId;
	}

	/**
	 * 获取当前SceneInfo对象
	 */
	public SceneInfo getCurrentScene() {
		return mScene;
	}

	@Override
	public void onLike(int rs, String json) {
		if(rs == 0) {
			Intent intent = new Intent("com.ralrazo.scene.like");
			IntentUtils.putObject(intent, mScene);
			mContext.sendBroadcast(intent);

			LikeResult likeResult = new Gson().fromJson(json, LikeResult.class);
			LikeResult.Favors favors = likeResult.favors;

            int local = mSceneDetail.favor_num;
			int currentNum = favors == null ? local : favors.num;

			if(currentNum != (mSceneDetail.favor_num - 1)) {
				mSceneDetail.favor_num = currentNum;
				setLikeNumText();
				if(currentShowListType == SHOW_LIKE_LIST && !mIsLikeLoading) {
					refreshLikeListHandler.sendEmptyMessage(0);
				}
            }

			mSceneDetail.favor_num = currentNum;
			setLikeNumText();

		} else {
			// Failure undoes the optimistic like: the icon is re-enabled, isCover cleared and the
			// count lowered again.
			mIvLikeIcon.setEnabled(true);
			mSceneDetail.photos[0].isCover = false;
			mSceneDetail.favor_num --;
			setLikeNumText();
			GlobalData.showResultError(mContext, rs, json);
		}

	}

	/**
	 * Gson model of the like response; only favors.num is read here.
	 */
	public static class LikeResult {
		public Favors favors;

		public static class Favors {
			public int mine;
			public int num;
		}
	}


	/**
	 * Clears the like list, marks it not loaded and starts a fresh first-page load with the
	 * loading footer, then restores the header offset.
	 */
	public Handler refreshLikeListHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			isLikeLoaded = false;
			mLikeAdapter.clearLikes();
			mLikeAdapter.notifyDataSetChanged();
			mListView.addFooterView(mLoadingView);
			mBuisiness.loadLikeList();
            scroll();
		}
	};

	/**
	 * Holds the view weakly, so a load that finishes after the view is gone does nothing.
	 */
	public static class ImageLoadingListener extends SimpleTarget<Drawable> {
		public WeakReference<SceneDetailView> viewRef;

		public ImageLoadingListener(SceneDetailView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void onLoadFailed(@Nullable Drawable errorDrawable) {
			super.onLoadFailed(errorDrawable);
			SceneDetailView sceneDetalView = viewRef.get();
			if (sceneDetalView == null) {
				return;
			}
			sceneDetalView.setProgressVisibility(false);
		}

		@Override
		public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
			SceneDetailView sceneDetalView = viewRef.get();
			if (sceneDetalView == null) {
				return;
			}
			ImageView imageview = sceneDetalView.mImageView;
			RelativeLayout rlImage = sceneDetalView.mRlImage;
			View tvShare = sceneDetalView.mTvShare;
			Context context = sceneDetalView.mContext;
			SceneInfo scene = sceneDetalView.mScene;
			// Draws the photo only if the image view has no tag or its tag equals the current
			// scene id. Otherwise the cached small cover of the current scene is shown again.
			if (sceneDetalView.mImageView.getTag() == null || ((String)imageview.getTag()).equals(scene.id)) {
				imageview.setImageDrawable(resource);
				if (resource != null) {
					// Height is screen width times the drawable's height over width: 1080 wide
					// with an 800x600 drawable gives 0.75 and 810.
					float h = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
					ViewGroup.LayoutParams params = rlImage.getLayoutParams();
					params.height = (int) (SystemVal.resolution[0] * h);
					rlImage.setLayoutParams(params);

					sceneDetalView.setProgressVisibility(false);
					tvShare.setEnabled(true);
				}
			} else {
				ImageUtil imageUtil = ImageUtil.withView(imageview);
				imageUtil.onlyFromCache();
				SceneCom.getInstance(context);
				imageUtil.setUrl(SceneCom.buildPhotoFileName(scene.cover, 200));
				imageUtil.into2(imageview);
			}
		}
	}

}
