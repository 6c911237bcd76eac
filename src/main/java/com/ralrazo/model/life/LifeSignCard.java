package com.ralrazo.model.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAccountMngAty;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.request.SigninConfigRequest.SigninConfigResult;
import com.ralrazo.request.SigninUserRequest.SigninUserResult;
import com.ralrazo.utils.image.ImageOptions;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.communication.http.HttpToolKit;

/**
 * Header card with avatar, name, points and the forum section. Taps on the points area open
 * sign-in; taps elsewhere go to account handling.
 */
public class LifeSignCard extends LifeBaseCard implements View.OnClickListener {

    public ImageView avatarView;
    public TextView nameView;
    public TextView integralView;
    public View integralLayout;

    public SigninModule.IRequestListener configListener;
    public Runnable refreshRunnable;
    public SigninConfigResult.Response.Result signinConfig;
    public SigninUserResult.Response.Result signinUser = null;
    public LifeForumViewHelper forumHelper;

    public final ImageOptions avatarOptions;

    public LifeSignCard() {
        // init options
        ImageOptions options = new ImageOptions();
        options.placeholder(R.drawable.life_default_avatar);
        avatarOptions = options;

        // init refresh
        refreshRunnable = new Runnable() {
            private void refresh() {
                setData(data);
            }

            @Override
            public void run() {
                if (view != null) {
                    view.post(() -> refresh());
                }
            }
        };
    }

    /**
     * Reads view, so call it only after the view is inflated.
     */
    public final void registerActivityCallback() {
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Utils.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Utils.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    super.onActivityResumed(activity);
                    setData(null);
                }
            };
            ActivityUtils.addActivityLifecycleCallbacks(activity, activityLifecycleCallbacks);
        }
    }

    @Override
    public void setData(LifeServiceResult.Response.Result.Items data) {
        super.setData(data);
        // view may be null, so check null first
        if (view == null) return;

        // Runs once per card. The config result calls setData again, which reaches here but
        // returns at once because configListener is already set, so there is no request loop.
        requestSigninConfig();

        // load avatar
        LoginSdk.loadAvatarWithOptions(view.getContext(), avatarView, avatarOptions);
        CurrentUserInfo info = LoginSdk.getCurrentUserInfo();

        // refresh when user info changes
        if (!LoginSdk.isInitializing()) {
            // Skipped while the login SDK is still initializing.
            LoginSdk.setLoginCallback(refreshRunnable);
        }

        // not login
        if (LoginSdk.getCurrentUserId() <= 0) {
            nameView.setText("登录/注册");
            integralLayout.setVisibility(View.GONE);
            return;
        }

        // User info may be null even with a valid id; the name then falls back to "游客".
        String userName = info == null ? null : info.account;

        if (TextUtils.isEmpty(userName)) {
            userName = "游客";
        }

        integralLayout.setVisibility(View.VISIBLE);
        nameView.setText(userName);

        requestSigninUser();
    }


    public final void requestSigninConfig() {
        if (configListener != null) return;

        configListener = new SigninModule.IRequestListener<SigninConfigResult.Response.Result>() {
            @Override
            public void onResult(SigninConfigResult.Response.Result data) {
                // Config is kept only when both lists are non-empty. Otherwise configListener
                // stays set, so requestSigninConfig does not ask again.
                if (data == null) return;
                if (data.continuePrizeDraw == null || data.continuePrizeDraw.isEmpty()) return;
                if (data.continueScore == null || data.continueScore.isEmpty()) return;
                signinConfig = data;
                // update view
                setData(LifeSignCard.this.data);
            }

        };

        SigninModule.requestSigninConfig(configListener);
    }

    /**
     * Forum and points show at once, at 0 until a user result arrives. The user's points are
     * fetched only after config has loaded; loading config calls setData, which comes back here.
     */
    public final void requestSigninUser() {
        forumHelper.show2();
        showIntegral();
        if (signinConfig == null) return;

        SigninModule.requestSigninUser(new SigninModule.IRequestListener<SigninUserResult.Response.Result>() {
            @Override
            public void onResult(SigninUserResult.Response.Result data) {
                signinUser = data;
                showIntegral();
            }
        });
    }

    public final void showIntegral() {
        // A null user result shows 0 points.
        int integral = signinUser != null ? signinUser.score : 0;
        integralView.setText("积分 " + integral);
    }

    public final void handleAccountClick(Context context) {
        if (LoginSdk.getCurrentUserId() <= 0) {
            LoginSdk.login(context, new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean bIsLastUserInfoRefresh) {
                    // do nothing
                }

                @Override
                public void onLoginFail(int i) {
                }
            });

        } else {
            Intent intent = new Intent(context, UISettingAccountMngAty.class);
            context.startActivity(intent);
        }
    }

    public final void handleSignClick(Context context) {
        if (LoginSdk.getCurrentUserId() <= 0) {
            LoginSdk.login(context, new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo info, boolean bIsLastUserInfoRefresh) {
                    // After login the call repeats, now taking the logged-in branch to the sign-in
                    // page.
                    handleSignClick(context);
                }

                @Override
                public void onLoginFail(int i) {
                }
            });
        } else {
            SigninModule.openSigninPage(context);
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup rootView) {
        // autoUpdate is off, so no resume observer is set up.
        super.initCard(context, rootView, false);
        // must check null
        if (view == null) {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.life_card_sign, rootView, false);
            avatarView = view.findViewById(R.id.ivAvater);
            nameView = view.findViewById(R.id.tvUserName);
            integralView = view.findViewById(R.id.tvIntegral);
            integralLayout = view.findViewById(R.id.layoutIntegral);
            view.setOnClickListener(this);
            // integralLayout has its own listener, so its taps go to the sign branch and not to
            // the card's account branch.
            integralLayout.setOnClickListener(this);

            // padding
            StatusBarHelper.addStatusBarPadding(view.findViewById(R.id.viewStatus));

            forumHelper = new LifeForumViewHelper(view);

            // 注册Activity监听
            registerActivityCallback();
        }
    }

    @Override
    public void recycle() {
        // forumHelper exists only after attachContext inflated the view.
        forumHelper.unregisterMessageListener();
        super.recycle();
    }

    @Override
    public void onClick(View v) {
        Context ctx = v.getContext();
        // The application context is used only for the network check. The original context is kept
        // for login and starting activities.
        ctx = ctx.getApplicationContext();
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.layoutIntegral:
                if (!HttpToolKit.isNetworkAvailable(ctx)) {
                    ToastUtil.showToastRes(R.string.no_net_error_tip);
                    return;
                }
                handleSignClick(context);
                break;
            default:
                handleAccountClick(context);
        }
    }
}
