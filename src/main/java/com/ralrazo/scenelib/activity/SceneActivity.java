/*
 * Hosts the city scene grid and keeps it in step with broadcasts: RefreshReceiver turns refresh,
 * failure, delete, like and get-new-data actions into uiHandler messages or direct list calls on
 * the main thread. A static pendingCamera flag lets a camera request wait until the user is logged
 * in; onResume and the saved-token load consume it, and cameraHandler retries until the post
 * button fragment exists. failedLayout appears only when uploads are pending and the list is
 * empty, and tapping it opens SceneUploadingActivity. The receiver is registered in initView and
 * unregistered in onDestroy.
 */
package com.ralrazo.scenelib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.fragment.BasePostFragment;
import com.ralrazo.scenelib.fragment.CityGridFragment;
import com.ralrazo.scenelib.fragment.PostButtonFragment;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.utils.image.ImageUtil;

public class SceneActivity extends BaseSceneActivity
        implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and outlives this one; set through
     * setPendingCamera and cleared by startCameraIfPending or resumePendingCamera.
     */
    public static boolean pendingCamera;
    public static String actionGetNewData = "ACTION_GET_NEW_DATA";
    // retries up to 3 times until the post button fragment is attached
    public Handler cameraHandler = new Handler() {
        // Counts retries over the handler's whole life; nothing here sets it back to 0.
        public int attempts = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first lookup comes 150 ms after startCamera, then up to 3 more at 200 ms apart,
            // so the last try is about 750 ms in; after that the request is dropped.
            BasePostFragment postButtonFragment =  (PostButtonFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_postbtn);
            if(postButtonFragment != null) {
                postButtonFragment.checkAndPickImage(SceneActivity.this);
            } else {
                if(this.attempts < 3) {
                    this.attempts++;
                    cameraHandler.sendEmptyMessageDelayed(0, 200L);
                }
            }
        }
    };
    public View failedLayout;
    public CityGridFragment cityGridFragment;
    public RefreshReceiver refreshReceiver;
    /**
     * Handles the 1001 to 1004 codes sent by RefreshReceiver; every branch returns false.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 1001:
                    // Reloads the grid, then after 200 ms moves the list back to its first item.
                    SceneActivity.getCityGridFragment(SceneActivity.this).refresh();
                    SceneActivity.getCityGridFragment(SceneActivity.this).getPullToRefreshView().postDelayed(new Runnable() {
                        public void run() {
                            SceneActivity.getCityGridFragment(SceneActivity.this).getPullToRefreshView().getRefreshableView().setSelection(0);
                        }
                    }, 200L);
                    return false;

                case 1002:
                    SceneActivity.getFailedLayout(SceneActivity.this).setVisibility(View.VISIBLE);
                    return false;

                case 1003:
                    // msg.obj is the SceneInfo read from the delete or like broadcast.
                    cityGridFragment.removeScene((SceneInfo) msg.obj);
                    return false;

                case 1004:
                    cityGridFragment.updateScene((SceneInfo) msg.obj);
                    return false;
            }
            return false;
        }
    });

    /**
     * Used by the inner handler, receiver and login callback to reach these fields.
     */
    public static CityGridFragment getCityGridFragment(SceneActivity activity) {
        return activity.cityGridFragment;
    }

    public static View getFailedLayout(SceneActivity activity) {
        return activity.failedLayout;
    }

    /**
     * Only recomputes failedLayout visibility through updateEmptyView.
     */
    public static void refreshCityGrid(SceneActivity activity) {
        activity.updateEmptyView();
    }

    public static void setPendingCamera(boolean pending) {
        pendingCamera = pending;
    }

    /**
     * Must follow setContentView, as it looks up views; an existing receiver is reused. The grid
     * fragment is committed at once, even after state is saved, so it is attached when this
     * returns.
     */
    public final void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        this.failedLayout = findViewById(R.id.failedLayout);
        this.failedLayout.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        if (this.refreshReceiver == null) {
            this.refreshReceiver = new RefreshReceiver();
        }
        filter.addAction("com.ralrazo.scene.falied");
        filter.addAction("com.ralrazo.scene.refresh");
        filter.addAction("com.ralrazo.scene.delete");
        filter.addAction("com.ralrazo.scene.like");
        filter.addAction("com.ralrazo.scene.refresh.msgcnt");
        filter.addAction(actionGetNewData);
        registerReceiver(this.refreshReceiver, filter);

        this.cityGridFragment = new CityGridFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_city_grid, this.cityGridFragment);
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Returns early with no user, a user id of 0 or below, or no stored token for that id;
     * otherwise publishes the token to GlobalData and starts the camera if one is pending.
     */
    public final void loadSavedScene() {
        if ((LoginSdk.getCurrentUserInfo() == null) || (LoginSdk.getCurrentUserId() <= 0)) {
            return;
        }
        String token = ScenePrefManager.getInstance(this.activityContext).getToken(this, LoginSdk.getCurrentUserId());
        if (TextUtils.isEmpty(token)) {
            return;
        }
        GlobalData.getInstance().setToken(token);
        startCameraIfPending();
    }

    /**
     * Does nothing when already logged in; after a login that returns user info it updates the
     * empty view and starts the camera, and a failed login is ignored.
     */
    public final void loginThenCamera() {
        if (!LoginSdk.isLogin())
            LoginSdk.login(this.activityContext, new LoginSdk.LoginCallBack() {
                public void onLoginFail(int errorCode) {
                }

                public void onLoginSuccess(CurrentUserInfo info, boolean alreadyLogin) {
                    if (info != null) {
                        SceneActivity.refreshCityGrid(SceneActivity.this);
                        SceneActivity.this.startCamera();
                    }
                }
            });
    }

    /**
     * When logged out, the flag is cleared right after login starts, so the camera then comes only
     * from the login callback.
     */
    public final void resumePendingCamera() {
        if (pendingCamera)
            if (ScenePro.getInstance().isLoggedIn()) {
                startCameraIfPending();
            } else {
                loginThenCamera();
                setPendingCamera(false);
            }
    }

    public final void startCameraIfPending() {
        if (pendingCamera)
            startCamera();
        // Cleared whether or not it was set.
        setPendingCamera(false);
    }

    public final void updateEmptyView() {
        // For example, 2 pending uploads with 0 scenes shows the layout; 2 pending with 5 scenes,
        // or none pending, hides it.
        if ((ScenePro.getInstance().hasUploadingRecords(this.activityContext)) && (GlobalData.getInstance().getSceneList().size() == 0)) {
            this.failedLayout.setVisibility(View.VISIBLE);
        } else {

            this.failedLayout.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.failedLayout:
                startActivity(new Intent(this, SceneUploadingActivity.class));
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_scene);
        initView();
        loadSavedScene();
    }

    public void onDestroy() {
        ImageUtil.clearMemory2(this);
        unregisterReceiver(this.refreshReceiver);
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Takes the fragment saved under city_fragment in onSaveInstanceState, only when the field
        // is still unset.
        if (this.cityGridFragment == null)
            this.cityGridFragment = ((CityGridFragment) getSupportFragmentManager().getFragment(savedInstanceState, "city_fragment"));
    }

    public void onResume() {
        super.onResume();
        // Recomputed on every resume, then any pending camera request is handled.
        updateEmptyView();
        resumePendingCamera();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.cityGridFragment != null)
            getSupportFragmentManager().putFragment(outState, "city_fragment", this.cityGridFragment);
    }

    public void startCamera() {
        this.cameraHandler.sendEmptyMessageDelayed(0, 150L);
    }

    public class RefreshReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Each action is matched by exact string; the delete and like actions carry a
            // SceneInfo in the intent.
            String action = intent.getAction();
            if (action.equals("com.ralrazo.scene.refresh")) {
                uiHandler.sendEmptyMessage(1001);
            } else if (action.equals("com.ralrazo.scene.falied")) {
                uiHandler.sendEmptyMessage(1002);
            } else if (action.equals("com.ralrazo.scene.delete")) {
                Message message = new Message();
                message.what = 1003;
                message.obj = IntentUtils.getObject(intent, SceneInfo.class);
                uiHandler.sendMessage(message);
            } else if (action.equals("com.ralrazo.scene.like")) {
                Message message = new Message();
                message.what = 1004;
                message.obj = IntentUtils.getObject(intent, SceneInfo.class);
                uiHandler.sendMessage(message);
            } else if (action.equals(SceneActivity.actionGetNewData)) {
                // The list is moved to the top and set to pull-from-start before setRefreshing() is called.
                SceneActivity.getCityGridFragment(SceneActivity.this).getPullToRefreshView().getRefreshableView().setSelection(0);
                SceneActivity.getCityGridFragment(SceneActivity.this).getPullToRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                SceneActivity.getCityGridFragment(SceneActivity.this).getPullToRefreshView().setRefreshing();
            }
        }
    }
}
