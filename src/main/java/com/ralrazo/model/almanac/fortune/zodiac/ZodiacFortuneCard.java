/*
 * Shows a daily fortune card for one chosen zodiac index on the almanac page. attachContext
 * inflates the layout and caches views. setData then creates the request, applies the URL supplied
 * by the feed item and calls requestFortune for the stored index. requestFortune binds a cached
 * successful result when it can; otherwise it shows the loading state and fetches in the
 * background, binding on success or showing the retry state on failure. The chosen index lives in
 * ZodiacProcessor, so picks made on this card and picks arriving as ZodiacChangeEvent both reload
 * it, and onApplyTheme recolors the text views gathered at attach time.
 */
package com.ralrazo.model.almanac.fortune.zodiac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.FortuneGridLayout;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ZodiacChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.CardEventBusRegisterHelper;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoRequest;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoRequestParams;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoResult;
import com.peltaren.calendar.widget.HuangliTextView;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZodiacFortuneCard extends AlmanacBaseCard implements View.OnClickListener, ZodiacSelectWindow.ZodiacSelectListener {
    public RatingBar ratingBar;
    /**
     * Detail link taken from the last successfully bound result; it stays null until a bind
     * reaches its first line.
     */
    public String jumpUrl;
    public View contentLayout;
    public TextView descView;
    public CardView cardView;
    /**
     * Created lazily in setData and then reused across zodiac changes, so requestFortune,
     * including retry clicks and bus events, needs setData to have run first.
     */
    public ZodiacBasicFortuneInfoRequest basicRequest;

    /**
     * Plain text views that take the normal theme color; filled by collectTextViews and emptied
     * before each refill in attachContext.
     */
    public ArrayList<TextView> textViews = new ArrayList<TextView>();

    /**
     * Used by the failure callback of the background request to switch the card to its
     * error-with-retry state.
     */
    public static void showRequestFailure(ZodiacFortuneCard zodiacFortuneCard) {
        zodiacFortuneCard.showLoadFailed();
    }

    /**
     * Depth-first walk of the view tree that adds every TextView it meets and recurses into nested
     * ViewGroups.
     */
    public void collectTextViews(ViewGroup viewParent) {
        int count = viewParent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewParent.getChildAt(i);
            if (child instanceof TextView) {
                // These four are left out of the list: the edit link and the date get the second
                // theme color in onApplyTheme, and the retry button and score are not recolored
                // there.
                if (child.getId() == R.id.fortune_retry_btn || child.getId() == R.id.zodiac_edit
                        || child.getId() == R.id.tv_date || child.getId() == R.id.tv_comprehensive_score) {
                    continue;
                } else {
                    textViews.add((TextView) child);
                }
            } else if (child instanceof ViewGroup) {
                collectTextViews((ViewGroup) child);
            }
        }
    }

    /**
     * The index is turned into its server key by ZodiacProcessor, which maps an out-of-range index
     * to the key of index 0.
     */
    public final void requestFortune(final int zodiac) {
        ZodiacBasicFortuneInfoRequestParams params = new ZodiacBasicFortuneInfoRequestParams();
        params.setTarget(ZodiacProcessor.getZodiacKey(zodiac));

        // The cache is tried first: a cached success that binds without error returns here, with
        // no loading state and no network call. If binding throws, the code falls through to a
        // fresh request.
        RequestResult cacheResult = basicRequest.getCacheResult(params);
        if (cacheResult != null && cacheResult.isRequestSuccess()) {
            if (bindFortuneResult((ZodiacBasicFortuneInfoResult)cacheResult, zodiac)){
                return;
            }
        }

        // Content is hidden and the loading text shown before the async call starts, so stale
        // content from the previous zodiac is not left on screen.
        showLoading();

        basicRequest.requestBackground(params, new ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoOnResponseListener() {
            @Override
            public void onRequestFail(ZodiacBasicFortuneInfoResult result) {
                showRequestFailure(ZodiacFortuneCard.this);
            }

            @Override
            public void onRequestSuccess(ZodiacBasicFortuneInfoResult result) {
                // The boolean from bindFortuneResult is not used on this path.
                bindFortuneResult(result, zodiac);
            }
        });
    }

    /**
     * Copies the result into the views. Every nested response field is read inside the try, so a
     * null field or any other exception stops the bind part-way and returns false. Only a bind
     * that sets every view returns true, which is what lets requestFortune skip the network for a
     * cached result.
     */
    public boolean bindFortuneResult(ZodiacBasicFortuneInfoResult basicFortuneInfoResult, int zodiac) {
        try {
            jumpUrl = basicFortuneInfoResult.response.result.act;

            view.findViewById(R.id.zodiac_fortune_error_layout).setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating(basicFortuneInfoResult.response.result.basic.wholeStar);
            ImageView ivZodiac = (ImageView) view.findViewById(R.id.iv_zodiac);
            ivZodiac.setImageResource(ZodiacProcessor.getZodiacIcon(zodiac));
            Context context = getView2().getContext();
            // The header joins the localized zodiac label with LunarUtil.monthNames at the same
            // index. That array is indexed without clamping, so an index it cannot hold throws and
            // the bind returns false.
            descView.setText(String.format(Locale.getDefault(), "%s (%s年生人) 今日运势",
                    ZodiacProcessor.getZodiacName(context, zodiac), LunarUtil.monthNames[zodiac]));

            // The date line shows today's date from CalendarInfo, not a date from the response.
            DateInfo date = CalendarInfo.now();
            String dateDes = String.format(Locale.getDefault(), "%d年%d月%d日", date.year, date.month, date.day);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvDate.setText(dateDes);

            // five-star rating shown as a score out of 100
            int i = basicFortuneInfoResult.response.result.basic.wholeStar * 100 / 5;
            // The score is integer math, so 4 stars gives 4 * 100 / 5 = 80 and 3 gives 60. Any
            // fraction is dropped before the %d format.
            TextView tvScore = (TextView) view.findViewById(R.id.tv_comprehensive_score);
            tvScore.setText(String.format(Locale.getDefault(),"%d分",i));

            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_color))
                    .setContent(basicFortuneInfoResult.response.result.lucky.color.name);
            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_number))
                    .setContent(basicFortuneInfoResult.response.result.lucky.numbers);
            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_direction))
                    .setContent(basicFortuneInfoResult.response.result.lucky.direction);
            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_love))
                    .setContent(TodayFortuneCardProcessor.getLuckLevelText(basicFortuneInfoResult.response.result.basic.loveStar));
            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_wealth))
                    .setContent(TodayFortuneCardProcessor.getLuckLevelText(basicFortuneInfoResult.response.result.basic.moneyStar));
            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_career))
                    .setContent(TodayFortuneCardProcessor.getLuckLevelText(basicFortuneInfoResult.response.result.basic.jobStar));

            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_love))
                    .setContentTextColor(TodayFortuneCardProcessor.getScoreColor(context, basicFortuneInfoResult.response.result.basic.loveStar));
            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_wealth))
                    .setContentTextColor(TodayFortuneCardProcessor.getScoreColor(context, basicFortuneInfoResult.response.result.basic.moneyStar));
            ((HuangliTextView)view.findViewById(R.id.htv_fortune_luck_career))
                    .setContentTextColor(TodayFortuneCardProcessor.getScoreColor(context, basicFortuneInfoResult.response.result.basic.jobStar));
            return true;
        }
        catch (Exception e) {
            // The exception is logged with its stack trace and swallowed; the false return lets
            // the cache path fall back to a network request.
            Log.e("xxx", "", e);
            return false;
        }
    }


    /**
     * Failure state: the error layout shows the failure text and a visible retry button. The
     * content is set INVISIBLE rather than GONE, so it keeps its space and the card does not
     * change height.
     */
    public final void showLoadFailed() {
        ((TextView) view.findViewById(R.id.fortune_load_error_tips)).setText(R.string.fortune_request_fail);
        view.findViewById(R.id.fortune_retry_btn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zodiac_fortune_error_layout).setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Loading state reuses the same error layout with the loading text. The retry button is hidden
     * so it cannot start a second request while one is pending.
     */
    public final void showLoading() {
        ratingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.fortune_load_error_tips)).setText(R.string.fortune_request_loading);
        view.findViewById(R.id.fortune_retry_btn).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.zodiac_fortune_error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing, and logs no events, when JumpUrlControl returns no intent for jumpUrl.
     * Otherwise the two analytics events are submitted before and after startActivity.
     */
    public void openFortuneDetail() {
        Intent intent = JumpUrlControl.createIntentFromUrl(context, jumpUrl);
        if (intent != null) {
            Analytics.submitEvent(context, 160006);
            context.startActivity(intent);
            Analytics.submitEvent(context, 163023);
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup viewGroup) {
        super.attachContext(context, viewGroup);
        // Inflated without a parent; every later findViewById in this class searches this view.
        view = LayoutInflater.from(context).inflate(R.layout.hl_zodiac_fortune, null);
        descView = (TextView) view.findViewById(R.id.tv_zodiac_desc);
        ratingBar = (RatingBar) view.findViewById(R.id.ComprehensiveRatingBar);
        contentLayout = view.findViewById(R.id.zodiac_fortune_content_layout);
        // The content area, retry button and edit link all send clicks to onClick, which tells
        // them apart by view id.
        contentLayout.setOnClickListener(this);
        view.findViewById(R.id.fortune_retry_btn).setOnClickListener(this);
        cardView = (CardView) view.findViewById(cn.jzvd.R.id.cv_container);
        view.findViewById(R.id.zodiac_edit).setOnClickListener(this);

        // Cleared first so that attaching again does not add each TextView twice.
        textViews.clear();
        collectTextViews((ViewGroup) view);

        // Window attach and detach callbacks go to CardEventBusRegisterHelper, which is given this
        // card. onMessageEvent receives ZodiacChangeEvent only while the card is registered on the
        // bus.
        view.getViewTreeObserver().addOnWindowAttachListener(new CardEventBusRegisterHelper(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zodiac_edit:
                ZodiacSelectWindow.showZodiacSelect(getPopwindowRoot(), this);
                Analytics.submitEvent(v.getContext(), 163024);
                break;
            case R.id.zodiac_fortune_content_layout:
                openFortuneDetail();
                break;
            case R.id.fortune_retry_btn:
                // Retry requests the persisted index.
                requestFortune(ZodiacProcessor.getTargetIndex());
                break;
        }
    }

    /**
     * Delivered on the main thread because it updates views. ZodiacWebViewExtendController stores
     * the index before posting, so it is not stored again here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ZodiacChangeEvent event){
        requestFortune(event.getZodiac());
    }

    @Override
    public void onSelectZodia(int zodiac) {
        // The choice is stored before loading, so later retries, setData calls and the web page
        // all read it. An index outside 0..11 is not stored but is still requested, and maps to
        // the key of index 0.
        ZodiacProcessor.setTargetIndex(zodiac);
        requestFortune(zodiac);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setData(data);
        // Only this feed item type is accepted; any other Almanacitems subtype throws
        // ClassCastException.
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910  fetchUrlData = ((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910) data);
        if (basicRequest == null) {
            basicRequest = new ZodiacBasicFortuneInfoRequest();
        }
        // A null or empty fetchUrl leaves the request's URL as it was.
        if (!TextUtils.isEmpty(fetchUrlData.fetchUrl)) {
            basicRequest.setUrl(fetchUrlData.fetchUrl);

        }
        // Every setData call starts a load for the stored index.
        requestFortune(ZodiacProcessor.getTargetIndex());
    }

    @Override
    public void onApplyTheme(ThemeConfig skin) {
        super.onApplyTheme(skin);
        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        // normalColor goes to body text; normalColor2 goes to the header, date, edit link and cell
        // titles.
        int normalColor = Color.parseColor(skin.almanacPage.normalTextColor);
        int normalColor2 = Color.parseColor(skin.almanacPage.normalTextColor2);

        Iterator<TextView> iterator = textViews.iterator();
        while (iterator.hasNext()) {
            TextView textView = iterator.next();
            textView.setTextColor(normalColor);
        }

        TextView tvZodiacEdit = (TextView) view.findViewById(R.id.zodiac_edit);
        tvZodiacEdit.setTextColor(normalColor2);

        cardView.setCardBackgroundColor(Color.parseColor(skin.almanacPage.fortuneCard.fortuneBgColor));

        descView.setTextColor(normalColor2);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvDate.setTextColor(normalColor2);

        HuangliTextView tvFortuneColor = (HuangliTextView)view.findViewById(R.id.htv_fortune_luck_color);
        HuangliTextView tvFortuneNumber = (HuangliTextView)view.findViewById(R.id.htv_fortune_luck_number);
        HuangliTextView tvFortuneDirection = (HuangliTextView)view.findViewById(R.id.htv_fortune_luck_direction);
        HuangliTextView tvFortuneLove = (HuangliTextView)view.findViewById(R.id.htv_fortune_luck_love);
        HuangliTextView tvFortuneWealth = (HuangliTextView)view.findViewById(R.id.htv_fortune_luck_wealth);
        HuangliTextView tvFortunecareer = (HuangliTextView)view.findViewById(R.id.htv_fortune_luck_career);

        tvFortuneColor.setTitleTextColor(normalColor2);
        tvFortuneNumber.setTitleTextColor(normalColor2);
        tvFortuneDirection.setTitleTextColor(normalColor2);
        tvFortuneLove.setTitleTextColor(normalColor2);
        tvFortuneWealth.setTitleTextColor(normalColor2);
        tvFortunecareer.setTitleTextColor(normalColor2);

        // Only color, number and direction content are reset here. Love, wealth and career keep
        // the score-based colors set in bindFortuneResult.
        tvFortuneColor.setContentTextColor(normalColor);
        tvFortuneNumber.setContentTextColor(normalColor);
        tvFortuneDirection.setContentTextColor(normalColor);

        FortuneGridLayout gridLayout = (FortuneGridLayout) view.findViewById(R.id.fgl_fortune);

        int boardColor = Color.parseColor(skin.almanacPage.fortuneCard.gridBgColor);
        int cardBgColor = Color.parseColor(skin.almanacPage.fortuneCard.fortuneBgColor);

        // Grid lines are drawn in the card background color, so they blend into the card.
        gridLayout.setLineColor(cardBgColor);
        // A GradientDrawable background is recolored in place, keeping its shape such as rounded
        // corners; setBackgroundColor would replace the drawable.
        if (gridLayout.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) gridLayout.getBackground()).setColor(boardColor);
        } else {
            gridLayout.setBackgroundColor(boardColor);
        }
    }

    /**
     * The popup is anchored to the Activity's content root when the card's context is an Activity.
     * Otherwise it uses the card view itself, which may be null.
     */
    public final View getPopwindowRoot(){
        if(getView2() != null && getView2().getContext() instanceof Activity){
            return ((Activity)getView2().getContext()).findViewById(android.R.id.content);
        }else{
            return getView2();
        }
    }
}
