/*
 * Adds a zodiac picker to the navigation bar of a web page and keeps the page's target parameter
 * in step with the stored choice. init places the icon, rewrites the URL for the stored index and
 * shows that index's icon. A tap opens ZodiacSelectWindow. onSelectZodia stores the pick, reloads
 * the page, updates the icon and posts ZodiacChangeEvent so subscribed cards load the same zodiac.
 */
package com.ralrazo.model.almanac.fortune.zodiac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ZodiacChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.scenelib.activity.web.WebViewExtendController;
import com.ralrazo.utils.NewsUrlUtil;

import org.greenrobot.eventbus.EventBus;

public class ZodiacWebViewExtendController extends WebViewExtendController implements
        View.OnClickListener, ZodiacSelectWindow.ZodiacSelectListener {
    private ImageView ivZodiac;

    private View getPopwindowRoot(){
        return getActivity().findViewById(android.R.id.content);
    }

    /**
     * Replaces the target parameter of the current URL with the zodiac key; for example, index 1
     * gives target=niu.
     */
    private String getZodiacDetailUrl(int zodiac) {
        return NewsUrlUtil.replaceParam(getUrl(), "target", ZodiacProcessor.getZodiacKey(zodiac));
    }

    private void updateZodicaBar(int zodiac) {
        ivZodiac.setImageResource(ZodiacProcessor.getZodiacIcon(zodiac));
    }

    @Override
    public void init() {
        // Inflated without a parent. The layout params come from addView: wrap width, full height
        // and a right margin from ScreenUtil.statusBarHeight(16.0F).
        View rightView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fortune_webview_navigation_right, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        param.setMargins(0, 0, ScreenUtil.statusBarHeight(16.0F), 0);
        getNavigationRightRoot().addView(rightView, param);
        ivZodiac = (ImageView) rightView.findViewById(R.id.iv_fortune_icon);
        rightView.setOnClickListener(this);

        int zodiac = ZodiacProcessor.getTargetIndex();
        setUrl(getZodiacDetailUrl(zodiac));
        updateZodicaBar(zodiac);
    }

    @Override
    public void onClick(View v) {
        ZodiacSelectWindow.showZodiacSelect(getPopwindowRoot(), this);
    }

    @Override
    public void onSelectZodia(int zodia) {
        // The index is stored before the event is posted, so a subscriber that reads
        // ZodiacProcessor sees the new choice.
        ZodiacProcessor.setTargetIndex(zodia);
        reloadUrl(getZodiacDetailUrl(zodia));
        updateZodicaBar(zodia);
        EventBus.getDefault().post(new ZodiacChangeEvent(zodia));

    }
}
