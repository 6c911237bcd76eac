/*
 * An overlay that shows one of three states, loading, empty or failed, using an icon, a message
 * and a retry button, and hides itself when loading ends. Each state's text and icon start from
 * built-in defaults, can be overridden by XML attributes at inflation, and can be changed later by
 * the fluent setters. Every state change is reported to the state listener as a number: 1 loading,
 * 2 hidden, 3 empty, 4 failed. Pressing retry calls the retry listener and switches back to
 * loading.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.DrawableUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.loadstate.LoadStateChangedListener;
import com.ralrazo.UI.customview.loadstate.LoadStateController;
import com.ralrazo.UI.customview.loadstate.LoadStateViewRetryListener;

@Keep
public class LoadStateView extends FrameLayout implements LoadStateController {

    /**
     * Default texts meaning "nothing here", "load failed", "loading..." and "reload".
     */
    public static final String DEFAULT_EMPTY = "空空如也";
    public static final String DEFAULT_FAILD = "加载失败";
    public static final String DEFAULT_LOADING = "加载中...";
    public static final String DEFAULT_RETRY = "重新加载";

    private String emptyText = DEFAULT_EMPTY;
    private String loadingText = DEFAULT_LOADING;
    private String faildText = DEFAULT_FAILD;
    private String retryText = DEFAULT_RETRY;
    /**
     * Drawable resource ids for each state; they get their defaults in init before the attributes
     * are read.
     */
    private int emptyDrawable;
    private int loadingDrawable;
    private int faildDrawable;
    private int retryBgDrawable;
    private int bgDrawable;
    /**
     * When false, the empty state hides the retry button.
     */
    private boolean showRetryWhenEmpty = false;

    private View layoutState;
    private LoadStateViewRetryListener retryListener;
    private LoadStateChangedListener stateChangedListener;
    private ImageView imageView;
    private TextView textView;
    private TextView refreshBtn;

    public LoadStateView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates into this view itself, so the child views looked up in initView exist from here
        // on.
        LayoutInflater.from(context).inflate(R.layout.view_load_state, this);
        initView();

        // In the layout editor the view previews the loading state.
        if (isInEditMode()) {
            showLoading();
        }

        emptyDrawable = R.drawable.icon_load_view_empty;
        loadingDrawable = R.drawable.icon_weather_loading;
        faildDrawable = R.drawable.icon_load_view_failed;
        retryBgDrawable = R.drawable.bg_load_view_btn_retry;
        bgDrawable = R.drawable.white;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LoadStateView);
            // Attributes are read by index into the LoadStateView styleable array: 2 and 1 are the
            // empty text and icon, 6 and 5 loading, 4 and 3 failed, 8 the retry text, 7 the retry
            // background and 0 the overall background. Texts change only when the attribute is
            // present, and ids fall back to the current defaults.
            if (array.hasValue(2)) {
                emptyText = array.getString(2);
            }
            emptyDrawable = array.getResourceId(1, emptyDrawable);
            if (array.hasValue(6)) {
                loadingText = array.getString(6);
            }
            loadingDrawable = array.getResourceId(5, loadingDrawable);
            if (array.hasValue(4)) {
                faildText = array.getString(4);
            }
            faildDrawable = array.getResourceId(3, faildDrawable);
            if (array.hasValue(8)) {
                retryText = array.getString(8);
                // Retry text is the only text applied at once, since the other texts are shown
                // only when their state is entered.
                refreshBtn.setText(retryText);
            }
            retryBgDrawable = array.getResourceId(7, retryBgDrawable);
            bgDrawable = array.getResourceId(0, bgDrawable);
        }
        // Backgrounds are applied here whether they came from attributes or from the defaults.
        refreshBtn.setBackgroundResource(retryBgDrawable);
        layoutState.setBackgroundResource(bgDrawable);
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.iv_icon);
        textView = (TextView) findViewById(R.id.tv_tip);
        refreshBtn = (TextView) findViewById(R.id.refresh_btn);
        layoutState = findViewById(R.id.layout_state);

        refreshBtn.setOnClickListener(view -> onRefreshClick(view));
    }

    private void onRefreshClick(View view) {
        onRetry();
    }

    /**
     * Hides the whole view, not just the icon, and reports state 2.
     */
    @Override
    public void hiddenLoading() {
        imageView.clearAnimation();
        setVisibility(GONE);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(2);
        }
    }

    /**
     * Without a retry listener the button does nothing and the view stays in its current state.
     * The listener runs before showLoading, so any state it sets synchronously is replaced by
     * loading.
     */
    public void onRetry() {
        if (retryListener != null) {
            retryListener.onRetry();
            showLoading();
        }
    }

    public LoadStateView setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
        this.layoutState.setBackgroundResource(bgDrawable);
        return this;
    }

    /**
     * Icon and text setters only store the value, which appears the next time the matching show
     * method runs. setBgDrawable, setRetryBgDrawable, setRetryText and setHintTextColor update the
     * views at once.
     */
    public LoadStateView setEmptyDrawable(int emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
        return this;
    }

    public LoadStateView setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public LoadStateView setFaildDrawable(int faildDrawable) {
        this.faildDrawable = faildDrawable;
        return this;
    }

    public LoadStateView setFaildText(String faildText) {
        this.faildText = faildText;
        return this;
    }

    public LoadStateView setHintTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public LoadStateView setLoadingDrawable(int loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
        return this;
    }

    public LoadStateView setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    public LoadStateView setRetryBgDrawable(int retryBgDrawable) {
        this.retryBgDrawable = retryBgDrawable;
        refreshBtn.setBackgroundResource(retryBgDrawable);
        return this;
    }

    public void setRetryListener(LoadStateViewRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public LoadStateView setRetryText(String retryText) {
        this.retryText = retryText;
        refreshBtn.setText(retryText);
        return this;
    }

    public void setShowRetryWhenEmpty(boolean showRetryWhenEmpty) {
        this.showRetryWhenEmpty = showRetryWhenEmpty;
    }

    public void setStateChangedListener(LoadStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    @Override
    public void showEmpty() {
        showEmpty(emptyText);
    }

    public void showFaild() {
        showFaild(faildText);
    }

    @Override
    public void showLoading() {
        showLoading(loadingText);
    }

    public void showEmpty(String text) {
        setVisibility(VISIBLE);
        imageView.setImageResource(emptyDrawable);
        textView.setText(text);
        // INVISIBLE rather than GONE keeps the button's space, so the icon and text do not shift
        // between states.
        refreshBtn.setVisibility(showRetryWhenEmpty ? VISIBLE : INVISIBLE);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(3);
        }
    }

    @Override
    public void showFaild(String text) {
        setVisibility(VISIBLE);
        imageView.setImageResource(faildDrawable);
        textView.setText(text);
        // The failed state always offers retry, whatever showRetryWhenEmpty says.
        refreshBtn.setVisibility(VISIBLE);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(4);
        }
    }

    public void showLoading(String text) {
        setVisibility(VISIBLE);
        imageView.setImageResource(loadingDrawable);
        // The animation is started on the drawable just set, so the loading icon animates.
        DrawableUtil.startAnimation(imageView.getDrawable());
        textView.setText(text);
        refreshBtn.setVisibility(INVISIBLE);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(1);
        }
    }
}
