/*
 * Shows the detail page for one yi or ji almanac item, along with the upcoming days that suit it.
 * startYiJi puts the intent type, the item and an optional DateInfo into a bundle and launches the
 * activity. On create, bindViews looks up the views and sizes the head ad area, and then loadData
 * fills them. loadData asks the module to fill an explain record from the item's title, shows its
 * text, and hands the same bundle to two YiJiNextDateView instances. The first instance includes
 * virtual entries and the second does not.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.CalendarInfo;

public class UIHLiYiJiAty extends UIBaseAty implements View.OnClickListener {
    public TextView dateView = null;
    public TextView titleView = null;
    public TextView oldNameView = null;
    public TextView explainView = null;
    public TextView detailView = null;
    public Button backButton = null;
    public HuangLiExplainInfo explainInfo = null;
    public ImageView iconView;
    public ViewGroup headAdContainer;
    public DateInfo date;

    /**
     * An intent type of -1 or a null item starts nothing. When the intent type is 1, an empty
     * title is allowed through; any other type needs a non-empty title. The date travels as a
     * serialized DateInfo, not as a string.
     */
    public static void startYiJi(Context ctx, int intentType, HuangLiInfo huangliInfo, DateInfo date) {

        if (intentType == -1 || huangliInfo == null) {
            return;
        }
        String content = huangliInfo.getTitle();
        if (intentType != 1) {
            if (content == null || content.length() < 1) {
                return;
            }
        }
        Intent intent = new Intent(ctx, UIHLiYiJiAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putInt("hlType", intentType);
        if (date != null) {
            b.putSerializable("hlDate", date);
        }
        b.putSerializable("data", huangliInfo);

        intent.putExtras(b);
        ctx.startActivity(intent);
    }

    /**
     * The date is shown as month, "月", day and "日", and a null date leaves the text empty. Type 1
     * gets the yi icon and every other type gets the ji icon. The explain text is shown only when
     * isHuangLiValid returns true for the title; an empty detail hides its view.
     */
    public void loadData() {
        Bundle b = this.getIntent().getExtras();
        int intentType = b.getInt("hlType");
        HuangLiInfo huangLiInfo = (HuangLiInfo) b.getSerializable("data");
        if (huangLiInfo == null) {
            return;
        }
        int huangliType = huangLiInfo.getHuangliType();
         date = (DateInfo) b.getSerializable("hlDate");
        String strDate = null;
        if (date != null){
            strDate = date.month + "月" + date.day + "日";
        }
        dateView.setText(strDate);

        String content = huangLiInfo.getTitle();
        if (huangliType == 1) {
            iconView.setImageResource(R.drawable.yi_text);
        } else
            iconView.setImageResource(R.drawable.ji_text);
        titleView.setText(huangLiInfo.getTitle());

        explainInfo = new HuangLiExplainInfo();
        // 根据content 获取explainInfo对象
        Boolean bRet;
        bRet = calendarContext.getCoustoModule().isHuangLiValid(intentType, content, explainInfo);
        if (bRet) {
            if (explainInfo.getDetailDescribe().equals("")) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setText(explainInfo.getDetailDescribe());
            }
            String explainText = explainInfo.getDescribe();
            explainText = explainText.trim();
            explainView.setText(explainText);
            oldNameView.setText(explainInfo.getOrigName());
            hideOldNameIfSame();
        }
        LinearLayout yijilinearLayout = (LinearLayout) this.findViewById(R.id.jixiong_container);
        // Each view reads the same bundle and runs its own query. The second one passes false, so
        // virtual entries are left out of its result.
        YiJiNextDateView yiJiNextDateView = new YiJiNextDateView(this, yijilinearLayout, b,true);
        LinearLayout yijilinearLayout2 = (LinearLayout) this.findViewById(R.id.jixiong_container2);
        YiJiNextDateView yiJiNextDateView2 = new YiJiNextDateView(this, yijilinearLayout2, b,false);
    }


    /**
     * The head ad area's height is 0.51 times SystemVal.resolution[0], cast to an int, so a value
     * of 1080 gives 550.
     */
    public void bindViews() {
        iconView = (ImageView)findViewById(R.id.img_yiji);
        dateView = (TextView) this.findViewById(R.id.hlDateId);
        titleView = (TextView) this.findViewById(R.id.ToolBarTextid);
        oldNameView = (TextView) this.findViewById(R.id.hlExplainOldId);
        explainView = (TextView) this.findViewById(R.id.hlExplainId);
        detailView = (TextView) this.findViewById(R.id.hlDetailExplainId);
        backButton = (Button) this.findViewById(R.id.hlExplainbackId);
        backButton.setOnClickListener(this);
        View tvMore = findViewById(R.id.tv_More);
        tvMore.setOnClickListener(this);
        ViewGroup adBottom = (ViewGroup)findViewById(R.id.layout_bottom_ad);

        headAdContainer = (ViewGroup)findViewById(R.id.layout_head_ad);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)headAdContainer.getLayoutParams();
        lp.height = (int)(SystemVal.resolution[0] * 0.51f);
        headAdContainer.setLayoutParams(lp);
        headAdContainer.setBackgroundResource(R.drawable.yiji_detail_ad_default);
    }

    /**
     * Reads the names that isHuangLiValid filled, so it must run after that call. The modern name
     * is compared with the original name after trimming, and when they match the whole row holding
     * the old-name view is hidden.
     */
    public final void hideOldNameIfSame() {
        String oldName = explainInfo.getModernName().trim();
        String newName = explainInfo.getOrigName().trim();
        if (oldName.equals(newName)) {
            View oldNameParent = (View) oldNameView.getParent();
            oldNameParent.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.hlExplainbackId:
                setResult(RESULT_OK, null);
                finish();
                break;
            // Opens the lucky-day screen from today, whatever date this page shows.
            case R.id.tv_More:
                Intent intent = CUIIntentFactory.luckyDayIntent(this, CalendarInfo.now());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_yiji_explain);
        bindViews();
        loadData();
    }

}
