/*
 * Shows one user's posted scenes in a pull-to-refresh list with a profile header. It has two
 * modes: the signed-in user (with a draft row, a settings button and merging of an older account)
 * or another user named in the intent. loadUserData picks the mode from the USER_ID extra, fills
 * the adapter from locally stored scenes and starts a refresh whose GetUserSceneTask replaces the
 * list from the server. Scrolling to the end runs GetMoreUserSceneTask, which pages on
 * lastCreateTime and lastOldCreateTime. When an older user id is known, both tasks top up a short
 * page with that id's scenes, so the list mixes two accounts sorted newest first. Refresh and
 * delete broadcasts reach the adapter through the main-thread handler.
 */
package com.ralrazo.scenelib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Ctrl.SceneSharePopupWindow;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAccountMngAty;
import com.ralrazo.UI.setting.UserInfoActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.request.GetOldUserIdRequest.GetOldUserIdRequest;
import com.ralrazo.request.GetOldUserIdRequest.GetOldUserIdRequestParams;
import com.ralrazo.request.GetOldUserIdRequest.GetOldUserIdResult;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailView;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.DraftHelper;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.dbreposit.OperUserScene;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneExtInfo;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshListView;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.CityManager;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.sdk.common.ThreadUtil;
import com.google.gson.Gson;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.StringHelp;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own refresh, scroll, item-click and click listener; onClick switches on the
 * view id to serve the title-bar buttons, the profile header and the draft row.
 */
