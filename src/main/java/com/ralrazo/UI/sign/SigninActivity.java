/*
 * Runs a daily sign-in page. After the sign-in configuration loads, it either sends the daily
 * sign-in request for a logged-in user or shows a login prompt with the first day's points. It
 * then draws a row of day cells for the streak. A rewarded video can be offered for the current
 * streak day, and earning the reward asks the server to double the score, logging in first when
 * needed. The flag mResult decides whether back closes the page or first shows a points dialog,
 * and mDailyListener lets a post-login daily request chain into the doubling request.
 */
package com.ralrazo.UI.sign;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.R;
import com.ralrazo.model.ad.RewardVideoAdController;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.SigninConfigRequest.SigninConfigResult;
import com.ralrazo.request.SigninDailyRequest.SigninDailyRequest;
import com.ralrazo.request.SigninDailyRequest.SigninDailyRequestParams;
import com.ralrazo.request.SigninDailyRequest.SigninDailyResult;
import com.ralrazo.request.SigninDoubleScoreRequest.SigninDoubleScoreRequest;
import com.ralrazo.request.SigninDoubleScoreRequest.SigninDoubleScoreResult;
import com.ralrazo.request.SigninUserRequest.SigninUserResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.ResourceUtil;
import com.nd.calendar.common.UrlCoder;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the close, ad, lucky and login views, and as the listener of
 * its reward video controller.
 */
public class SigninActivity extends BaseActivity implements View.OnClickListener, RewardVideoAdController.IVideoAdListener {

    public ImageView ivIcon;
    public TextView tvTitle;
    public TextView tvContent;
    public ViewGroup layoutDays;
    public View layoutShowAd;
    public TextView tvTitleSuccess;
    public View layoutSign;
    public View tvToLogin;
    public View tvLucky;

    /**
     * One holder per child of layoutDays, in layout order; the list size sets how many streak days
     * bindDays can show.
     */
    public ArrayList<DayViewHolder> mDayViewHolders = new ArrayList<>();
    /**
     * Set from the config response before any sign-in state is shown; updateAdVisibility later
     * reads continueIncentive from it.
     */
    public SigninConfigResult.Response.Result mConfigResult;
    public SigninDailyResult.Response.Result mDailyResult;
    /**
     * Points shown in the login prompt and the points dialog; assigned only from the first
     * continueScore entry in showLoginPrompt, so it stays 0 until that prompt runs.
     */
    public int mPoint;
    /**
     * Kept only when the icon's drawable is an AnimationDrawable; every use checks for null.
     */
    public AnimationDrawable mAnimationDrawable;
    /**
     * Message waiting for showPendingToast, which clears it after showing it.
     */
    public String mToastText;
    /**
     * Created lazily by showRewardAd and reused for later loads.
     */
    public RewardVideoAdController adController;

