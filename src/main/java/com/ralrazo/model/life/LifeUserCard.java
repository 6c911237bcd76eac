/*
 * Shows the current login user as a card: avatar, account name, a sex icon and an address line, or
 * a login prompt when the user id is not positive. attachContext inflates the view once and hooks
 * activity resume to redraw the card. setData passes its argument to the base card but reads every
 * user field from LoginSdk on each call. It also hands refreshRunnable to LoginSdk as the login
 * callback, so a login change redraws the card on the UI thread. Tapping the card opens login or
 * the account settings screen.
 */
package com.ralrazo.model.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAccountMngAty;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.weather.CityManager;
import com.dalneno.theme.StatusBarHelper;

public class LifeUserCard extends LifeBaseCard implements View.OnClickListener {
    public ImageView avatarView, sexView;
    public LifeForumViewHelper forumHelper;
    public TextView userNameView, addressView;

    /**
     * Runs the redraw through view.post so setData happens on the UI thread even when LoginSdk
     * calls back from elsewhere. It reuses the card's current data and does nothing before the
     * view is inflated.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setData(LifeUserCard.this.data);
                    }
                });
            }
        }
    };

    public ImageOptions avatarOptions;

    /**
     * avatarOptions makes life_default_avatar the default image that loadAvatarWithOptions uses.
     */
    public LifeUserCard() {
        super();
        ImageOptions imageOptions = new ImageOptions();
        imageOptions.setDefaultImageRes(R.drawable.life_default_avatar);
        avatarOptions = imageOptions;
    }

    /**
     * Type 1 shows the male icon and type 2 the female icon. Any other value, such as the 0 passed
     * when there is no user info, hides the view while still setting the unknown icon.
     */
    public final void updateSexIcon(int type) {
        int resId;

        if (1 == type) {
            resId = R.drawable.login_man_select;
            sexView.setVisibility(View.VISIBLE);
        } else if (2 == type) {
            resId = R.drawable.login_women_select;
            sexView.setVisibility(View.VISIBLE);
        } else {
            sexView.setVisibility(View.GONE);
            resId = R.drawable.ic_sex_unknown;
        }
        sexView.setImageResource(resId);
    }


    /**
     * Fills a missing address from city 0 of CityManager. It writes "" into sex and the city name
     * into birthday on the passed object, starts a LoginSdk user info refresh, and returns
     * formatAddress of those two values. The context must be an Activity or the cast throws.
     */
    public final String fetchAddress(CurrentUserInfo userInfo){
        if (null == userInfo) return null;
        String city = CityManager.getInstance().getCityName(0);
        userInfo.sex = "";
        userInfo.birthday = city;

        LoginSdk.refreshUserInfo((Activity) context, new Handler());
        return  formatAddress(userInfo.sex, city);
    }


    @Override
    public void attachContext(Context context, ViewGroup parent) {
        // initCard runs on every attach. Inflation, view lookups, the click listener, the forum
        // helper, status bar padding and the resume callback happen only while view is null, so a
        // reattached card keeps its views and does not add a second resume callback.
        super.initCard(context, parent, true);

        if (null == view) {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.life_card_user, parent, false);
            avatarView = (ImageView) view.findViewById(R.id.ivAvater);
            userNameView = (TextView) view.findViewById(R.id.tvUserName);
            addressView = (TextView) view.findViewById(R.id.tvAddress);
            sexView = (ImageView) view.findViewById(R.id.vSex);
            view.setOnClickListener(this);

            forumHelper = new LifeForumViewHelper(view);
            StatusBarHelper.addStatusBarPadding(view);
            registerLifecycleCallback();
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Pairs with the LifeForumViewHelper created in attachContext by removing its message
        // listener.
        forumHelper.unregisterMessageListener();
    }