public class UserSceneActivity extends BaseSceneActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Size of CommentLoader's fixed pool, so at most three comment-count fetches run at the same
     * time.
     */
    private static final int COMMENT_FETCH_THREAD_NUM = 3;
    public TextView nameView;
    public ImageView avatarView;
    public View sexView;
    public TextView addressView;
    public View myselfView;
    public PullToRefreshListView listView;
    public UserDataAdapter adapter;
    public GetUserSceneTask userSceneTask;
    /**
     * Paging cursor for the current userId: the create_time of the last scene in the latest page,
     * passed as the start of the next GetMoreUserSceneTask.
     */
    public long lastCreateTime;
    /**
     * Reads as 0 when the intent has no USER_ID, which selects the own page; loadUserData then
     * replaces it with the current login id.
     */
    public long userId;
    /**
     * Cleared when a page comes back empty; onScrollStateChanged fetches another page only while
     * it is true.
     */
    public boolean hasMore = true;
    public View headerView;
    public View draftView;
    public UserDataAdapter.ViewHolder draftHolder;
    /**
     * Set in both tasks' onPreExecute and cleared in onPostExecute, so scrolling to the bottom
     * does not start a second page load while one is running.
     */
    public boolean loadingMore;
    /**
     * Adapter index of the last opened item, written in onItemClick and carried across recreation
     * through onSaveInstanceState.
     */
    public int selectPosition;
    public String avatarUrl;
    public TextView titleView;
    public RefreshReceiver refreshReceiver;
    /**
     * Set only in the own-page branch of loadUserData; onResume reloads the page only when it is
     * positive.
     */
    public long loadedUserId;
    /**
     * A second account id whose scenes are merged into the list. It is reset to 0 on each load,
     * then filled from the login timestamp, the legacy login, the id-mapping request or another
     * user's profile.
     */
    public long oldUserId;
    /**
     * Separate paging cursor for oldUserId's scenes, advanced only when that account added items
     * to a page.
     */
    public long lastOldCreateTime;
    /**
     * The handler is bound to the thread that creates the activity, so messages from
     * RefreshReceiver touch the adapter on the UI thread. Code 1001 reloads the list from local
     * storage and 1003 removes one scene.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Rebuilds the list from local storage for the current userId only and scrolls
                // back to the top; setSceneList sorts the list and resets the comment cache.
                case 1001:
                    ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();
                    ScenePro.getInstance().loadLocalUserScenes(activityContext, userId, list);
                    adapter.setSceneList(list);
                    listView.getRefreshableView().setSelection(0);
                    adapter.notifyDataSetChanged();
                    break;
                case 1003:
                    // Removal goes through ArrayList.remove, which matches by equals; when nothing
                    // matches, the list is unchanged.
                    adapter.removeScene((SceneInfo) msg.obj);
                    break;
            }
            // Returning false means the Handler's own handleMessage is still called after this
            // callback.
            return false;
        }
    });

    /**
     * For the own page the extras are left out entirely, and loadUserData treats the missing
     * USER_ID (read as 0) as the self page. For any other id, the nick travels with it and is used
     * as both name and title.
     */
    public static void launch(Context context, long userId, String nick, String city) {
        Intent intent = new Intent(context, UserSceneActivity.class);
        if (userId != LoginSdk.getCurrentUserId()) {
            intent.putExtra("USER_ID", userId);
            intent.putExtra("USER_NICK", nick);
            intent.putExtra("USER_CITY", city);
        }
        context.startActivity(intent);
    }

    /**
     * Resets the adapter to a fresh list and clears oldUserId, then sets up one of the two modes.
     * The same list object goes to setSceneList first and is filled by loadLocalUserScenes
     * afterwards, so the adapter already holds the local scenes even when the later setSceneList
     * call is skipped.
     */
    public final void loadUserData(Intent intent) {
        userId = intent.getLongExtra("USER_ID", 0);
        ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();
        adapter.setSceneList(list);
        oldUserId = 0;
        if (userId == 0) {
            // The draft header is inflated and added only once; later reloads reuse it, so
            // repeated calls do not stack headers.
            if (headerView == null) {
                headerView = LayoutInflater.from(activityContext).inflate(R.layout.scene_item_post, null);
                listView.getRefreshableView().addHeaderView(headerView, null, false);
                draftView = headerView.findViewById(R.id.layoutDraft);
                draftHolder = new UserDataAdapter.ViewHolder();
                draftHolder.timeView = (TextView) draftView.findViewById(R.id.tvTime);
                draftHolder.descView = (TextView) draftView.findViewById(R.id.tvDesc);
                draftHolder.locationView = (TextView) draftView.findViewById(R.id.tvLocation);
                draftHolder.imageView = (ImageView) draftView.findViewById(R.id.ivImage);
                // Both draft buttons go to this activity's onClick: iv_state_setting deletes the
                // draft and tvPublish opens ScenePostActivity.
                draftView.findViewById(R.id.iv_state_setting).setOnClickListener(this);
                draftView.findViewById(R.id.tvPublish).setOnClickListener(this);
                draftView.setTag(draftHolder);
            }
            refreshDraft();
            listView.setAdapter(adapter);
            // userId switches from 0 to the real login id only after the header setup. A
            // non-positive id means nobody is logged in, and the activity closes.
            userId = LoginSdk.getCurrentUserId();
            CurrentUserInfo userInfo = LoginSdk.getCurrentUserInfo();
            // A positive timestamp on the current user info is taken as the old account id.
            if (userInfo != null && userInfo.timestamp > 0) {
                oldUserId = userInfo.timestamp;
            }
            if (userId <= 0) {
                finish();
                return;
            }
            loadedUserId = userId;
            ScenePro.getInstance().loadLocalUserScenes(activityContext, userId, list);
            int loadReq = 0;
            // Falls back to the legacy login's id when the current user info gave none.
            if (oldUserId <= 0 && LoginSdk.hasLegacyLogin()) {
                oldUserId = LoginSdk.getUserInfoId();
            }
            // With an old id, its locally stored scenes are appended to the same list. Without
            // one, the old id is requested from the server, but only when the accounts are flagged
            // as mismatched.
            if (oldUserId > 0) {
                ArrayList<SceneInfo> oldList = new ArrayList<SceneInfo>();
                ScenePro.getInstance().loadLocalUserScenes(activityContext, oldUserId, oldList);
                if (!oldList.isEmpty()) {
                    list.addAll(oldList);
                }
            } else {
                if (LoginSdk.isAccountMismatch()) {
                    GetOldUserIdRequest oldUserIdRequest = new GetOldUserIdRequest();
                    GetOldUserIdRequestParams params = new GetOldUserIdRequestParams();
                    oldUserIdRequest.setUrl(String.format("https://api.weather.example/api/account/idmap/%s", userId));
                    // Runs in the background. On success the mapped id, converted with
                    // MathUtil.toInt, is stored and its local scenes are appended through
                    // loadOldUserScenes. In both outcomes the pull-to-refresh then starts, so
                    // GetUserSceneTask sees the new oldUserId.
                    oldUserIdRequest.requestBackground(params, new GetOldUserIdRequest.GetOldUserIdOnResponseListener() {
                        @Override
                        public void onRequestFail(GetOldUserIdResult result) {
                            listView.setRefreshing();
                        }

                        @Override
                        public void onRequestSuccess(GetOldUserIdResult result) {
                            if (result != null && result.response != null && result.response.result != null) {
                                oldUserId = MathUtil.toInt(result.response.result.anonymityId);
                                loadOldUserScenes();
                            }
                            listView.setRefreshing();
                        }
                    });
                    loadReq = 1;
                }
            }
            int size = list.size();
            adapter.setSelf(true);
            if (size > 0) {
                // Setting the list again sorts the merged own and old-account scenes newest first.
                adapter.setSceneList(list);
                adapter.notifyDataSetChanged();
            }
            // the refresh is started from the request callback when a request is pending
            if (loadReq == 0) {
                listView.setRefreshing();
            }
            // The account name is shown, with a fixed default used when it is empty or there is no
            // user info.
            String nick = userInfo == null ? null : userInfo.account;
            if (TextUtils.isEmpty(nick)) {
                nick = "游客";
            }
            nameView.setOnClickListener(null);
            nameView.setText(nick);
            titleView.setText(R.string.scene_my_page);
            avatarView.setOnClickListener(this);
            myselfView.setVisibility(View.VISIBLE);
            // The type field of the user info drives the sex icon: 1 and 2 show an icon, and any
            // other value hides it.
            int sex = userInfo == null ? 0 : userInfo.type;
            updateSexIcon(sex);
            String addressText = null;
            if (userInfo != null) {
                // The sex and birthday fields are passed as the province and city pair; when that
                // gives no text, fallbackAddress derives a city from CityManager.
                addressText = buildAddress(userInfo.sex, userInfo.birthday);
                if (TextUtils.isEmpty(addressText)) {
                    addressText = fallbackAddress(userInfo);
                }
            }
            setAddressText(addressText);
            LoginSdk.loadAvatarWithOptions(this, avatarView, imageOptions);
        } else {
            // Other-user mode: the avatar opens the avatar viewer and the settings button is
            // hidden. setNoDataHint(false) keeps the empty-list text hidden until a refresh
            // returns nothing. No refresh starts here; loadOtherUserInfo starts it once the
            // profile arrives.
            avatarView.setOnClickListener(this);
            listView.setAdapter(adapter);
            adapter.setSelf(false);
            adapter.setNoDataHint(false);
            String nick = intent.getStringExtra("USER_NICK");
            nameView.setText(nick);
            titleView.setText(nick);
            findViewById(R.id.btnSetting).setVisibility(View.GONE);
            GlobalData.loadUserAvatar(avatarView, userId, imageOptions);
            myselfView.setVisibility(View.GONE);
            loadOtherUserInfo();
        }
        updateSettingButton();
    }

    /**
     * Appends oldUserId's locally stored scenes to the adapter; appendScenes re-sorts the list and
     * notifies. It is called from the id-mapping callback.
     */
    public final void loadOldUserScenes() {
        ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();
        ScenePro.getInstance().loadLocalUserScenes(activityContext, oldUserId, list);
        if (!list.isEmpty()) {
            adapter.appendScenes(list);
        }
    }

    /**
     * Clears the sex icon and the address first, so a previous user's values do not show while
     * loading. The profile is fetched off the UI thread through ThreadUtil; avatarUrl and
     * oldUserId are written on that worker thread, and every view update is posted back with
     * runOnUiThread.
     */
    public final void loadOtherUserInfo() {
        updateSexIcon(0);
        addressView.setText(null);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final OtherUserInfo userInfo = LoginSdk.getOtherUserInfo(getApplicationContext(), userId);
                if (userInfo == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSexIcon(0);
                            setAddressText(null);
                        }
                    });
                    return;
                }
                // avatarUrl is later handed to UserAvatarActivity when the avatar is tapped.
                // user91Id becomes oldUserId, so the refresh also loads this user's scenes under
                // that id.
                avatarUrl = userInfo.faceIcon;
                oldUserId = userInfo.user91Id;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finishRefreshing calls setRefreshing, which starts the first server load
                        // for this user now that oldUserId is known.
                        finishRefreshing();
                        // sex arrives as a string and is converted with ComfunHelp.toInt before
                        // the icon is chosen.
                        updateSexIcon(com.nd.calendar.util.ComfunHelp.toInt(userInfo.sex));
                        String addressText = buildAddress(userInfo.province, userInfo.city);
                        setAddressText(addressText);
                    }
                });
            }
        });
    }

    /**
     * Maps 1 and 2 to their icons and shows the view. Any other value, including the 0 used while
     * loading, hides the view and still sets the unknown icon.
     */
    public final void updateSexIcon(int sex) {
        int id;
        if (1 == sex) {
            sexView.setVisibility(View.VISIBLE);
            id = R.drawable.login_man_select;
        } else if (2 == sex) {
            sexView.setVisibility(View.VISIBLE);
            id = R.drawable.login_women_select;
        } else {
            sexView.setVisibility(View.GONE);
            id = R.drawable.ic_sex_unknown;
        }
        sexView.setBackgroundResource(id);
    }

    public static String getCoverUrl(Context context, SceneInfo scene) {
        String url;
        if (scene instanceof Uploading) {
            Uploading upload = (Uploading) scene;
            url = upload.cover;
            File file = new File(url);
            if (!file.exists()) {
                url = "file://" + upload.cache_path;
            }
        } else if (scene.cover.startsWith("file://")) {
            url = scene.cover;
        } else {
            // getInstance is called with the context before the static builder is used.
            SceneCom.getInstance(context);
            url = SceneCom.buildPhotoFileName(scene.cover, 200);
        }
        return url;
    }

    /**
     * Backs the list. Positions first cover GlobalData's uploading list, then the loaded scenes
     * sorted by compare; when both are empty it reports one row that renders a placeholder. The
     * share, delete, like and comment listeners recover the row from the position stored in each
     * view's tag.
     */
    public static class UserDataAdapter extends MyBaseAdapter implements Comparator<SceneInfo> {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<SceneInfo> scenes;
        public boolean isSelf;
        public boolean hasNoMore;
        public SceneSharePopupWindow sharePopup;
        /**
         * Starts true so the first placeholder shows the loading text; onRefresh sets it to true
         * and the refresh task sets it back to false.
         */
        public boolean loading = true;
        /**
         * Caches comment counts per scene id; it is reset whenever setSceneList swaps in a new
         * list.
         */
        public CommentLoader commentLoader;

        public UserDataAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            commentLoader = new CommentLoader();
        }

        /**
         * Adds the items and re-sorts the whole list, so appended pages and old-account scenes
         * interleave by create_time rather than by arrival order.
         */
        public void appendScenes(ArrayList<SceneInfo> list) {
            scenes.addAll(list);
            Collections.sort(scenes, this);
            notifyDataSetChanged();
        }

        /**
         * Shuts down the comment pool and clears the cache; onDestroy calls it.
         */
        public final void releaseComments() {
            if (commentLoader != null) {
                commentLoader.release();
            }
        }

        @Override
        public int compare(SceneInfo scene, SceneInfo other) {
            return -(int) (scene.create_time - other.create_time);
        }

        /**
         * A scene that is not in the list leaves it unchanged, but the adapter still notifies.
         */
        public void removeScene(SceneInfo scene) {
            scenes.remove(scene);
            notifyDataSetChanged();
        }

        public ArrayList<SceneInfo> getSceneList() {
            return scenes;
        }

        @Override
        public SceneInfo getItem(int position) {
            SceneInfo scene = null;
            if (position < 0) {
                return null;
            }
            try {
                List<Uploading> userScene = GlobalData.getInstance().getUploadingList();
                if (position < userScene.size()) {
                    scene = userScene.get(position);
                } else {
                    scene = scenes.get(position - userScene.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return scene;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public boolean isSelf() {
            return isSelf;
        }

        @Override
        public int getCount() {
            int count = scenes == null ? 0 : scenes.size();
            if (count == 0 && GlobalData.getInstance().getUploadingList().size() == 0) {
                return 1;
            }
            return count + GlobalData.getInstance().getUploadingList().size();
        }

        /**
         * Sorts the passed list in place and keeps that same object, so later changes the caller
         * makes show in the adapter. The comment cache and pool are reset first.
         */
        public void setSceneList(ArrayList<SceneInfo> scenes) {
            if (commentLoader != null) {
                commentLoader.reset();
            }
            Collections.sort(scenes, this);
            this.scenes = scenes;
        }

        public void setLoadingState(boolean loading) {
            this.loading = loading;
        }

        public final void setSelf(boolean isSelf) {
            this.isSelf = isSelf;
        }

        /**
         * Set to true by a refresh that found no scenes; on another user's page the placeholder
         * text stays hidden until then.
         */
        public void setNoDataHint(boolean hasNoMore) {
            this.hasNoMore = hasNoMore;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                if ((scenes == null || scenes.size() == 0) && GlobalData.getInstance().getUploadingList().size() == 0) {
                    convertView = inflater.inflate(R.layout.scene_item_user_nodata, null);
                    String hint;
                    // When not loading, the no-data string is formatted with a pronoun chosen by
                    // isSelf; while loading, a fixed loading text is shown.
                    if (!loading) {
                        hint = String.format(context.getString(R.string.scene_no_user_data), isSelf ? "您" : "TA");
                    } else {
                        hint = "正在加载...";
                    }
                    ((TextView) convertView.findViewById(R.id.tvNoData)).setText(hint);
                    if (!isSelf && !hasNoMore) {
                        convertView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
                    }
                    return convertView;
                } else {
                    ViewHolder holder;
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = inflater.inflate(R.layout.scene_item_user_data, null);
                        holder = new ViewHolder();
                        holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
                        holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
                        holder.likeNumView = (TextView) convertView.findViewById(R.id.tvLikeNum);
                        holder.commentNumView = (TextView) convertView.findViewById(R.id.tvCommentNum);
                        holder.seeNumView = (TextView) convertView.findViewById(R.id.tvSeeNum);
                        holder.descView = (TextView) convertView.findViewById(R.id.tvDesc);
                        holder.locationView = (TextView) convertView.findViewById(R.id.tvLocation);
                        holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
                        holder.checkStateLayout = convertView.findViewById(R.id.ll_check_state);
                        holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                        holder.stateDesc = (TextView) convertView.findViewById(R.id.tv_state_des);
                        holder.stateSetting = (ImageView) convertView.findViewById(R.id.iv_state_setting);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    SceneInfo scene = getItem(position);
                    holder.likeNumView.setText(String.valueOf(scene.favor));
                    int see = scene.see;
                    String seeNum;
                    // Counts of 10000 or more are shown in units of ten thousand with one decimal:
                    // 12345 becomes 1.2345 and displays as "1.2万", while 9999 stays "9999".
                    if (see >= 10000) {
                        seeNum = String.format("%.1f万", (float) see / 10000);
                    } else {
                        seeNum = String.valueOf(see);
                    }
                    holder.seeNumView.setText(seeNum);
                    String desc = scene.desc;
                    // Shows the comment count from the cache, or starts a background fetch that
                    // updates this view only if it still shows the same scene.
                    commentLoader.bindComment(scene, holder.commentNumView);
                    // The description goes through StringHelp.toFullWidth, and the view is hidden
                    // when the result is empty.
                    desc = StringHelp.toFullWidth(desc);
                    holder.descView.setText(desc);
                    holder.descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                    // Position tags let shareListener, deleteListener and the share popup find the
                    // scene later through getItem.
                    holder.stateSetting.setTag(position);
                    bindApproveState(holder, scene.approve_stat);
                    // The location appears only for scenes in approve state 2 that have one.
                    if (scene.approve_stat == 2 && !TextUtils.isEmpty(scene.location)) {
                        holder.locationView.setText(scene.location);
                        holder.locationView.setVisibility(View.VISIBLE);
                    } else {
                        holder.locationView.setVisibility(View.GONE);
                    }
                    // create_time is multiplied by 1000 before it is passed to
                    // GlobalData.formatTime.
                    holder.timeView.setText(GlobalData.formatTime(scene.create_time * 1000L));
                    String url = getCoverUrl(context, scene);
                    ImageUtil imageUtil = ImageUtil.withView(holder.imageView);
                    imageUtil.placeholder2(R.color.scene_no_pic);
                    imageUtil.setUrl(url);
                    imageUtil.into2(holder.imageView);
                    // Only the owner sees the menu or delete button; INVISIBLE rather than GONE
                    // keeps its space in the row.
                    if (isSelf) {
                        holder.stateSetting.setVisibility(View.VISIBLE);
                    } else {
                        holder.stateSetting.setVisibility(View.INVISIBLE);
                    }
                    holder.likeNumView.setTag(position);
                    holder.likeNumView.setOnClickListener(likeListener);
                    holder.commentNumView.setTag(position);
                    holder.commentNumView.setOnClickListener(commentListener);
                    holder.stateDesc.setTag(position);
                    holder.stateDesc.setOnClickListener(offPictureListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Sets the status row and the action of stateSetting for each approve state. State 2 hides
         * the status row and opens the share popup. States 0, 1 and -2 show the pending text and
         * icon with a delete action. State -1 shows the rejected text, the reason link stateDesc
         * and a delete action.
         */
        public void bindApproveState(ViewHolder holder, int approveState) {
            switch (approveState) {
                case 2:
                    holder.stateSetting.setImageResource(R.drawable.scene_icon_item_more);
                    holder.stateSetting.setOnClickListener(shareListener);
                    holder.checkStateLayout.setVisibility(View.GONE);
                    break;
                case 0:
                case 1:
                case -2:
                    holder.stateText.setText("审核中");
                    holder.stateDesc.setVisibility(View.GONE);
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_scene_checking);
                    holder.checkStateLayout.setVisibility(View.VISIBLE);
                    holder.stateSetting.setImageResource(R.drawable.scene_icon_list_del);
                    holder.stateSetting.setOnClickListener(deleteListener);
                    break;
                case -1:
                    holder.stateText.setText("审核未通过");
                    holder.stateDesc.setVisibility(View.VISIBLE);
                    holder.checkStateLayout.setVisibility(View.VISIBLE);
                    holder.stateIcon.setBackgroundResource(R.drawable.scene_icon_self);
                    holder.stateSetting.setImageResource(R.drawable.scene_icon_list_del);
                    holder.stateSetting.setOnClickListener(deleteListener);
                    break;
            }
        }

        /**
         * Creates the popup once and reuses it, passing the clicked row's position tag so its
         * share and delete items act on that row.
         */
        public View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopup == null) {
                    sharePopup = new SceneSharePopupWindow(v.getContext());
                    sharePopup.setShareListener(onShareClick);
                    sharePopup.setDeleteListener(deleteListener);
                }
                sharePopup.setItemTags(v.getTag());
                sharePopup.showAt(v);
            }
        };

        public View.OnClickListener onShareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or non-numeric tag becomes -1, and the click is ignored.
                int idx = MathUtil.toIntOrDefault(v.getTag(), -1);
                if (idx < 0) return;
                Analytics.submitEvent(v.getContext(), 188910);
                SceneInfo scene = getItem(idx);
                // Shares a web link built from a fixed title text, the scene description and its
                // cover URL.
                SharePopupWindow.showForIdAndContent(v, null, ShareContent.createWebLink(
                        "用心与你分享身边的美好，来看看我眼里的世界",
                        scene.desc, getCoverUrl(v.getContext(), scene),
                        "https://a.app.qq.com/o/simple.jsp?pkgname=com.ralrazo.UI"));
            }
        };

        /**
         * Asks for confirmation first; the scene is looked up by position only when OK is tapped,
         * and DeleteTask then makes the server call.
         */
        public View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int idx = MathUtil.toIntOrDefault(v.getTag(), -1);
                if (idx < 0) return;
                CommonAlertDialog dialog = new CommonAlertDialog(context);
                dialog.inflateDefaultLayout();
                dialog.setMessage(context.getString(R.string.scene_delete_warning));
                dialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SceneInfo scene = getItem(idx);
                        Analytics.submitEvent(v.getContext(), 188909);
                        new DeleteTask(scene).execute();
                    }
                });
                dialog.setNegativeButton(context.getString(R.string.cancel), null);
                dialog.show3();
            }
        };

        public View.OnClickListener likeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = MathUtil.toIntOrDefault(v.getTag(), -1);
                if (idx < 0) return;
                Analytics.submitEvent(v.getContext(), 188908);
                SceneInfo scene = getItem(idx);
                // Always sends a like (true); LikeTask compares the returned count to tell a new
                // like from a repeated one.
                new LikeTask(scene, true).execute();
            }
        };

        public View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = MathUtil.toIntOrDefault(v.getTag(), -1);
                if (idx < 0) return;
                Analytics.submitEvent(v.getContext(), 188907);
                SceneInfo scene = getItem(idx);
                // The detail screen receives the tapped scene and the whole loaded list.
                ArrayList<SceneInfo> list = scenes;
                Intent intent = new Intent(context, SceneDetailActivity.class);
                IntentUtils.putObject(intent, scene);
                IntentUtils.putObjectList(intent, list);
                String comments = commentLoader.getComment(scene.id);
                // PARAM_TO_COMMENT is true when the count is not cached yet or equals "0".
                intent.putExtra("PARAM_TO_COMMENT", TextUtils.isEmpty(comments) || "0".equals(comments));
                v.getContext().startActivity(intent);
            }
        };


        /**
         * Shows the rejection reason dialog, with title and body read from ConfigHelper keys and
         * the body left-aligned.
         */
        public View.OnClickListener offPictureListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title;
                String content;
                ConfigHelper config = ConfigHelper.getInstance(v.getContext());
                title = config.getString("config_key_off_picture_reason_title");
                content = config.getString("config_key_off_picture_reason_content");
                CommonAlertDialog dialog = new CommonAlertDialog(context);
                dialog.inflateDefaultLayout();
                dialog.setTitle(title);
                dialog.setMessage(content);
                dialog.setPositiveButton("知道了", null);
                dialog.getMessageView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                dialog.show3();
            }
        };

        public static class ViewHolder {
            public TextView timeView;
            public TextView locationView;
            public ImageView imageView;
            public TextView descView;
            public TextView seeNumView;
            public ImageView stateIcon;
            public TextView likeNumView;
            public TextView commentNumView;
            public View checkStateLayout;
            public TextView stateText;
            public TextView stateDesc;
            public ImageView stateSetting;
        }

        /**
         * Sends the delete request off the main thread. Only status 0 removes the scene from the
         * local database and from the list and shows a success toast.
         */
        public class DeleteTask extends AsyncTask<Void, Void, Integer> {
            public SceneInfo scene;
            public StringBuilder message;

            public DeleteTask(SceneInfo scene) {
                this.scene = scene;
                message = new StringBuilder();
            }

            @Override
            public Integer doInBackground(Void... params) {
                // A task that was already cancelled returns 0 without calling the server.
                if (isCancelled()) return 0;
                int status = ScenePro.getInstance().queryByToken(context, scene.id, message);
                return status;
            }

            @Override
            public void onPostExecute(Integer status) {
                super.onPostExecute(status);
                if (status == 0) {
                    OperUserScene.deleteUserSceneById(scene.id);
                    ToastUtil.makeTextFromRes(context, R.string.scene_delete_success, Toast.LENGTH_LONG).show();
                    removeScene(scene);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * sceneId and cover are copied at construction; the scene object itself is updated after a
         * successful request.
         */
        public class LikeTask extends AsyncTask<Void, Void, Integer> {
            public SceneInfo scene;
            public boolean like;
            public String sceneId;
            public String cover;
            public StringBuilder message;

            public LikeTask(SceneInfo scene, boolean like) {
                this.scene = scene;
                sceneId = scene.id;
                cover = scene.cover;
                this.like = like;
                message = new StringBuilder();
            }

            @Override
            public Integer doInBackground(Void... params) {
                return ScenePro.getInstance().requestUserInfo(context, sceneId, cover, like, message);
            }

            @Override
            public void onPostExecute(Integer status) {
                super.onPostExecute(status);
                String msg = message.toString();
                if (status == 0) {
                    // On status 0 the message holds a JSON reply, parsed with Gson into
                    // LikeResult; when favors is absent the current count is kept. Example: shown
                    // 5 and server 6 updates the row to 6, while server 5 shows a toast that the
                    // like was already given.
                    SceneDetailView.LikeResult result = new Gson().fromJson(msg, SceneDetailView.LikeResult.class);
                    SceneDetailView.LikeResult.Favors favors = result.favors;
                    int serverFavor = favors == null ? scene.favor : favors.num;
                    if (serverFavor != scene.favor) {
                        scene.favor = serverFavor;
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.makeText(context, "您已点过赞啦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-zero status, GlobalData.showErrorMessage receives the code and the
                    // message text.
                    GlobalData.showErrorMessage(context, status, msg);
                }
            }
        }
    }

    /**
     * Does nothing offline. Online, it shows the settings button when logged in or when there is
     * no current user id, and showSettingButton still requires this page's userId to equal the
     * current id.
     */
    public final void updateSettingButton() {
        if (!HttpToolKit.isNetworkAvailable(activityContext)) {
            return;
        }
        if (LoginSdk.isLoggedIn() || LoginSdk.getCurrentUserId() <= 0) {
            showSettingButton();
        }
    }

    public final void showSettingButton() {
        if (LoginSdk.getCurrentUserId() == userId) {
            findViewById(R.id.btnSetting).setVisibility(View.VISIBLE);
            // On the own page the name becomes tappable, and onClick opens UserInfoActivity for
            // it.
            nameView.setOnClickListener(this);
        }
    }

    /**
     * Must run before loadUserData, which uses the adapter, listView and header views created
     * here.
     */
    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitleUserName);
        listView = (PullToRefreshListView) findViewById(R.id.data_list);
        // The profile header is the list's first header; the own page later adds the draft header
        // after it.
        View header = LayoutInflater.from(activityContext).inflate(R.layout.scene_item_user_top, null);
        nameView = (TextView) header.findViewById(R.id.tvUserName);
        avatarView = (ImageView) header.findViewById(R.id.ivAvater);
        sexView = header.findViewById(R.id.vSex);
        myselfView = header.findViewById(R.id.vMyself);
        listView.getRefreshableView().addHeaderView(header, null, false);
        addressView = (TextView) findViewById(R.id.tvAddress);
        listView.setOnScrollListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);
        adapter = new UserDataAdapter(activityContext);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Blank labels leave only the pull-to-refresh image, which is centered horizontally below.
        listView.getLoadingLayoutProxy().setPullLabel("");
        listView.getLoadingLayoutProxy().setReleaseLabel("");
        listView.getLoadingLayoutProxy().setRefreshingLabel("");

        View loadImg = listView.findViewById(R.id.pull_to_refresh_image);
        ViewGroup.LayoutParams layoutParams = loadImg.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) loadImg.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            loadImg.setLayoutParams(relativeLayoutParams);
        }

        // A second copy of the refresh image may sit inside the inner list, and it is centered too
        // when found.
        loadImg = listView.findViewById(android.R.id.list).findViewById(R.id.pull_to_refresh_image);
        if (loadImg != null) {
            layoutParams = loadImg.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) loadImg.getLayoutParams();
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                loadImg.setLayoutParams(relativeLayoutParams);
            }
        }

        // The receiver is registered here and unregistered in onDestroy; it listens for the delete
        // and refresh actions.
        IntentFilter intentFilter = new IntentFilter();
        if (refreshReceiver == null)
            refreshReceiver = new RefreshReceiver();
        intentFilter.addAction("com.ralrazo.scene.delete");
        intentFilter.addAction("com.ralrazo.scene.refresh");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_userscene);
        initViews();
        loadUserData(getIntent());
        if (savedInstanceState != null) {
            selectPosition = savedInstanceState.getInt("select_position");
        }
        CommitOperatorLog("UserSceneActivity");
        showVisitorHint();
    }

    /**
     * Skipped when the accounts are mismatched. Otherwise it shows a non-cancelable dialog while
     * the visitor_first_into_user_center flag is still true; both buttons clear the flag, so the
     * dialog appears only until the first tap.
     */
    public void showVisitorHint() {
        if (LoginSdk.isAccountMismatch()) {
            return;
        }
        final ConfigHelper configHelper = ConfigHelper.getInstance(this);
        boolean first = configHelper.getBoolean("visitor_first_into_user_center", true);
        if (first) {
            final CommonAlertDialog dialog = new CommonAlertDialog(this);
            dialog.inflateDefaultLayout();
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.visiter_update_title));
            dialog.setMessage(getString(R.string.visiter_update_msg));
            dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    configHelper.putBoolean("visitor_first_into_user_center", false);
                }
            });

            dialog.setPositiveButton(getString(R.string.visiter_update_pos), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    configHelper.putBoolean("visitor_first_into_user_center", false);
                    // Login started from the dialog. On success the avatar is reloaded and the
                    // page rebuilt from the same intent; failure is ignored.
                    LoginSdk.loginInternal(getApplicationContext(), false, new LoginSdk.LoginCallBack() {
                        @Override
                        public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean b) {
                            ToastUtil.makeText(activityContext, "登录成功", Toast.LENGTH_SHORT).show();
                            LoginSdk.loadAvatarWithOptions(getApplicationContext(), avatarView, imageOptions);
                            loadUserData(getIntent());
                        }

                        @Override
                        public void onLoginFail(int i) {
                        }
                    });
                }
            });
            dialog.getMessageView().setGravity(Gravity.LEFT);
            dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.common_almanac_item_golden));
            dialog.show3();
        }
    }

    /**
     * Returns null for null info. Otherwise it takes CityManager's city name for index 0 and
     * writes "" and that name into the sex and birthday fields, the pair buildAddress reads. It
     * then asks LoginSdk to refresh the user info and returns buildAddress("", city), which is the
     * city name or null.
     */
    public final String fallbackAddress(CurrentUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        CityManager cityManager = CityManager.getInstance();
        String cityName = cityManager.getCityName(0);
        userInfo.sex = "";
        userInfo.birthday = cityName;
        LoginSdk.refreshUserInfo(this, new Handler());
        return buildAddress("", cityName);
    }

    /**
     * Parts made only of digits are dropped first. Both present give "province | city " with a
     * trailing space, city alone gives the city, and no city gives null. Examples:
     * ("Hubei","Wuhan") gives "Hubei | Wuhan ", ("42","Wuhan") gives "Wuhan", and ("Hubei", null)
     * gives null. The text "null" also counts as missing.
     */
    public final String buildAddress(String province, String city) {
        if (province != null && province.matches("\\d+")) {
            province = null;
        }
        if (city != null && city.matches("\\d+")) {
            city = null;
        }

        boolean hasProvince = !TextUtils.isEmpty(province);
        boolean hasCity = !TextUtils.isEmpty(city);
        String addressText = city;
        if (hasProvince && hasCity) {
            addressText = String.format("%s | %s ", province, city);
        } else if (!hasCity) {
            addressText = null;
        }
        if ("null".equals(addressText) || "".equals(addressText)) {
            addressText = null;
        }
        return addressText;
    }

    /**
     * Hides the address line when the text is null or empty.
     */
    public final void setAddressText(String addressText) {
        addressView.setText(addressText);
        if (TextUtils.isEmpty(addressText)) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        adapter.setLoadingState(true);
        if (!HttpToolKit.isNetworkAvailable(activityContext)) {
            ToastUtil.makeTextFromRes(activityContext, R.string.please_connect_network, Toast.LENGTH_LONG).show();
        }
        if (userSceneTask != null)
            userSceneTask.cancel(true);
        userSceneTask = new GetUserSceneTask();
        userSceneTask.execute();
    }

    /**
     * setRefreshing puts the list into its refreshing state, which starts a load through
     * onRefresh; the callbacks in loadUserData rely on this.
     */
    public final void finishRefreshing() {
        listView.setRefreshing();
    }

    /**
     * Replaces the list with the first page from the server. onPreExecute fixes isSelf and a fresh
     * list on the UI thread. doInBackground loads up to 30 scenes from create time 0, and when
     * oldUserId is set and that page is short, it adds the old account's first page to the same
     * list.
     */
    public class GetUserSceneTask extends AsyncTask<Void, Void, Integer> {
        public ArrayList<SceneInfo> list;
        public StringBuilder message;
        public boolean isSelf;
        public long start;

        private GetUserSceneTask() {
            message = new StringBuilder();
        }

        @Override
        public Integer doInBackground(Void... params) {
            ScenePro scene = ScenePro.getInstance();
            int status = 0;
            start = System.currentTimeMillis();
            // On the own page, unless the accounts are mismatched, the stored token for this id is
            // passed to deleteToken before loading.
            if (isSelf && !LoginSdk.isAccountMismatch()) {
                ScenePrefManager prefManager = ScenePrefManager.getInstance(activityContext);
                String token = prefManager.getToken(activityContext, userId);
                scene.deleteToken(activityContext, token);
            }
            status = scene.loadUserScenes(UserSceneActivity.this, list, userId, 0, 30, isSelf, true, message);
            int size = list.size();
            // The last scene of this id's page sets the cursor for the next page.
            if (size > 0) {
                lastCreateTime = list.get(size - 1).create_time;
            }
            // Fewer than 30 items means this id's scenes ran out within the page, so the old
            // account fills the rest.
            if (oldUserId > 0 && size < 30) {
                ScenePrefManager prefManager = ScenePrefManager.getInstance(activityContext);
                String token = prefManager.getToken(activityContext, oldUserId);
                scene.deleteToken(activityContext, token);
                int code = scene.loadUserScenes(UserSceneActivity.this, list, oldUserId, 0, 30, isSelf, true, message);
                // Keeps 0 when the first load succeeded; if it failed, the old-account result
                // decides. Example: 0 and 5 give 0, 3 and 0 give 0, and 3 and 5 give 5.
                status = status != 0 ? code : status;
                // The old-account cursor moves only if that account added items.
                if (list.size() > size) {
                    SceneInfo sceneInfo = list.get(list.size() - 1);
                    lastOldCreateTime = sceneInfo.create_time;
                }
            }
            return status;
        }

        @Override
        public void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // loading is cleared before the cancel check, so the placeholder stops showing the
            // loading text.
            adapter.setLoadingState(false);
            if (isCancelled()) return;
            if (isSelf) {
                // On the own page, the time this load started is saved under "user" in the
                // SCENE_UPDATE_TIME preferences, opened in multi-process mode.
                getSharedPreferences("SCENE_UPDATE_TIME", MODE_MULTI_PROCESS).edit().putLong("user", start).commit();
            }
            listView.onRefreshComplete();
            // A failed load keeps the current list. An empty successful load clears hasMore and
            // enables the no-data text.
            if (status == 0) {
                int size = list.size();
                if (size > 0) {
                    hasMore = size != 0;
                } else {
                    hasMore = false;
                    adapter.setNoDataHint(true);
                }
                adapter.setSceneList(list);
                adapter.notifyDataSetChanged();
            }
            loadingMore = false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isSelf = userId == LoginSdk.getCurrentUserId();
            loadingMore = true;
            list = new ArrayList<SceneInfo>();
        }
    }

    /**
     * Fetches the next page starting at lastCreateTime, and at lastOldCreateTime for the old
     * account, then appends it. Token handling, the short-page rule and status merging match
     * GetUserSceneTask.
     */
    public class GetMoreUserSceneTask extends AsyncTask<Void, Void, Integer> {
        public ArrayList<SceneInfo> list;
        public StringBuilder message;
        public boolean isSelf;

        private GetMoreUserSceneTask() {
            message = new StringBuilder();
        }

        @Override
        public Integer doInBackground(Void... params) {
            ScenePro scene = ScenePro.getInstance();
            int status = 0;
            if (isSelf && !LoginSdk.isAccountMismatch()) {
                ScenePrefManager prefManager = ScenePrefManager.getInstance(activityContext);
                String token = prefManager.getToken(activityContext, userId);
                scene.deleteToken(activityContext, token);
            }
            status = scene.loadUserScenes(activityContext, list, userId, lastCreateTime, 30, isSelf, false, message);
            int size = list.size();
            if (size > 0) {
                lastCreateTime = list.get(size - 1).create_time;
            }
            if (oldUserId > 0 && size < 30) {
                ScenePrefManager prefManager = ScenePrefManager.getInstance(activityContext);
                String token = prefManager.getToken(activityContext, oldUserId);
                scene.deleteToken(activityContext, token);
                int code = scene.loadUserScenes(activityContext, list, oldUserId, lastOldCreateTime, 30, isSelf, false, message);
                status = status != 0 ? code : status;
                if (list.size() > size) {
                    SceneInfo sceneInfo = list.get(list.size() - 1);
                    lastOldCreateTime = sceneInfo.create_time;
                }
            }
            return status;
        }

        @Override
        public void onPostExecute(Integer code) {
            super.onPostExecute(code);
            // Results are dropped when the activity is finishing.
            if (isFinishing()) return;
            loadingMore = false;
            if (code == 0) {
                int size = list.size();
                if (size > 0) {
                    hasMore = size != 0;
                    final List<SceneInfo> dataList = adapter.getSceneList();
                    for (int i = 0; i < size; i++) {
                        // 删除本地发布的相同数据
                        final SceneInfo scene = list.get(i);
                        if (dataList.size() > 0) {
                            // Walks backward so that removing index j does not skip the next
                            // element. Only locally sourced entries with the id of a fetched scene
                            // are removed, and appendScenes then adds the server copies and
                            // re-sorts.
                            for (int j = dataList.size() - 1; j >= 0; j--) {
                                SceneInfo data = dataList.get(j);
                                if (data.from_net == SceneInfo.FROM_LOCAL && data.id.equals(scene.id)) {
                                    dataList.remove(j);
                                }
                            }
                        }
                    }
                } else {
                    // An empty page stops further paging; appendScenes still runs with the empty
                    // list and only notifies.
                    hasMore = false;
                }
                adapter.appendScenes(list);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingMore = true;
            isSelf = userId == LoginSdk.getCurrentUserId();
            list = new ArrayList<SceneInfo>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSetting:
                Analytics.submitEvent(v.getContext(), 188912);
                // With mismatched accounts this opens account management. Otherwise login runs,
                // reloading the page on success and closing the activity on failure.
                if (LoginSdk.isAccountMismatch()) {
                    Intent intent = new Intent(this, UISettingAccountMngAty.class);
                    startActivity(intent);

                } else {
                    LoginSdk.login(v.getContext(), new LoginSdk.LoginCallBack() {
                        @Override
                        public void onLoginSuccess(CurrentUserInfo user, boolean isEmail) {
                            if (user != null) {
                                loadUserData(getIntent());
                            }
                        }

                        @Override
                        public void onLoginFail(int errorCode) {
                            UserSceneActivity.this.finish();
                        }
                    });
                }
                break;

            case R.id.ivAvater:
            case R.id.tvUserName:
                // The name reacts only on the own page, while the avatar reacts on both kinds of
                // page.
                if ((v.getId() == R.id.tvUserName) && !adapter.isSelf()) {
                    break;
                }
                if (adapter.isSelf()) {
                    Analytics.submitEvent(v.getContext(), 188911, "点击自己头像");
                    Intent intent = new Intent(v.getContext(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Analytics.submitEvent(v.getContext(), 188911, "点击他人头像");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                    }
                    // The avatar viewer is opened with avatarUrl whether or not it has been set.
                    UserAvatarActivity.start(v.getContext(), avatarUrl);
                }
                break;

            case R.id.tvPublish:
                Context context = v.getContext();
                context.startActivity(new Intent(context, ScenePostActivity.class));
                break;

            // Only the draft header's button reaches this case, because scene rows set their own
            // listeners on iv_state_setting.
            case R.id.iv_state_setting:
                CommonAlertDialog dialog = new CommonAlertDialog(activityContext);
                dialog.inflateDefaultLayout();
                dialog.setMessage(activityContext.getString(R.string.scene_delete_warning));
                dialog.setPositiveButton(activityContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.submitEvent(v.getContext(), 188909);
                        // Deletes the current user's draft; refreshDraft then finds none and hides
                        // the row.
                        DraftHelper.deleteDraft(v.getContext(), LoginSdk.getCurrentUserId());
                        refreshDraft();
                    }
                });
                dialog.setNegativeButton(activityContext.getString(R.string.cancel), null);
                dialog.show3();
                break;
        }
    }

    /**
     * Loads the current user's draft and hides the row when there is none. Otherwise it fills
     * time, description, location and cover, with a topic title prepended between '#' marks: title
     * "Rain" and desc "wet" give "#Rain#wet" before width conversion.
     */
    public final void refreshDraft() {
        DraftUploading upload = DraftHelper.loadDraft(getApplicationContext(), LoginSdk.getCurrentUserId());
        if (upload == null) {
            draftView.setVisibility(View.GONE);
            return;
        }
        draftView.setVisibility(View.VISIBLE);
        draftHolder.timeView.setText(GlobalData.formatTime(upload.create_time * 1000L));
        String desc = upload.desc;
        if (upload.mTopicInfo != null) {
            desc = "#" + upload.mTopicInfo.title + "#" + desc;
        }
        draftHolder.descView.setText(StringHelp.toFullWidth(desc));
        draftHolder.descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        draftHolder.locationView.setText(upload.location);

        ImageUtil imageUtil = ImageUtil.with(getApplicationContext());
        imageUtil.placeholder2(R.drawable.scene_default_avater);
        imageUtil.setUrl(getCoverUrl(getApplicationContext(), upload));
        imageUtil.into2(draftHolder.imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches reload, so any positive loadedUserId, which only the own page sets,
        // rebuilds the page on every resume and picks up account changes and new posts.
        if (loadedUserId > 0 && loadedUserId != LoginSdk.getCurrentUserId()) {
            loadUserData(getIntent());
        } else if (loadedUserId > 0) {
            loadUserData(getIntent());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("select_position", selectPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops comment fetches and clears the cache before the receiver is unregistered.
        adapter.releaseComments();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // ImageUtil is told the scroll state first.
        ImageUtil.updateVisibility(view, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling stops with the very last row visible, another page is fetched unless
            // paging has ended or a load is already running. The view's count includes the header
            // rows.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !loadingMore) {
                GetMoreUserSceneTask task = new GetMoreUserSceneTask();
                task.execute();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Analytics.submitEvent(view.getContext(), 188905);
        Analytics.submitEvent(view.getContext(), 180203);
        // While offline, a tap only shows a toast.
        if (!HttpToolKit.isNetworkAvailable(activityContext)) {
            ToastUtil.makeTextFromRes(activityContext, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }
        // The adapter index is the list position minus the header count; with 2 headers, position
        // 2 is item 0. Position headerCount - 1 gives -1, and the placeholder row finds no scene,
        // so getItem returns null and the click ends.
        int headerCount = ((ListView) adapterView).getHeaderViewsCount();
        if (position < headerCount - 1) {
            return;
        }
        if (adapter.getCount() == 0) {
            return;
        }
        position = position - headerCount;
        selectPosition = position;
        SceneInfo scene = adapter.getItem(selectPosition);
        if (scene == null) return;
        Intent intent = new Intent(this, SceneDetailActivity.class);
        // Records whether the scene came from an upload or from the server before it is passed on.
        if (scene instanceof Uploading) {
            scene.from_net = SceneInfo.FROM_LOCAL;
        } else {
            scene.from_net = SceneInfo.FROM_NET;
        }
        IntentUtils.putObject(intent, scene);
        IntentUtils.putObjectList(intent, adapter.getSceneList());
        // The detail screen also gets the page owner's id and is started with request code 4097.
        intent.putExtra("PARAM_FROM_UID", userId);
        startActivityForResult(intent, 4097);
    }

    /**
     * Holds a per-adapter cache of comment counts keyed by scene id, plus a fixed pool created on
     * demand. release clears both, and reset also builds a new pool.
     */
    public static class CommentLoader {
        public HashMap<String, String> comments = new HashMap<String, String>();
        public ExecutorService executor;

        public CommentLoader() {
        }

        public void release() {
            comments.clear();
            if (executor != null) {
                // shutdownNow interrupts running fetches; the next getExecutor call creates a
                // fresh pool.
                executor.shutdownNow();
                executor = null;
            }
        }

        public void reset() {
            release();
            getExecutor();
        }

        public final ExecutorService getExecutor() {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(COMMENT_FETCH_THREAD_NUM);
            }
            return executor;
        }

        public String getComment(String sceneId) {
            return comments.get(sceneId);
        }

        /**
         * Fetches the scene detail on the pool, stores the count as a string (7 becomes "7") and
         * calls the callback on that worker thread.
         */
        public void loadComment(final Context context, final String sceneId, final ICallBack callBack) {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SceneExtInfo info = new SceneExtInfo();
                    ScenePro.getInstance().loadSceneDetail(context, info, sceneId, new StringBuilder());
                    String comment = "" + info.comments;
                    putComment(sceneId, comment);
                    if (callBack != null) {
                        callBack.success(comment);
                    }
                }
            });
        }

        public void putComment(String sceneId, String comment) {
            comments.put(sceneId, comment);
        }

        /**
         * A non-empty cached count is shown at once. Otherwise the view is tagged with the scene
         * id under a key equal to its own view id, so SimpleCallBack can later check that a
         * recycled view still belongs to this scene.
         */
        public void bindComment(final SceneInfo scene, final TextView commentTextView) {
            if (scene == null) return;
            final String sceneId = scene.id;
            String comment = getComment(sceneId);
            if (!TextUtils.isEmpty(comment)) {
                commentTextView.setText(comment);
                return;
            }
            Context context = commentTextView.getContext();
            int id = commentTextView.getId();
            commentTextView.setTag(id, sceneId);
            loadComment(context, sceneId, new SimpleCallBack(commentTextView));
        }

        public static interface ICallBack {
            public void success(String comment);
        }

        /**
         * Holds the view through a soft reference and remembers the scene-id tag it had when the
         * fetch started.
         */
        public class SimpleCallBack implements ICallBack {
            public SoftReference<TextView> viewRef;
            public Object viewTag;

            public SimpleCallBack(TextView viewRef) {
                this.viewRef = new SoftReference<TextView>(viewRef);
                this.viewTag = viewRef.getTag(viewRef.getId());
            }

            @Override
            public void success(final String comment) {
                final TextView view = viewRef.get();
                if (view == null) return;
                // skip views that were rebound to another scene meanwhile
                if (!view.getTag(view.getId()).equals(viewTag)) return;
                // success runs on a pool thread, so the text is set through view.post on the UI
                // thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setText(comment);
                    }
                });
            }
        }
    }

    /**
     * Turns scene broadcasts into handler messages, so every list change happens on the handler's
     * thread.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ralrazo.scene.refresh")) {
                handler.sendEmptyMessage(1001);
            } else if (action.equals("com.ralrazo.scene.falied")) {
                handler.sendEmptyMessage(1002);
            } else if (action.equals("com.ralrazo.scene.delete")) {
                // Delete broadcasts are queued with what 1003, and the handler removes the scene
                // they carry from the adapter.
                Message msg = new Message();
                msg.what = 1003;

                // The scene is read from the broadcast intent.
                msg.obj = IntentUtils.getObject(intent, SceneInfo.class);
                handler.sendMessage(msg);
            }
        }
    }
}
