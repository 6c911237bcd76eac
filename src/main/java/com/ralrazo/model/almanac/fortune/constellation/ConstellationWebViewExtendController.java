/*
 * Adds a constellation icon to a web page's navigation bar and keeps the page on the saved
 * constellation. init loads the page URL with its target parameter set from the saved choice, and
 * tapping the icon opens the zodiac popup. On a selection, the choice is saved, the page reloads
 * with the new target, the icon updates, and a ConstellationChangeEvent is posted so subscribers
 * such as the fortune card reload.
 */
package com.ralrazo.model.almanac.fortune.constellation;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ConstellationChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.scenelib.activity.web.WebViewExtendController;
import com.ralrazo.utils.NewsUrlUtil;

import org.greenrobot.eventbus.EventBus;

public class ConstellationWebViewExtendController extends WebViewExtendController implements
        View.OnClickListener,
        ZodiacSelectWindow.ZodiacSelectListener {
    private ImageView fortuneIcon;

    @Override
    public void init() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.view_fortune_webview_navigation_right, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, ScreenUtil.statusBarHeight(16.0F), 0);
        getNavigationRightRoot().addView(root, lp);
        fortuneIcon = root.findViewById(R.id.iv_fortune_icon);
        root.setOnClickListener(this);
        int curConstellationId = ConstellationProcessor.getSelectedConstellation();
        // getDetailUrl reads getUrl(), so this relies on the page URL being present before init
        // replaces its target.
        setUrl(getDetailUrl(curConstellationId));
        updateFortuneIcon(curConstellationId);
    }

    // Current url with its "target" parameter set to the given constellation
    private String getDetailUrl(int curConstellationId) {
        return NewsUrlUtil.replaceParam(getUrl(), "target", ConstellationProcessor.getTarget(curConstellationId));
    }

    private void updateFortuneIcon(int curConstellationId) {
        // The icon comes from ConstellationProcessor, the same source the fortune card uses for
        // its header icon.
        fortuneIcon.setImageResource(ConstellationProcessor.getIconResId(curConstellationId));
    }

    private View getPopwindowRoot() {
        return getActivity().findViewById(android.R.id.content);
    }

    @Override
    public void onClick(View view) {
        ZodiacSelectWindow.showConstellationSelect(getPopwindowRoot(), this);
    }

    @Override
    public void onSelectZodia(int postion) {
        ConstellationProcessor.saveSelectedConstellation(postion);
        // Only the target parameter of the current URL changes, so the page stays the same apart
        // from the constellation shown.
        reloadUrl(getDetailUrl(postion));
        updateFortuneIcon(postion);
        // Posted last, after the choice is saved, so subscribers that read the saved selection see
        // the new value.
        EventBus.getDefault().post(new ConstellationChangeEvent(postion));
    }

}