    public View tvShowAdHint;
    // Once set, a back press closes the page instead of showing the login prompt.
    public boolean mResult = false;
    /**
     * True while a reward video load is in progress, so repeated taps on the ad layout start no
     * second load; cleared when the ad fails or is shown.
     */
    public boolean mShowAdDisplaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only takes effect once translucent status is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set; the layout flags let the content draw under
        // the transparent bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_signin);
        layoutSign = findViewById(R.id.layoutSign);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleSuccess = (TextView) findViewById(R.id.tvTitleSuccess);
        tvContent = (TextView) findViewById(R.id.tvContent);
        layoutDays = (ViewGroup) findViewById(R.id.layoutDays);
        layoutShowAd = findViewById(R.id.layoutShowAd);
        tvToLogin = findViewById(R.id.tvToLogin);
        tvLucky = findViewById(R.id.tvLucky);
        tvShowAdHint = findViewById(R.id.tvShowAdHint);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.layoutShowAd).setOnClickListener(this);
        tvLucky.setOnClickListener(this);
        tvToLogin.setOnClickListener(this);

        Drawable drawable = ivIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            mAnimationDrawable = (AnimationDrawable) drawable;
        }

        // Each child of layoutDays is one day cell, so holder index i is streak day i+1.
        for (int i = 0; i < layoutDays.getChildCount(); i++) {
            mDayViewHolders.add(new DayViewHolder(layoutDays.getChildAt(i)));
        }

        SigninModule.requestSigninConfig(new SigninModule.IRequestListener<SigninConfigResult.Response.Result>() {
            @Override
            public void onResult(SigninConfigResult.Response.Result result) {
                // Both lists are indexed by day later, and showLoginPrompt reads
                // continueScore.get(0), so a response without them closes the page.
                if (result == null
                        || result.continuePrizeDraw == null
                        || result.continuePrizeDraw.isEmpty()
                        || result.continueScore == null
                        || result.continueScore.isEmpty()) {
                    finish();
                    return;
                }
                mConfigResult = result;

                // mResult true means back closes normally; a logged-out user instead gets one
                // points dialog on the first back press.
                if (LoginSdk.isLoggedIn()) {
                    mResult = true;
                    requestDailySign();
                } else {
                    mResult = false;
                    showLoginPrompt();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // mResult is set before the dialog opens, so a second back press closes the page. Login
        // success from the dialog runs the daily sign-in, and login failure closes the page.
        if (mResult) {
            super.onBackPressed();
        } else {
            mResult = true;
            loginCallBack = new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean fromOther) {
                    requestDailySign();
                }

                @Override
                public void onLoginFail(int errorCode) {
                    finish();
                }
            };
            SigninModule.showPointsDialog(this, mPoint, loginCallBack);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts login directly without the points dialog; a failed login leaves the prompt as
            // it is.
            case R.id.tvToLogin:
                mResult = true;
                loginCallBack = new LoginSdk.LoginCallBack() {
                    @Override
                    public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean fromOther) {
                        requestDailySign();
                    }

                    @Override
                    public void onLoginFail(int errorCode) {

                    }
                };
                LoginSdk.login(v.getContext(), loginCallBack);
                break;
            case R.id.btnClose:
                // The close button follows the same two-step back logic.
                onBackPressed();
                break;

            case R.id.tvLucky:
                if (LoginSdk.isLoggedIn()) {
                    // 已登录，直接抽奖
                    SigninModule.openSigninPage(this);
                } else {
                    // Logged-out users see the points dialog first; only a successful login opens
                    // the sign-in page.
                    mResult = true;
                    loginCallBack = new LoginSdk.LoginCallBack() {
                        @Override
                        public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean fromOther) {
                            SigninModule.openSigninPage(SigninActivity.this);
                        }

                        @Override
                        public void onLoginFail(int errorCode) {

                        }
                    };
                    SigninModule.showPointsDialog(this, mPoint, loginCallBack);
                }
                break;

            case R.id.layoutShowAd:
                // Taps do nothing when the module offers no ad, and also while a load is already
                // running.
                if (SigninModule.shouldShowNotifyAd()) {
                    if (mShowAdDisplaying) {
                        return;
                    }
                    mShowAdDisplaying = true;
                    showRewardAd();
                }
                break;
        }
    }

    /**
     * Holds the latest login callback; each login path replaces it before handing it on.
     */
    public LoginSdk.LoginCallBack loginCallBack;

    public final void showLoginPrompt() {
        layoutSign.setVisibility(View.VISIBLE);
        layoutDays.setVisibility(View.GONE);
        tvLucky.setVisibility(View.GONE);
        tvToLogin.setVisibility(View.VISIBLE);

        // Index 0 exists because onCreate finishes the page when continueScore is empty.
        mPoint = mConfigResult.continueScore.get(0);
        layoutSign.setVisibility(View.VISIBLE);
        ivIcon.setVisibility(View.INVISIBLE);
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        tvTitleSuccess.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("签到差一点成功");
        tvContent.setText(Html.fromHtml(String.format("登录账号即可签到成功领取 <font color='#FA7F48'>%d</font> 积分。", mPoint)));
        // With 0, the ad check reads the first continueIncentive entry.
        updateAdVisibility(0);
    }

    /**
     * Switches the card to the logged-in layout, then either shows the already-signed state from
     * the local record or sends the daily request. The day cells stay hidden until a successful
     * response.
     */
    public final void requestDailySign() {
        layoutSign.setVisibility(View.VISIBLE);
        tvLucky.setVisibility(View.VISIBLE);
        layoutDays.setVisibility(View.GONE);
        tvToLogin.setVisibility(View.GONE);

        // A local same-day record skips the network request, so mDailyListener is not invoked on
        // this path.
        if(SigninModule.isSignedToday()){
            showAlreadySigned();
            return;
        }

		SigninDailyRequest request = new SigninDailyRequest();
		// The session token is URL-encoded before it goes into the query; the user id is inserted
		// as text.
		String requestUrl = String.format("https://api.example/api/signin/daily?userId=%s&username=%s", LoginSdk.getCurrentUserId() + "",
				UrlCoder.encode(LoginSdk.getSessionToken()));
		request.setUrl(requestUrl);
		request.requestBackground(new SigninDailyRequestParams(), new SigninDailyRequest.SigninDailyOnResponseListener() {
			@Override
			public void onRequestFail(final SigninDailyResult mySigninDailyResult) {
				// mDailyListener is notified first and then cleared, so it runs at most once per
				// assignment, on either outcome.
				if (mDailyListener != null) {
					mDailyListener.onRequestFail(mySigninDailyResult);
					mDailyListener = null;
				}

				// Without an error text from the server, only a generic toast is shown and the
				// card stays as it was.
				if (mySigninDailyResult == null
						|| mySigninDailyResult.response == null
						|| TextUtils.isEmpty(mySigninDailyResult.response.error)) {
					ToastUtil.makeText(SigninActivity.this.getApplicationContext(), "签到信息查询异常", Toast.LENGTH_SHORT).show();
				} else {
					// showSignFailed below sets ad visibility from the stored streak at once; when
					// ads are allowed, the user query can later replace that with the server's
					// streak.
					if (!SigninModule.shouldShowNotifyAd()) {
						hideAdViews();
					} else {
						SigninModule.requestSigninUser(new SigninModule.IRequestListener<SigninUserResult.Response.Result>() {

							@Override
							public void onResult(SigninUserResult.Response.Result result) {
								if (result == null) {
									updateAdVisibility(0);
								} else {
									updateAdVisibility(result.continueDays);
								}
							}
						});
					}
					showSignFailed(mySigninDailyResult.response.error);
					Log.e("xxx", "onRequestFail:" + mySigninDailyResult.errorMessage);
				}
			}

			@Override
			public void onRequestSuccess(final SigninDailyResult mySigninDailyResult) {
				if (mDailyListener != null) {
					mDailyListener.onRequestSuccess(mySigninDailyResult);
					mDailyListener = null;
				}

				// A success response that lacks a result closes the page.
				if (mySigninDailyResult == null
						|| mySigninDailyResult.response == null
						|| mySigninDailyResult.response.result == null) {
					finish();
				} else {
					// Today is recorded locally even when the response carries an error text, so
					// the next requestDailySign goes straight to showAlreadySigned.
					SigninModule.recordSignToday();
					if (!TextUtils.isEmpty(mySigninDailyResult.response.error)) {
						showSignFailed(mySigninDailyResult.response.error);
					} else {
						ivIcon.setVisibility(View.VISIBLE);
						if (mAnimationDrawable != null) {
							mAnimationDrawable.start();
						}
						tvTitleSuccess.setVisibility(View.VISIBLE);
						tvTitle.setVisibility(View.GONE);

						layoutDays.setVisibility(View.VISIBLE);

						mDailyResult = mySigninDailyResult.response.result;
						// This stored streak is what showAlreadySigned and showSignFailed later
						// pass to updateAdVisibility.
						SigninModule.saveSignDay(mDailyResult.continueDays);

						showContinueScore(mDailyResult.continueDays, mDailyResult.score);

						updateAdVisibility(mDailyResult.continueDays);
						// bindDays takes a user result, so one is built from the daily response
						// with todaySigned true. With continueDays 3, indices 0 and 1 show as
						// signed and index 2 shows as today.
						SigninUserResult.Response.Result result = new SigninUserResult.Response.Result();
						result.continueDays = mySigninDailyResult.response.result.continueDays;
						result.todaySigned = true;
						DayViewHolder.bindDays(mDayViewHolders, result, mConfigResult);
					}
				}
			}
		});
	}

    /**
     * Views of one day cell. Tapping its lucky icon opens the sign-in page using the cell's
     * context.
     */
    public static class DayViewHolder implements View.OnClickListener {
        public ImageView icon;
        public ImageView luckyIcon;
        public TextView dayLabel;
        public TextView integralText;

        public DayViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.ivIcon);
            luckyIcon = (ImageView) view.findViewById(R.id.ivLucky);
            dayLabel = (TextView) view.findViewById(R.id.tvText);
            integralText = (TextView) view.findViewById(R.id.tvIntegral);
            luckyIcon.setOnClickListener(this);
        }

        /**
         * Maps the streak onto the cells. Cells before the today index show as signed; the today
         * index shows either the sign button or the signed today label; later cells show as
         * unsigned with their day number. Config lists longer than the holder list are cut to its
         * size, and a missing score entry shows as 0 from the SparseIntArray default.
         */
        public static void bindDays(final ArrayList<DayViewHolder> mDayViewHolders, SigninUserResult.Response.Result result, SigninConfigResult.Response.Result configResult) {
            if (mDayViewHolders == null) {
                return;
            }
            SparseBooleanArray luckyArray = new SparseBooleanArray();
            SparseIntArray scoreArray = new SparseIntArray();
            final int daysCount = mDayViewHolders.size();
            if (configResult != null && configResult.continuePrizeDraw != null && !configResult.continuePrizeDraw.isEmpty()) {
                for (int i = 0; i < daysCount && i < configResult.continuePrizeDraw.size(); i++) {
                    // Only an entry equal to 1 marks a prize day; any other value counts as no
                    // prize.
                    luckyArray.put(i, configResult.continuePrizeDraw.get(i) == 1);
                }
            }
            if (configResult != null && configResult.continueScore != null && !configResult.continueScore.isEmpty()) {
                for (int i = 0; i < daysCount && i < configResult.continueScore.size(); i++) {
                    scoreArray.put(i, configResult.continueScore.get(i));
                }
            }

            int continueDays = 0;
            boolean todaySigned = false;
            if (result != null) {
                // Caps a streak longer than the row. With 7 holders and continueDays 9 the index
                // becomes 6, after today's subtraction below when today is signed. A streak
                // exactly equal to the holder count is not capped here.
                continueDays = result.continueDays > daysCount ? (result.todaySigned ? daysCount : daysCount - 1) : result.continueDays;
                todaySigned = result.todaySigned;
            }

            // Turns a count of signed days into the index of today's cell. Signed today with a
            // streak of 3 gives index 2. Not signed with a streak of 3 gives index 3, the next
            // cell to sign.
            if (todaySigned && continueDays > 0) {
                continueDays -= 1;
            }

            for (int i = 0; i < daysCount; i++) {
                DayViewHolder holder = mDayViewHolders.get(i);
                holder.integralText.setText(scoreArray.get(i) + "");
                if (i == continueDays) {
                    holder.dayLabel.setTextColor(ResourceUtil.getAppColor(R.color.share_orange));
                    if (!todaySigned) {
                        holder.dayLabel.setText("签到");
                        holder.dayLabel.setBackgroundResource(R.drawable.bg_sign_today);
                        holder.icon.setImageResource(R.drawable.icon_life_unsign);
                        holder.integralText.setVisibility(View.VISIBLE);
                    } else {
                        holder.dayLabel.setText("今天");
                        holder.dayLabel.setBackgroundResource(R.drawable.transparent);
                        holder.integralText.setVisibility(View.GONE);
                        holder.icon.setImageResource(R.drawable.icon_life_signed);
                    }
                } else if (i > continueDays) {
                    holder.icon.setImageResource(R.drawable.icon_life_unsign);
                    holder.integralText.setVisibility(View.VISIBLE);

                    holder.dayLabel.setText((i + 1) + "天");
                    holder.dayLabel.setBackgroundResource(R.drawable.transparent);

                    holder.dayLabel.setTextColor(ResourceUtil.getAppColor(R.color.common_black_0));
                } else {
                    holder.icon.setImageResource(R.drawable.icon_life_signed);
                    holder.integralText.setVisibility(View.GONE);
                    holder.dayLabel.setText((i + 1) + "天");
                    holder.dayLabel.setBackgroundResource(R.drawable.transparent);
                    holder.dayLabel.setTextColor(ResourceUtil.getAppColor(R.color.common_black_0));
                }
                if (luckyArray.get(i, false)) {
                    // Prize days already passed, including today once signed, hide the gift.
                    // Upcoming prize days and today's unsigned cell show it and replace the day
                    // icon. With today at index 2 and signed, a prize at index 2 is hidden and one
                    // at index 4 is shown.
                    if (i <= continueDays && (i != continueDays || todaySigned)) {
                        holder.luckyIcon.setVisibility(View.GONE);
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_sign_gift);
                        holder.luckyIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.luckyIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            SigninModule.openSigninPage(v.getContext());
        }
    }

    /**
     * Used when the local record says today is signed; the ad check uses the locally stored
     * streak.
     */
    public final void showAlreadySigned() {
        ivIcon.setVisibility(View.INVISIBLE);
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        tvTitleSuccess.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("已签到");
        tvContent.setText("您今天已经签到，请明天再来。");
        updateAdVisibility(SigninModule.getSignDay());
    }

    public final void showSignFailed(final String error) {
        ivIcon.setVisibility(View.INVISIBLE);
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        tvTitleSuccess.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("签到失败");
        // The server's error text replaces the content line unchanged.
        tvContent.setText(error);
        updateAdVisibility(SigninModule.getSignDay());
    }

    public final void showContinueScore(int continueDays, int todayScore) {
        // A streak of 0 or 1 shows only the points; longer streaks also show the day count.
        if (continueDays > 1) {
            tvContent.setText(Html.fromHtml(String.format("连续签到<font color='#FA7F48'>%d</font>天\n恭喜获得<font color='#FA7F48'>%d</font>积分", continueDays, todayScore)));
        } else {
            tvContent.setText(Html.fromHtml(String.format("恭喜获得<font color='#FA7F48'>%d</font>积分", todayScore)));
        }
    }

    /**
     * Converts a streak count to a zero-based index into continueIncentive, leaving 0 as 0. A
     * streak of 3 checks entry 2, and the ad views show only when that entry exists and equals 1.
     * Requires mConfigResult to be set.
     */
    public final void updateAdVisibility(int continueDays) {
        if (SigninModule.shouldShowNotifyAd()) {
            if (continueDays > 0) {
                continueDays = continueDays - 1;
            }
            // 显示广告视频
            if (mConfigResult.continueIncentive != null && mConfigResult.continueIncentive.size() > continueDays
                    && mConfigResult.continueIncentive.get(continueDays) == 1) {
                showAdViews();
            } else {
                hideAdViews();
            }
        } else {
            hideAdViews();
        }
    }

    public final void hideAdViews() {
        layoutShowAd.setVisibility(View.GONE);
        tvShowAdHint.setVisibility(View.GONE);
    }

    public final void showAdViews() {
        layoutShowAd.setVisibility(View.VISIBLE);
        tvShowAdHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed2(RewardVideoAdController adController, String msg) {
        mToastText = "激励视频加载失败，请稍后再试。";
        mShowAdDisplaying = false;

        showPendingToast();
    }

    @Override
    public void onAdShown(RewardVideoAdController adController) {
        mShowAdDisplaying = false;

        showPendingToast();
    }

    @Override
    public void onRewardEarned(RewardVideoAdController adController) {
        mShowAdRewarded = true;
        if (LoginSdk.isLoggedIn()) {
            requestDoubleScore();
        }
    }

    /**
     * Read when the ad is dismissed to decide whether a login is needed before doubling.
     */
    public boolean mShowAdRewarded = false;

    @Override
    public void onAdDismissed2(RewardVideoAdController adController) {
        mResult = true;
        if (mShowAdRewarded && !LoginSdk.isLoggedIn()) {
            loginCallBack = new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean fromOther) {
                    mDailyListener = new SigninDailyRequest.SigninDailyOnResponseListener() {
                        @Override
                        public void onRequestFail(SigninDailyResult mySigninDailyResult) {
                            requestDoubleScore();
                        }

                        @Override
                        public void onRequestSuccess(SigninDailyResult mySigninDailyResult) {
                            requestDoubleScore();
                        }
                    };
                    requestDailySign();
                }

                @Override
                public void onLoginFail(int errorCode) {

                }
            };
            mResult = true;
            SigninModule.showPointsDialog(this, mPoint, loginCallBack);
        }
    }

    /**
     * Builds the controller once, with this activity as its listener; each call starts a new load,
     * passing the module's user name.
     */
    public final void showRewardAd() {
        if (adController == null) {
            adController = new RewardVideoAdController(this);
            adController.setListener(this);
        }
        adController.loadAd(SigninModule.getUserName());
    }

    /**
     * Asks the server to double today's points for the current user, using the same id and encoded
     * token query as the daily request.
     */
    public final void requestDoubleScore() {
        SigninDoubleScoreRequest mSigninDoubleScoreRequest = new SigninDoubleScoreRequest();
        String requestUrl = String.format("https://api.example/api/signin/doubleScore?userId=%s&username=%s",
                LoginSdk.getCurrentUserId() + "",
                UrlCoder.encode(LoginSdk.getSessionToken()));
        mSigninDoubleScoreRequest.setUrl(requestUrl);
        mSigninDoubleScoreRequest.requestBackground(new RequestParams(), new SigninDoubleScoreRequest.SigninDoubleScoreOnResponseListener() {

            @Override
            public void onRequestFail(SigninDoubleScoreResult mySigninDoubleScoreResult) {
                if (mySigninDoubleScoreResult != null) {
                    Log.e("xxx", "onRequestFail:" + mySigninDoubleScoreResult.errorMessage);
                    // A failure with code 4017 still records the ad, the same as a success does.
                    if (mySigninDoubleScoreResult.code == 4017) {
                        SigninModule.recordNotifyAd();
                    }
                }
                if (mySigninDoubleScoreResult != null && mySigninDoubleScoreResult.response != null && !TextUtils.isEmpty(mySigninDoubleScoreResult.response.error)) {
                    ToastUtil.makeText(getApplicationContext(), mySigninDoubleScoreResult.response.error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestSuccess(SigninDoubleScoreResult mySigninDoubleScoreResult) {
                // Records the ad first, then refreshes the ad views from the streak in the
                // response.
                SigninModule.recordNotifyAd();
                SigninDoubleScoreResult.Response.Result result = mySigninDoubleScoreResult.response.result;
                updateAdVisibility(result.continueDays);
                ToastUtil.makeText(getApplicationContext(), "已观看激励视频，积分已翻倍。", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * If the controller reports a reward, the ad is shown. Otherwise the pending message, if any,
     * is shown once and cleared.
     */
    public final void showPendingToast() {
        if (adController.isRewarded()) {
            adController.showAd();
        } else {
            if (!TextUtils.isEmpty(mToastText)) {
                ToastUtil.makeText(getApplicationContext(), mToastText, Toast.LENGTH_SHORT).show();
                mToastText = null;
            }
        }
    }

    /**
     * Hook run from either outcome of the next daily request and then cleared; assigned only after
     * a login that follows a rewarded ad.
     */
    public SigninDailyRequest.SigninDailyOnResponseListener mDailyListener;

}
