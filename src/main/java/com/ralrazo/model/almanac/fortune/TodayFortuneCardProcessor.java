/*
 * Drives the almanac card that shows today's fortune for the current user's stored profile.
 * attachContext inflates the layout, wires click listeners, gathers TextViews for theming and
 * sizes text for the screen. setData then prepares the TodayFortuneRequest and calls refreshCard,
 * which either shows the prompt to enter personal info or loads the fortune. Loading shows the
 * loading state, tries the request cache and then requests in the background, with
 * bindFortuneResult filling ratings, score and lucky items and storing actUrl, the link the detail
 * click opens. A PersonInfoChangeEvent on the main thread reruns refreshCard, and onApplyTheme
 * recolours the views collected earlier.
 */
package com.ralrazo.model.almanac.fortune;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.FortuneGridLayout;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.PersonInfoChangeEvent;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.CardEventBusRegisterHelper;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;
import com.ralrazo.utils.ResourceUtil;
import com.peltaren.calendar.widget.HuangliTextView;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayFortuneCardProcessor extends AlmanacBaseCard {

    public CardView cardContainer;
    public TextView editView;
    public TextView descriptionView;
    public RatingBar ratingBar;
    public View contentLayout;
    public View unloadLayout;
    /**
     * Created lazily in setData and reused afterwards; refreshCard and loadFortune use it without
     * a null check, so setData has to run first.
     */
    public TodayFortuneRequest todayFortuneRequest;
    /**
     * Link for the fortune detail page; set from each bound result and refilled from cache by
     * restoreActUrl when still empty.
     */
    public String actUrl;
    /**
     * TextViews that onApplyTheme paints with the normal text colour; cleared and refilled by
     * collectTextViews in attachContext.
     */
    public ArrayList<TextView> textViews = new ArrayList<>();

    public View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openFortuneDetail();
        }
    };

    /**
     * When a profile exists and the unload prompt is not showing, it opens the detail page; in
     * every other case (no profile, or prompt still visible) it logs the personal-info events and
     * opens the personal info screen.
     */
    public View.OnClickListener unloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long useId = LoginSdk.getCurrentUserId();
            boolean hasFortune = CalendarContext.getInstance(context).getFortuneModule().getPeople(useId) != null;
            if (hasFortune && unloadLayout.getVisibility() != View.VISIBLE) {
                Analytics.submitEvent(context, 160006, context.getString(R.string.calendar_click_to_fortune));
                openFortuneDetail();
            } else {
                Analytics.submitEvent(context, 160006, context.getString(R.string.calendar_personal_info));
                Analytics.submitEvent(context, 162105, context.getString(R.string.calendar_personal_info));
                openPersonalInfo();
            }
        }
    };
    /**
     * Reruns the whole refresh, so a profile removed since the failure switches the card to the
     * prompt instead of retrying.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshCard();
        }
    };

    /**
     * Opens the same screen as openPersonalInfo but logs its own analytics event; the new-task
     * flag lets the start work even when context is not an Activity.
     */
    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.submitEvent(context, 160106);
            Intent intent = new Intent(context, UIPersonalInfoAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    /**
     * Maps a star value to a colour: exactly 3 is normal, 4 and above good, and anything below 3,
     * including 0 or negatives, bad.
     */
    public static int getScoreColor(Context context, int score) {
        if (score == 3) {
            return ContextCompat.getColor(context, R.color.fortune_normal);
        } else if (score > 3) {
            return ContextCompat.getColor(context, R.color.fortune_good);
        } else {
            return ContextCompat.getColor(context, R.color.fortune_bad);
        }
    }

    /**
     * Reads the profile for LoginSdk.getCurrentUserId() on every call, so the card reflects edits
     * made since the last refresh.
     */
    public void refreshCard() {
        long currentUserId = LoginSdk.getCurrentUserId();
        FortuneModule fortuneModule = CalendarContext.getInstance(context).getFortuneModule();

        PeopleInfo people = fortuneModule.getPeople(currentUserId);

        // Without a profile the body and container are hidden, only the unload prompt and hint
        // text remain, and no request is made.
        if (people == null) {
            editView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            // 未查询缘分
            unloadLayout.setVisibility(View.VISIBLE);
            cardContainer.setVisibility(View.GONE);
            TextView dateView = (TextView) view.findViewById(R.id.tv_date);
            dateView.setText(R.string.fortune_hint);
        } else {
            DateInfo dateInfo = CalendarInfo.now();
            cardContainer.setVisibility(View.VISIBLE);
            // Today's date comes from CalendarInfo.now() and is written without zero padding.
            String text = String.format(Locale.getDefault(), "%d年%d月%d日", dateInfo.year, dateInfo.month, dateInfo.day);
            TextView dateView = (TextView) view.findViewById(R.id.tv_date);
            dateView.setText(text);
            editView.setVisibility(View.VISIBLE);
            // Stored names may contain a '-' separator; it is removed for display, the same way
            // TodayFortuneParams strips it for the request.
            editView.setText(people.sPersonName.replace("-", ""));
            loadFortune(people);
        }
    }

    /**
     * Shows the loading state first, then binds a successful cached result and stops. A cache
     * miss, an unsuccessful cached result, or one that fails to bind all continue to a background
     * request.
     */
    public void loadFortune(PeopleInfo people) {
        TodayFortuneParams todayFortuneParams = TodayFortuneProcessor.buildParams(people);
        showLoadingState();
        RequestResult result = todayFortuneRequest.getCacheResult(todayFortuneParams);
        if (result != null && result.isRequestSuccess()) {
            if (bindFortuneResult((TodayFortuneResult) result)) {
                return;
            } else {
                // This error view is replaced if the background request below succeeds and binds.
                showErrorState();
            }
        }
        todayFortuneRequest.requestBackground(todayFortuneParams, new TodayFortuneRequest.TodayFortuneOnResponseListener() {
            @Override
            public void onRequestFail(TodayFortuneResult todayFortuneResult) {
                showErrorState();
            }

            @Override
            public void onRequestSuccess(TodayFortuneResult todayFortuneResult) {
                // A success with no response body is handled as a failure and shows the error
                // state.
                if (todayFortuneResult == null || todayFortuneResult.response == null || todayFortuneResult.response.result == null) {
                    onRequestFail(null);

                } else {
                    bindFortuneResult(todayFortuneResult);
                }
            }
        });

    }

    /**
     * Used when actUrl is empty: rebinds the cached result for the current profile and reads its
     * act link. It does nothing without a profile or a successful cache entry, and never makes a
     * network request.
     */
    public final void restoreActUrl() {
        long currentUserId = LoginSdk.getCurrentUserId();
        FortuneModule fortuneModule = CalendarContext.getInstance(context).getFortuneModule();
        PeopleInfo people = fortuneModule.getPeople(currentUserId);
        if (people == null) {
            return;
        }
        TodayFortuneParams todayFortuneParams = TodayFortuneProcessor.buildParams(people);
        RequestResult result = todayFortuneRequest.getCacheResult(todayFortuneParams);
        if (result != null && result.isRequestSuccess()) {
            TodayFortuneResult fortuneResult = (TodayFortuneResult) result;
            bindFortuneResult(fortuneResult);
            if (fortuneResult.response != null && fortuneResult.response.result != null) {
                actUrl = fortuneResult.response.result.act;
            }
        }

    }

    /**
     * Walks the view tree depth-first. The five excluded ids keep colours of their own:
     * onApplyTheme gives the edit, date and description views normalTextColor2 and leaves the
     * retry button and score alone.
     */
    public void collectTextViews(ViewGroup viewGroup) {
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                if (child.getId() != R.id.fortune_retry_btn
                        && child.getId() != R.id.calendar_edit
                        && child.getId() != R.id.tv_comprehensive_score
                        && child.getId() != R.id.tv_date
                        && child.getId() != R.id.calendar_fortune_description) {
                    textViews.add((TextView) child);
                }

            } else if (child instanceof ViewGroup) {
                collectTextViews((ViewGroup) child);
            }
        }
    }

    /**
     * Any missing field in the response chain throws inside the try, is logged, and makes the
     * method return false; views already updated before the throw keep their new values.
     */
    public boolean bindFortuneResult(TodayFortuneResult fortuneResult) {
        try {
            actUrl = fortuneResult.response.result.act;
            view.findViewById(R.id.calendar_today_fortune_error_layout).setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating(fortuneResult.response.result.basic.wholeStar);
            if (TextUtils.isEmpty(fortuneResult.response.result.basic.describe)) {
                descriptionView.setText("");
            } else {
                descriptionView.setText(fortuneResult.response.result.basic.describe);
            }
            // Converts 0–5 stars to a 100-point score with integer arithmetic: 4 stars gives 4 *
            // 100 / 5 = 80, and 3 gives 60.
            int score = fortuneResult.response.result.basic.wholeStar * 100 / 5;
            TextView scoreView = view.findViewById(R.id.tv_comprehensive_score);
            scoreView.setText(String.format(Locale.getDefault(), "%d分", score));

            HuangliTextView luckColorView = view.findViewById(R.id.htv_fortune_luck_color);
            luckColorView.setContent(fortuneResult.response.result.lucky.color.name);
            HuangliTextView luckNumberView = view.findViewById(R.id.htv_fortune_luck_number);
            luckNumberView.setContent(fortuneResult.response.result.lucky.numbers);
            HuangliTextView luckDirectionView = view.findViewById(R.id.htv_fortune_luck_direction);
            luckDirectionView.setContent(fortuneResult.response.result.lucky.direction);

            // Love, wealth and career each get a text label from getLuckLevelText and, further
            // down, a colour from getScoreColor for the same star value.
            HuangliTextView loveLevelView = view.findViewById(R.id.htv_fortune_luck_love);
            loveLevelView.setContent(getLuckLevelText(fortuneResult.response.result.basic.loveStar));
            HuangliTextView wealthLevelView = view.findViewById(R.id.htv_fortune_luck_wealth);
            wealthLevelView.setContent(getLuckLevelText(fortuneResult.response.result.basic.moneyStar));
            HuangliTextView careerLevelView = view.findViewById(R.id.htv_fortune_luck_career);
            careerLevelView.setContent(getLuckLevelText(fortuneResult.response.result.basic.jobStar));
            HuangliTextView loveStarView = view.findViewById(R.id.htv_fortune_luck_love);
            loveStarView.setContentTextColor(getScoreColor(context, fortuneResult.response.result.basic.loveStar));
            HuangliTextView wealthStarView = view.findViewById(R.id.htv_fortune_luck_wealth);
            wealthStarView.setContentTextColor(getScoreColor(context, fortuneResult.response.result.basic.moneyStar));
            HuangliTextView careerStarView = view.findViewById(R.id.htv_fortune_luck_career);
            careerStarView.setContentTextColor(getScoreColor(context, fortuneResult.response.result.basic.jobStar));
        } catch (Exception e) {
            Log.e("xxx","", e);
            return false;
        }
        return true;
    }

    /**
     * Values 0 to 2 and any value outside 0 to 5, such as 6 or -1, share the lowest label; 3, 4
     * and 5 each have their own.
     */
    public static String getLuckLevelText(int state) {
        switch (state) {
            case 0:
            case 1:
            case 2:
                return "低迷";
            case 3:
                return "平稳";
            case 4:
                return "小吉";
            case 5:
                return "大吉";
            default:
                return "低迷";
        }
    }

    /**
     * Makes the same choice as the unload listener but logs no analytics and does not check the
     * prompt's visibility.
     */
    public void handleCardClick() {
        long useId = LoginSdk.getCurrentUserId();
        PeopleInfo people = CalendarContext.getInstance(context).getFortuneModule().getPeople(useId);
        if (people == null) {
            openPersonalInfo();
        } else {
            openFortuneDetail();
        }
    }

    /**
     * Converts the screen width from pixels to dp: 720 px at density 2.0 is 360 dp and gets size
     * 16, below 320 dp gets 14, and 380 dp or more keeps the layout sizes.
     */
    public final void adjustTextSizes() {
        try {
            float screenWidth = ScreenUtil.getScreenWidth(context);
            float dip = screenWidth * 1.0f / context.getResources().getDisplayMetrics().density;
            if (dip < 320) {
                TextView generalView = (TextView) view.findViewById(R.id.fortune_general);
                generalView.setTextSize(14);
                TextView scoreView = (TextView) view.findViewById(R.id.tv_comprehensive_score);
                scoreView.setTextSize(14);
            } else if (dip < 380) {
                TextView generalView = (TextView) view.findViewById(R.id.fortune_general);
                generalView.setTextSize(16);
                TextView scoreView = (TextView) view.findViewById(R.id.tv_comprehensive_score);
                scoreView.setTextSize(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error and loading share one error layout and tips view; the error state differs by showing
     * the retry button and the failure text and by hiding the content.
     */
    public final void showErrorState() {
        descriptionView.setText("");
        TextView tipsView = (TextView) view.findViewById(R.id.fortune_load_error_tips);
        tipsView.setText(R.string.fortune_request_fail);

        view.findViewById(R.id.fortune_retry_btn).setVisibility(View.VISIBLE);
        final View errorLayout = view.findViewById(R.id.calendar_today_fortune_error_layout);
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Also reveals the rating bar that refreshCard hides when there is no profile, and keeps the
     * retry button invisible while loading.
     */
    public final void showLoadingState() {
        ratingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        unloadLayout.setVisibility(View.INVISIBLE);
        TextView tipsView = (TextView) view.findViewById(R.id.fortune_load_error_tips);
        tipsView.setText(R.string.fortune_request_loading);

        view.findViewById(R.id.fortune_retry_btn).setVisibility(View.INVISIBLE);
        final View errorLayout = view.findViewById(R.id.calendar_today_fortune_error_layout);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void openPersonalInfo() {
        Intent intent = new Intent(context, UIPersonalInfoAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * If actUrl is still empty after the cache lookup, or JumpUrlControl returns no intent for it,
     * the click does nothing.
     */
    public void openFortuneDetail() {
        if (TextUtils.isEmpty(actUrl)){
            restoreActUrl();
        }
        if (!TextUtils.isEmpty(actUrl)) {
            Intent intent = JumpUrlControl.createIntentFromUrl(context, actUrl);
            if (intent != null) {
                Analytics.submitEvent(context, 160006);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The layout is inflated and the fields bound here, and setData, refreshCard and onApplyTheme
     * use them without null checks, so this has to run first. The window-attach listener hands
     * event-bus registration to CardEventBusRegisterHelper.
     */
    @Override
    public void attachContext(Context context, ViewGroup container) {
        super.attachContext(context, container);
        view = LayoutInflater.from(context).inflate(R.layout.hl_fortune, null);
        ratingBar = view.findViewById(R.id.ComprehensiveRatingBar);
        contentLayout = view.findViewById(R.id.calendar_today_fortune_content_layout);
        contentLayout.setOnClickListener(contentClickListener);
        unloadLayout = view.findViewById(R.id.calendar_today_fortune_unload_layout);
        unloadLayout.setOnClickListener(unloadClickListener);
        descriptionView = view.findViewById(R.id.calendar_fortune_description);
        view.findViewById(R.id.fortune_retry_btn).setOnClickListener(retryClickListener);
        cardContainer = view.findViewById(cn.jzvd.R.id.cv_container);
        editView = view.findViewById(R.id.calendar_edit);
        editView.setOnClickListener(editClickListener);
        // Cleared first so attaching again does not add the same views twice.
        textViews.clear();
        collectTextViews((ViewGroup) view);
        adjustTextSizes();
        view.getViewTreeObserver().addOnWindowAttachListener(
                new CardEventBusRegisterHelper(this));
    }
    /**
     * Ignored once the card is recycled; otherwise it refreshes so a changed profile updates the
     * name, date and fortune.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonInfoChangeEvent event) {
        if (isRecycled()){
            return;
        }
        refreshCard();
    }

    /**
     * The cast throws unless item is the type-1900 subclass. A non-empty fetchUrl replaces the
     * request URL, and an empty one keeps whatever URL the request already had.
     */
    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems item) {
        super.setData(item);
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900 item1900 =
                (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900) item;
        if(todayFortuneRequest == null) {
            todayFortuneRequest = new TodayFortuneRequest();
        }
        if (!TextUtils.isEmpty(item1900.fetchUrl)){
            todayFortuneRequest.setUrl(item1900.fetchUrl);
        }
        refreshCard();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, which
     * stops theming partway through.
     */
    @Override
    public void onApplyTheme(ThemeConfig config) {
        super.onApplyTheme(config);
        int normalTextColor =  Color.parseColor(config.almanacPage.normalTextColor);
        int normalTextColor2 =  Color.parseColor(config.almanacPage.normalTextColor2);
        for (TextView textView:textViews){
            textView.setTextColor(normalTextColor);
        }
        TextView editTextView = (TextView) view.findViewById(R.id.calendar_edit);
        editTextView.setTextColor(normalTextColor2);
        TextView dateView = (TextView) view.findViewById(R.id.tv_date);
        dateView.setTextColor(normalTextColor2);
        cardContainer.setCardBackgroundColor(Color.parseColor(config.almanacPage.fortuneCard.fortuneBgColor));
        descriptionView.setTextColor(normalTextColor2);
        //幸运颜色
        HuangliTextView htvFortuneLuckColor = view.findViewById(R.id.htv_fortune_luck_color);
        HuangliTextView htvFortuneLuckNumber = view.findViewById(R.id.htv_fortune_luck_number);
        HuangliTextView htvFortuneLuckDirection = view.findViewById(R.id.htv_fortune_luck_direction);

        HuangliTextView htvFortuneLuckLove = view.findViewById(R.id.htv_fortune_luck_love);
        HuangliTextView htvFortuneLuckWealth = view.findViewById(R.id.htv_fortune_luck_wealth);
        HuangliTextView htvFortuneLuckCareer = view.findViewById(R.id.htv_fortune_luck_career);

        htvFortuneLuckColor.setTitleTextColor(normalTextColor2);
        htvFortuneLuckNumber.setTitleTextColor(normalTextColor2);
        htvFortuneLuckDirection.setTitleTextColor(normalTextColor2);
        htvFortuneLuckLove.setTitleTextColor(normalTextColor2);
        htvFortuneLuckWealth.setTitleTextColor(normalTextColor2);
        htvFortuneLuckCareer.setTitleTextColor(normalTextColor2);

        // Luck colour, number and direction use the normal colour; the love, wealth and career
        // content colours are left as bindFortuneResult set them from getScoreColor.
        htvFortuneLuckColor.setContentTextColor(normalTextColor);
        htvFortuneLuckNumber.setContentTextColor(normalTextColor);
        htvFortuneLuckDirection.setContentTextColor(normalTextColor);
        FortuneGridLayout fortuneGridLayout = view.findViewById(R.id.fgl_fortune);
        int bgColor = Color.parseColor(config.almanacPage.fortuneCard.gridBgColor);
        fortuneGridLayout.setLineColor(Color.parseColor(config.almanacPage.fortuneCard.fortuneBgColor));
        // A GradientDrawable background keeps its shape and only changes fill colour; any other
        // background is replaced by a plain colour.
        if (fortuneGridLayout.getBackground() instanceof GradientDrawable){
            ((GradientDrawable) fortuneGridLayout.getBackground()).setColor(bgColor);
        }else {
            fortuneGridLayout.setBackgroundColor(bgColor);
        }
        ImageView ivEmpty = view.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(ResourceUtil.getDrawableId(context, config.almanacPage.fortuneCard.emptyPic));
    }
}