    @Override
    public void onClick(View v) {
        // A user id of zero or below means nobody is logged in. A successful login redraws the
        // card; a failed login leaves it unchanged.
        long userId = LoginSdk.getCurrentUserId();
        Context context = v.getContext();
        if (userId <= 0) {
            LoginSdk.login(context, new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo userInfo, boolean isFirstLogin) {
                    setData(null);
                }

                @Override
                public void onLoginFail(int error) {
                }
            });
        } else {
            context.startActivity(new Intent(context, UISettingAccountMngAty.class));
        }
    }

    public final void registerLifecycleCallback() {
        Context context = view.getContext();
        // Registers only when the view's context is an Activity. The callback redraws the
        // card when the activity resumes.
        if (context instanceof Activity) {
            ActivityUtils.addActivityLifecycleCallbacks((Activity) context, new Utils.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    super.onActivityResumed(activity);
                    setData(null);
                }
            });
        }
    }

    @Override
    public void setData(LifeServiceResult.Response.Result.Items data) {
        super.setData(data);
        // The avatar is reloaded on every call, whatever the login state, with avatarOptions
        // supplying the default image.
        LoginSdk.loadAvatarWithOptions(avatarView.getContext(), avatarView, avatarOptions);

        CurrentUserInfo currentUserInfo = LoginSdk.getCurrentUserInfo();
        // refreshRunnable is handed to LoginSdk only while the SDK is not initializing; calls made
        // during initialization leave the login callback as it was.
        if( !LoginSdk.isInitializing() ) {
            LoginSdk.setLoginCallback(refreshRunnable);
        }

        // Logged out: the login prompt replaces the name, the address is cleared and hidden, and
        // the sex icon is INVISIBLE rather than GONE so it keeps its space.
        if (LoginSdk.getCurrentUserId() <= 0) {
            userNameView.setText("登录/注册");
            addressView.setText("");
            addressView.setVisibility(View.GONE);
            sexView.setVisibility(View.INVISIBLE);
            forumHelper.hide();

        } else {
            //存在用户登录
            sexView.setVisibility(View.VISIBLE);

            // The fallback name is used when there is no user info or the account is null or
            // empty.
            String displayName = currentUserInfo == null ? null : currentUserInfo.account;
            if (TextUtils.isEmpty(displayName))
                displayName =  "游客";
            userNameView.setText(displayName);

            addressView.setVisibility(View.VISIBLE);
            String address = null;
            // The address is built from the sex and birthday fields. When that gives nothing,
            // fetchAddress supplies the city instead. With no user info the text becomes null
            // while the view stays visible.
            if(null != currentUserInfo){
                address = formatAddress(currentUserInfo.sex, currentUserInfo.birthday);
                if(TextUtils.isEmpty(address)){
                    address = fetchAddress(currentUserInfo);
                }
            }
            addressView.setText(address);

            updateSexIcon(currentUserInfo == null ? 0 : currentUserInfo.type); // 0未知、1男、2女
            forumHelper.show2();
        }
    }

    /**
     * Joins sex and address as "sex | address " (trailing space included) when both are non-empty,
     * returns the address alone when only it is present, and returns null otherwise. An address
     * made only of digits, such as "20011", counts as absent, so ("", "20011") gives null.
     */
    public final String formatAddress(String sex, String address){
        sex = (sex == null || sex.matches(sex)) ? null : sex;
        address = (address == null || address.matches("\\d+")) ? null : address;

        boolean noSex = TextUtils.isEmpty(sex);
        boolean noAddr = TextUtils.isEmpty(address);
        String destStr = null;
        if (!noSex && !noAddr) {
            destStr = String.format("%s | %s ", sex, address);
        } else if (!noAddr) {
            destStr = address;
        }

        // String.valueOf(null) yields "null", so this turns an empty result or a literal "null"
        // address into null. For example, formatAddress(null, "null") gets "null" from the address
        // branch and returns null here.
        if( ( "null".equals(String.valueOf(destStr)) || ("".equals(String.valueOf(destStr)))  ) ) destStr = null;
        return destStr;
    }
}
