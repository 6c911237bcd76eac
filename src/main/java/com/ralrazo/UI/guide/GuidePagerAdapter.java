/*
 * Pages through guide images that are found by resource name when the adapter is constructed. It
 * uses guide_new_user_N when the stored lastVersion is 0 and guide_N otherwise, with N counting up
 * from 0 until the first name that does not exist. Each page shows its image. The last page also
 * shows the start layout, which holds an agreement checkbox with policy links. Tapping start
 * reaches finishListener only when the checkbox is ticked; otherwise a toast appears and the
 * checkbox shakes.
 */
package com.ralrazo.UI.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.SpanUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.peltaren.calendar.UI.view.LazyPagerAdapter;
import com.jalveDex.CUIProxy;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.TelephoneUtil;

import java.util.ArrayList;

public class GuidePagerAdapter extends LazyPagerAdapter {
    public CheckBox serviceCheckBox;
    public View.OnClickListener finishListener;
    /**
     * Filled once in the constructor; list order is page order.
     */
    public ArrayList<Integer> guideImages = new ArrayList();

    private void onStartClick(View v) {
        if (this.validateAgreement()) {
            // finishListener may be null, in which case a validated tap does nothing further.
            if (this.finishListener != null) {
                this.finishListener.onClick(v);
            }

        }
    }

    @Override
    public int getCount() {
        return this.guideImages.size();
    }

    @Override
    public void onItemSelected(View container, int position) {
    }

    @Override
    public View createView(@NonNull ViewGroup container, final int position) {
        View view = View.inflate(container.getContext(), R.layout.guide_first_view, null);
        int imageResId = this.guideImages.get(position);
        ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
        ImageUtil imageUtil = ImageUtil.withView(view);
        imageUtil.setModel(imageResId);
        imageUtil.retryOnFailure(ivGuide);
        imageUtil.into2(ivGuide);
        // True only on the last page. For example, with three images the start layout appears at
        // position 2.
        if (position + 1 == this.getCount()) {
            this.setupStartPage(view.findViewById(R.id.layoutStart));
        }

        return view;
    }

    public final boolean validateAgreement() {
        // A null checkbox, before the start page has been created, counts as agreed.
        if (this.serviceCheckBox != null && !this.serviceCheckBox.isChecked()) {
            Toast toast = ToastUtil.makeText(CUIProxy.getContext(), "请先勾选同意下述《服务协议》及《隐私政策》", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.statusBarHeight(90.0F));
            toast.show();
            Animation shake = AnimationUtils.loadAnimation(this.serviceCheckBox.getContext(), R.anim.shake);
            shake.setDuration(1000L);
            shake.setRepeatMode(-1);
            this.serviceCheckBox.startAnimation(shake);
            return false;
        } else {
            return true;
        }
    }

    public final void setupStartPage(View layoutStart) {
        if (layoutStart != null) {
            layoutStart.setVisibility(View.VISIBLE);
            this.serviceCheckBox = (CheckBox) layoutStart.findViewById(R.id.cbService);
            // The checkbox starts ticked unless TelephoneUtil.isVivo returns true, in which case
            // the user must tick it.
            this.serviceCheckBox.setChecked(!TelephoneUtil.isVivo());
            this.serviceCheckBox.setLinksClickable(true);
            this.serviceCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
            String oldChecktext = this.serviceCheckBox.getText().toString();
            SpannableString spannString = new SpannableString(oldChecktext);
            // Adds link spans to the two bracketed titles already in the checkbox text. The
            // movement method set above makes those links tappable.
            SpanUtil.addUrlSpan(spannString, "《隐私政策》", AppConfig.GetInstance().getUrlPrivacyPolicy());
            SpanUtil.addUrlSpan(spannString, "《服务协议》", AppConfig.GetInstance().getUrlTermsOfService());
            this.serviceCheckBox.setText(spannString);
            View startLayout = layoutStart.findViewById(R.id.tvStart);
            startLayout.setOnClickListener(this::onStartClick);
        }

    }

    public GuidePagerAdapter(Context context, View.OnClickListener finishListener) {
        this.finishListener = finishListener;
        String resNameFormat = "guide_%d";
        int lastVersion = ConfigHelper.getInstance(context).getInt("lastVersion", 0);
        if (lastVersion == 0) {
            // A lastVersion of 0, which is also the default when the value is absent, selects the
            // new-user image set.
            resNameFormat = "guide_new_user_%d";
        }

        int index = 0;

        while(true) {
            int resId = ResourceUtil.getDrawableId(context, String.format(resNameFormat, index));
            // The loop stops at the first index whose name resolves to 0. For example, if guide_0
            // to guide_2 exist, three pages result. If no image exists, getCount is 0.
            if (resId == 0) {
                return;
            }

            this.guideImages.add(resId);
            ++index;
        }
    }
}
