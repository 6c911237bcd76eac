/*
 * Builds the privacy-agreement UI: an inline panel added to a parent and a non-cancelable dialog
 * that the panel's refuse button opens. Both use setAgreementText, which puts in the app name,
 * renders the HTML and turns the bracketed agreement titles into coloured links. Agreement state
 * comes from two boolean keys in ConfigHelper. Three small listener classes help callers wire
 * dialogs, dismissal and re-opening of the agreement dialog.
 */
package com.ralrazo.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.utils.SpanUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.common.ConfigHelper;

public class WelcomeUtil {
    /**
     * HTML text. Its app-name occurrences are replaced and its bracketed titles become links in
     * setAgreementText.
     */
    public static String privacyText =
            "为了给您提供更优质的天气服务，黄历天气将会使用您的个人信息，<b>请您在使用前重复阅读我们的《用户协议》和《隐私声明》，" +
                    "特别是其中加粗条款。</b><br/>" +
                    "在首次安装时，我们会向你询问是否授权您的如下权限：<br/><br/>" +
                    "1、电话设备权限：根据您授予的具体权限，接收并记录您使用的设备相关信息，用于信息推送和安全风控。（仅Android10.0以下固件采集）<br/>" +
                    "2、存储权限：为了保存黄历天气中的黄历宜忌信息，以及您的记事提醒等重要信息，需要申请存储权限。" +
                    "用于下载和缓存相关文件，以保证功能服务的可用性，并降低流量消耗。<br/>" +
                    "3、地理位置：使用地理位置信息以实现准确的位置定位、短时降雨、雾霾等天气信息查询<br/><br/>" +
                    "您可以在设备的系统设置中打开或关闭相应的权限，从而允许或拒绝我们收集和使用您的个人信息，您也可以通过黄历天气的隐私设置页面管理设备权限。<br/>" +
                    "如果您同意《服务协议》和《隐私政策》，请点击“继续使用”开始使用我们的产品和服务。";

    public static void showAgreementDialog(Context context, View.OnClickListener confirmListener, View.OnClickListener refuseListener) {
        // Opens the dialog that repeats the agreement requirement, with agree and disagree
        // buttons.
        showDisagreeDialog(context, confirmListener, refuseListener);
    }

    public static View createAgreementView(Context context) {
        View privacy_view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_agreement, null);
        PermissionProcessor.getInstance().showXiaomiGuide(privacy_view);
        TextView message_view = (TextView) privacy_view.findViewById(R.id.message);
        // The returned view has no click listeners yet; attachAgreementView attaches them.
        setAgreementText(message_view, privacyText);
        Button view = (Button) privacy_view.findViewById(R.id.confirm);
        view.setBackground(CommonUI.createRoundedDrawable(context.getResources().getColor(R.color.cui_main_color), ScreenUtil.statusBarHeight(3f)));
        return privacy_view;
    }

    // 任一协议尚未同意时返回 true
    public static boolean isAgreementAccepted() {
        ConfigHelper cfg = ConfigHelper.getInstance(CalendarApp.instance);
        // Both keys default to false, so on a fresh install this returns true.
        return !(cfg.getBoolean("SERVICE_USER_ACCEPT", false) &&
                cfg.getBoolean("PERMISSION_USER_ACCEPT", false));
    }

    public static void setAgreementText(TextView view, String text) {
        PermissionProcessor instance = PermissionProcessor.getInstance();
        // The app name is put in before HTML parsing, so the spans below see the final text.
        text = text.replace("黄历天气", instance.getAppName(view.getContext()));
        SpannableString spannableString;
        // On API 24 and above FROM_HTML_MODE_LEGACY is passed; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannableString = new SpannableString(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            spannableString = new SpannableString(Html.fromHtml(text));
        }
        view.setLinksClickable(true);
        // LinkMovementMethod lets taps on the URL spans open their links.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Both the terms titles point to the terms URL and both privacy titles to the privacy URL,
        // so either wording becomes a link.
        SpanUtil.addUrlSpanWithColor(spannableString, "《服务协议》", AppConfig.GetInstance().getUrlTermsOfService(), view.getResources().getColor(R.color.cui_main_color));
        SpanUtil.addUrlSpanWithColor(spannableString, "《用户协议》", AppConfig.GetInstance().getUrlTermsOfService(), view.getResources().getColor(R.color.cui_main_color));
        SpanUtil.addUrlSpanWithColor(spannableString, "《隐私政策》", AppConfig.GetInstance().getUrlPrivacyPolicy(), view.getResources().getColor(R.color.cui_main_color));
        SpanUtil.addUrlSpanWithColor(spannableString, "《隐私声明》", AppConfig.GetInstance().getUrlPrivacyPolicy(), view.getResources().getColor(R.color.cui_main_color));
        view.setText(spannableString);
    }

    public static void showDisagreeDialog(Context context, final View.OnClickListener confirmListener, final View.OnClickListener refuseListener) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.inflateDefaultLayout();
        // The dialog cannot be cancelled, so the user has to tap one of the two buttons.
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        dialog.setMessage("  ");
        setAgreementText(dialog.getMessageView(), "非常抱歉！<br/>您在同意《服务协议》和《隐私政策》后，才可使用黄历天气完整功能。");
        dialog.setPositiveButton("同意并进入", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmListener is called without a null check, so it must be non-null;
                // refuseListener may be null.
                confirmListener.onClick(v);
            }
        });
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refuseListener != null) refuseListener.onClick(v);
            }
        });
        dialog.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        dialog.getMessageView().setGravity(Gravity.LEFT);
        dialog.show3();
    }


    /**
     * 附加用户协议和隐私声明框。
     *
     * @param parent          父布局
     * @param confirmListener 同意事件
     * @param refuseListener  拒绝事件
     */
    public static void attachAgreementView(ViewGroup parent, final View.OnClickListener confirmListener, final View.OnClickListener refuseListener) {
        View privacy_view = createAgreementView(parent.getContext());
        parent.addView(privacy_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View confirm = privacy_view.findViewById(R.id.confirm);
        // Confirm goes straight to confirmListener. Refuse opens the dialog, whose agree button
        // calls the same confirmListener.
        confirm.setOnClickListener(confirmListener);
        View refuse = privacy_view.findViewById(R.id.refuse);
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreementDialog(v.getContext(), confirmListener, refuseListener);
            }
        });
    }

    public static final class DismissThenClickListener implements View.OnClickListener {
        public AlertDialog dialog;
        public View.OnClickListener listener;

        @Override public void onClick(View v) {
            // The dismiss listener is cleared first, so a dismiss listener such as
            // DismissClickForwarder does not also fire for this click. The dialog field must be
            // set before a click.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        }
    }

    public static final class ReopenAgreementClickListener implements View.OnClickListener {
        public View.OnClickListener confirmListener;
        public View.OnClickListener refuseListener;

        @Override public void onClick(final View v) {
            // Does the same as the refuse handler that attachAgreementView installs.
            WelcomeUtil.showAgreementDialog(v.getContext(), confirmListener, refuseListener);
        }
    }

    public static final class DismissClickForwarder implements DialogInterface.OnDismissListener {
        public View.OnClickListener listener;
        public TextView textView;

        @Override public void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal and passes textView as the clicked view; listener must be
            // non-null.
            listener.onClick(textView);
        }
    }
}
