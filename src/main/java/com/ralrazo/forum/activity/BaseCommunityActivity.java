/*
 * Base class for community screens. After creation it binds an optional back button and runs a
 * community login, then reports the outcome to subclasses through onCommunityLoginFinish. Between
 * onCreate and onDestroy it listens to the shared CommunityDataChangeManager. A change that
 * arrives while isVisible() is false is only flagged, and it is replayed on the next onResume.
 */
package com.ralrazo.forum.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.dalneno.ad.R;

public abstract class BaseCommunityActivity extends BaseActivity {

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the callback, so several changes that arrived while hidden
        // are delivered as one call.
        if (communityDataChanged) {
            communityDataChanged = false;
            onCommunityDataChanged();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        initBackBtn();

        loginCommunity();
    }

    /**
     * 初始化返回按钮
     */
    public void initBackBtn() {
        // Repeated calls keep the first binding, and layouts without a back view are left without
        // one.
        if (backView != null) {
            return;
        }

        backView = findViewById(R.id.back);
        if(backView != null){
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * A login is tried only when isAccountMismatch() is true; otherwise the result is reported as
     * false without trying. Both paths set isLoginFinish before calling onCommunityLoginFinish.
     */
    public void loginCommunity() {
        if (LoginSdk.isAccountMismatch()) {
            CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
                @Override
                public void onError(String errMsg) {
                    isLoginFinish = true;
                    onCommunityLoginFinish(false);
                }

                @Override
                public void onSuccess() {
                    isLoginFinish = true;
                    onCommunityLoginFinish(true);
                }
            });
        } else {
            isLoginFinish = true;
            onCommunityLoginFinish(false);
        }
    }

    public abstract void onCommunityLoginFinish(boolean isLoginSuccess);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeListener in onDestroy, so onPostDataChangeListener is registered only
        // between these two lifecycle calls.
        CommunityDataChangeManager.getInstance().addListener(onPostDataChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CommunityDataChangeManager.getInstance().removeListener(onPostDataChangeListener);
    }

    public View backView;

    public boolean communityDataChanged = false;

    public boolean isLoginFinish = false;

    public CommunityDataChangeManager.OnPostDataChangeListener onPostDataChangeListener
            = new CommunityDataChangeManager.OnPostDataChangeListener() {
        @Override
        public void onDataChanged() {
            if (isVisible()) {
                onCommunityDataChanged();
            } else {
                communityDataChanged = true;
            }
        }
    };

    public abstract void onCommunityDataChanged() ;
}
