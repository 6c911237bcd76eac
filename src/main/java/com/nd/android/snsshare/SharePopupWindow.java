/*
 * Shows a bottom-anchored popup listing share channels plus a "more" entry. In image mode it also
 * shows a pager that previews the content's bitmaps. A channel click logs an analytics event and
 * rebuilds the share image. It then goes through one of two listeners: one authorizes the channel
 * and opens the editor, the other shares directly. Before sharing, ensureContent fetches server
 * content for the channel whenever a shareId is set, replacing content, and otherwise keeps the
 * current content. Outside image mode, a contact picker runs through HiddenActivity, which fills
 * phoneNumbers and then dials or offers a number choice.
 */
package com.nd.android.snsshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.IntentDataModule;
import com.ralrazo.Module.SNSModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.share.ZoomImageActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.ImgTransUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.ralrazo.utils.SpanUtil;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.dalneno.share.ShareSdkHelper;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.rj.common.util.ComfunHelp;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SharePopupWindow extends PopupWindow {

    public Context context;
    public String shareId;
    public ShareContent content = null;
    public boolean imageShare = false;
    /**
     * When set, and a shareId is present, capture() replaces content.bitmap just before the editor
     * opens.
     */
    public GetScreenSnapshot snapshotProvider = null;
    public View.OnClickListener cancelListener;
    public UltraViewPager viewPager;

    public interface GetShareContentCallback {
        public void onResult(boolean succ, ShareContent content);
    }

    public interface GetScreenSnapshot {
        public Bitmap capture();
    }

    /**
     * No local content is given, so content comes from the server on the first share. imageShare
     * is always true here.
     */
    public static SharePopupWindow showForId(View anchor, String shareId) {
        if (null == shareId || null == anchor) {
            return null;
        }

        return showInternal(anchor, shareId, null, true);
    }

    public static SharePopupWindow showForContent(View anchor, ShareContent content) {
        if (null == anchor || null == content) {
            return null;
        }
        // Returns null without showing anything when the anchor belongs to an Activity that is
        // finishing.
        if (anchor.getContext() instanceof Activity && ((Activity) anchor.getContext()).isFinishing()) {
            return null;
        } else {
            // imageShare is true only when the content carries a non-empty url.
            return showInternal(anchor, null, content, null != content && !TextUtils.isEmpty(content.url));
        }
    }

    public static SharePopupWindow showForIdAndContent(View anchor, String shareId, ShareContent content) {
        return showInternal(anchor, shareId, content, true);
    }

    /**
     * 内部调用方法
     */
    public static SharePopupWindow showInternal(View anchor, String shareId, ShareContent content, boolean imageShare) {
        Context context = anchor.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.share_popup_window, null, false);
        SharePopupWindow popWin = new SharePopupWindow(context, contentView, content, imageShare);
        popWin.shareId = shareId;
        popWin.content = content;
        popWin.setBackgroundDrawable(new ColorDrawable(0xFFF5F5FA));
        popWin.setFocusable(true);
        popWin.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        return popWin;
    }


    /**
     * These static helpers each forward to the matching instance method or field on the given
     * window.
     */
    public static void updateShareImage(SharePopupWindow sharePopupWindow, boolean isWXChoiced) {
        sharePopupWindow.buildShareImage(isWXChoiced);
    }

    public static void ensureContentThen(SharePopupWindow window, int shareType, SimpleBlock block) {
        window.ensureContent(shareType, block);
    }

    public static void showNetworkErrorFor(SharePopupWindow window) {
        window.showNetworkError();
    }

    public static void shareViaChannel(SharePopupWindow window, Context context, ShareChannelByShareSDK shareChannel) {
        window.shareThroughChannel(context, shareChannel);
    }

    public static boolean hasNoShareIdFor(SharePopupWindow window) {
        return window.hasNoShareId();
    }

    public static boolean canCaptureScreenshotFor(SharePopupWindow window) {
        return window.canCaptureScreenshot();
    }

    public static void dismissProgressFor(SharePopupWindow window) {
        window.dismissProgress();
    }

    public static ProgressDialog getProgressDialogOf(SharePopupWindow window) {
        return window.progressDialog;
    }



    /**
     * 构造方法（内部调用）
     */
    public SharePopupWindow(Context context, View contentView, ShareContent content, boolean imageShare) {
        // Calls the full-width PopupWindow constructor with the height from computeHeight and
        // focusable set to true.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, computeHeight(context), true);

        this.content = content;
        this.imageShare = imageShare;

        // The listener fields (sdkClickListener, directClickListener, phoneItemListener) are
        // initialised before this body runs, so addChannelItems can already pick among them.
        LayoutInflater inflater = LayoutInflater.from(context);
        addChannelItems(inflater, context);
        addMoreItem(inflater, context);

        // Nothing in the constructor reads this.context before this point. The listeners read it
        // only when clicked.
        this.context = context;
        setupViews(context, contentView, content);

        Analytics.submitEvent(this.context, 700006);
        StatusBarHelper.enableLayoutInScreen(this);
    }

    public static int computeHeight(Context context) {
        // On API 26 and above, the height is the screen height plus the status bar height, so the
        // window also covers the status bar area. Below that, MATCH_PARENT is used.
        if (ComfunHelp.isApiAtLeast26()) {
            return ScreenUtil.getScreenHeight(context) + StatusBarHelper.statusBarHeight;
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public static void openEditor(Context context, ShareContent content, ShareChannelByShareSDK shareChannel, boolean needsRefreshSnapshot) {
        SNSEditWeiBo.start(context, content, shareChannel, needsRefreshSnapshot, false);
    }

    public void addChannelItems(LayoutInflater inflater, final Context context) {
        // The channel set depends on imageShare, which the constructor assigns before calling this
        // method.
        ArrayList<ShareChannelByShareSDK> allChannel = ShareChannelFactory.createAll(context, imageShare);
        LinearLayout container = (LinearLayout) this.getContentView().findViewById(R.id.layout_shareChannels);

        for (final ShareChannelByShareSDK shareChannel : allChannel) {
            View view = createChannelView(inflater, container, shareChannel.iconResId, shareChannel.displayName);
            view.setTag(shareChannel);
            // Channels that need authorization go through sdkClickListener, which authorizes first
            // and then opens the editor. The others go through directClickListener, which checks
            // installation and then shares directly.
            final View.OnClickListener clickListener = shareChannel.needAuth ? sdkClickListener : directClickListener;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only WeChat, WeChat Moments, Sina Weibo and QQ log an event. Other platforms
                    // log nothing.
                    if (shareChannel.getPlatformName().equals(Wechat.NAME)) {
                        Analytics.submitEvent(v.getContext(), 700007);
                    } else if (shareChannel.getPlatformName().equals(WechatMoments.NAME)) {
                        Analytics.submitEvent(v.getContext(), 700008);
                    } else if (shareChannel.getPlatformName().equals(SinaWeibo.NAME)) {
                        Analytics.submitEvent(v.getContext(), 700009);
                    } else if (shareChannel.getPlatformName().equals(QQ.NAME)) {
                        Analytics.submitEvent(v.getContext(), 7000010);
                    }
                    // The share image is rebuilt before the chosen listener runs, so
                    // content.bitmap is ready before any share. WeChat and Moments pass true, and
                    // all other channels pass false.
                    if (shareChannel.getPlatformName().equals(Wechat.NAME) || shareChannel.getPlatformName().equals(WechatMoments.NAME)) {
                        updateShareImage(SharePopupWindow.this, true);
                    } else {
                        updateShareImage(SharePopupWindow.this, false);
                    }
                    if (null != clickListener)
                        clickListener.onClick(v);
                }
            });
            container.addView(view);
        }
    }

    public void addMoreItem(LayoutInflater inflater, final Context context) {
        //加更多分享按钮
        LinearLayout container = (LinearLayout) this.getContentView().findViewById(R.id.layout_shareChannels);
        View sharedOtherView = createChannelView(inflater, container, R.drawable.share_other, "更多分享");
        sharedOtherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Content is fetched with the "other" channel id. Once content is ready, the image
                // is rebuilt, the whole content is handed to SNSModule.sendShare, and the window
                // closes.
                ensureContentThen(SharePopupWindow.this, ShareChannelFactory.getOtherChannelId(), new SimpleBlock() {
                    @Override
                    public void run() {
                        Analytics.submitEvent(v.getContext(), 7000011);
                        updateShareImage(SharePopupWindow.this, false);
                        SNSModule snsModule = SNSModule.getInstance(context);
                        snsModule.sendShare(context, SharePopupWindow.this.content);
                        closeWindow();
                    }
                });
            }
        });
        container.addView(sharedOtherView);
    }

    public final void buildShareImage(boolean isWXChoiced) {
        // Runs only for image-mode content that has bitmaps. Web-link content from the server has
        // imageMode false, so it is left as is. With one bitmap, index 0 is used. Otherwise the
        // pager's current page is used; for example, with three images and page 2 showing,
        // bitmaps.get(2) is used. The generated image overwrites content.bitmap.
        if (content != null && content.imageMode && content.bitmaps != null) {
            Bitmap bitmap = null;
            if (content.bitmaps.size() == 1) {
                bitmap = content.bitmaps.get(0);
            } else {
                bitmap = content.bitmaps.get(viewPager.getCurrentItem());
            }
            content.bitmap = ImgTransUtil.createShareBitmapWithLocation(context, bitmap, content.extra, content.shareMode, isWXChoiced);
        }
    }

    //创建分享渠道视图
    public View createChannelView(LayoutInflater inflater, ViewGroup root, int iconId, String text) {
        View view = inflater.inflate(R.layout.sharechannelitem, root, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        // An icon id of 0 keeps the layout's default image.
        if (0 != iconId) {
            imageView.setImageDrawable(this.getContentView().getResources().getDrawable(iconId));
        }
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        textView.setText(text);
        return view;
    }

    public void closeWindow() {
        this.dismiss();
    }

    public final boolean hasNoShareId() {
        return TextUtils.isEmpty(this.shareId);
    }

    /**
     * A null block makes this a no-op. Without a shareId, the block runs at once on the current
     * content. With a shareId, the block runs only after a successful fetch has replaced content.
     * On a failed fetch, or when there is no network, the block never runs; fetchShareContent has
     * already shown a toast.
     */
    public final void ensureContent(int shareChannelId, SimpleBlock block) {
        if (null == block) {
            return;
        }

        if (hasNoShareId()) {
            block.run();
        } else {
            this.fetchShareContent(shareChannelId, new GetShareContentCallback() {
                @Override
                public void onResult(boolean succ, ShareContent content) {
                    if (succ) {
                        SharePopupWindow.this.content = content;
                        block.run();
                    }
                }
            });
        }
    }

    /**
     * 通过渠道分享
     */
    public final void shareThroughChannel(final Context context, final ShareChannelByShareSDK shareChannel) {
        this.ensureContent(shareChannel.channelId, new SimpleBlock() {
            @Override
            public void run() {
                // If no Weibo channel can be created, the share stops here for every channel.
                ShareChannelByShareSDK shareChannelWeiBo = ShareChannelFactory.createWeibo(context);
                if (null == shareChannelWeiBo)
                    return;
                // True only when the chosen channel is Weibo and no shareId is set.
                final boolean needsRefreshSnapshot = shareChannel.channelId == shareChannelWeiBo.channelId && hasNoShareIdFor(SharePopupWindow.this);

                // This requires a shareId, so the screenshot is placed on content that was just
                // fetched from the server.
                if (canCaptureScreenshotFor(SharePopupWindow.this)) {
                    content.bitmap = snapshotProvider.capture();
                }


                SharePopupWindow.this.doShare(context, shareChannel, needsRefreshSnapshot);
            }
        });
    }

    public final boolean canCaptureScreenshot() {
        return snapshotProvider != null && content != null && !hasNoShareId();
    }

    /**
     * 具体分享业务媒体渠道，进入编辑器
     */
    public void doShare(Context context, ShareChannelByShareSDK shareChannel, boolean needsRefreshSnapshot) {
        // The editor gets the current content, and the popup is dismissed right after opening it.
        openEditor(context, this.content, shareChannel, needsRefreshSnapshot);
        this.closeWindow();
    }

    /**
     * position indexes phoneNumbers in the same order that showPhoneChoices added the items. Only
     * lists of more than one number are acted on. An empty number shows a toast and returns early,
     * which skips the progress dismissal below. Exceptions are swallowed.
     */
    public ActionSheetDialog.OnSheetItemClickListener phoneItemListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onItemClick(int position) {
            try {

                if (phoneNumbers.size() > 1) {
                    String strPhoneNumber = phoneNumbers.get(position);
                    if (strPhoneNumber.equals("")) {
                        ToastUtil.makeTextById(context, R.string.family_tel_no_num, Toast.LENGTH_LONG)
                                .show();
                        return;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + strPhoneNumber));
                        context.startActivity(intent);
                        closeWindow();
                    }
                }
            } catch (Exception e) {
            }
            ProgressDialog dialog = getProgressDialogOf(SharePopupWindow.this);
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    };

    public View.OnClickListener sdkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without network, only a toast is shown; no authorization or fetch happens.
            if (!HttpToolKit.isNetworkAvailable(context)) {
                showNetworkError();
                return;
            }

            // 针对需要授权的平台，单击先授权
            ShareChannelByShareSDK shareSDK = (ShareChannelByShareSDK) v.getTag();
            if (!shareSDK.isAuthorized()) {
                // When the callback fires, the share continues only if the channel now reports it
                // is authorized. Otherwise nothing further happens.
                shareSDK.authorize(new ShareChannelByShareSDK.ShareCallback() {
                    @Override
                    public void onComplete() {
                        // 若回调时已经授权成功，那么触发分享流程
                        if (shareSDK.isAuthorized()) {
                            shareThroughChannel(context, shareSDK);
                        }
                    }
                });
            } else {
                shareThroughChannel(context, shareSDK);
            }
        }
    };

    public View.OnClickListener directClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!HttpToolKit.isNetworkAvailable(context)) {
                showNetworkError();
                return;
            }

            final ShareChannelByShareSDK shareSDK = (ShareChannelByShareSDK) v.getTag();
            // If the app is not installed, a toast is shown and no content is fetched.
            if (!shareSDK.isInstalled()) {
                shareSDK.toastNotInstalled();
                return;
            }

            ensureContentThen(SharePopupWindow.this, shareSDK.channelId, new SimpleBlock() {
                @Override
                public void run() {
                    // Shares through the SDK with a null callback, skipping the editor, then
                    // closes the popup.
                    shareSDK.shareContent(content, null);
                    closeWindow();
                }
            });
        }
    };

    //======================================================
    public static class HiddenActivity extends BaseActivity {
        /**
         * Set in onCreate from the pending data that launch stored with IntentDataModule.
         */
        public SharePopupWindow popupWindow = null;

        public static void launch(Context context, SharePopupWindow popupWindow) {
            Intent hiddenIntent = new Intent(context, HiddenActivity.class);
            // The popup travels through IntentDataModule rather than through intent extras, and
            // onCreate takes it back out.
            IntentDataModule.startActivityWithData(context, hiddenIntent, popupWindow);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            try {
                // The request made in onCreate uses Activity.RESULT_FIRST_USER as its code.
                switch (requestCode) {
                    //读联系人
                    case Activity.RESULT_FIRST_USER:
                        // Only a confirmed pick is handled. The picked contact's id selects that
                        // contact's phone rows, and phoneNumbers is cleared and refilled from
                        // them. With two or more numbers, a choice sheet opens. With exactly one,
                        // the dialer opens with a tel: URI. With none, a toast is shown.
                        if (resultCode == Activity.RESULT_OK) {
                            ContentResolver resolver = getContentResolver();
                            Uri contactData = data.getData();
                            Cursor cursor = managedQuery(contactData, null, null, null, null);
                            cursor.moveToFirst();
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            popupWindow.phoneNumbers.clear();
                            while (phoneCursor.moveToNext()) {
                                String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                popupWindow.phoneNumbers.add(number);
                            }
                            if (popupWindow.phoneNumbers.size() > 1) {
                                popupWindow.showPhoneChoices();
                            } else if (popupWindow.phoneNumbers.size() <= 1 && popupWindow.phoneNumbers.size() > 0) {
                                try {
                                    String strPhoneNumber = popupWindow.phoneNumbers.get(0);
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + strPhoneNumber));
                                    startActivity(intent);
                                    popupWindow.closeWindow();
                                } catch (Exception e) {
                                }

                            } else if (popupWindow.phoneNumbers.size() <= 0) {
                                ToastUtil.makeTextById(this, R.string.family_tel_no_num, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every request code and result. If an exception is thrown earlier,
                // finish is skipped and only the stack trace is printed.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.popupWindow = (SharePopupWindow) IntentDataModule.takePendingData(this);
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // If no activity can handle the pick intent, the toast is shown and this activity
                // stays open.
                startActivityForResult(intent, Activity.RESULT_FIRST_USER);
            } catch (Exception e) {
                ToastUtil.makeText(this, "无法打开通信录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //给朋友打电话
    public List<String> phoneNumbers = new ArrayList<String>();

    public void openContactPicker(Context context) {
        // Opens HiddenActivity, which handles the contact pick on this popup's behalf.
        HiddenActivity.launch(context, this);
    }

    public void showPhoneChoices() {
        // Each number becomes one sheet item, all sharing phoneItemListener, which receives the
        // item's position.
        final String[] choiceList = this.phoneNumbers.toArray(new String[this.phoneNumbers.size()]);
        ActionSheetDialog dialog = new ActionSheetDialog(this.context);
        dialog.inflateDefaultLayout();
        dialog.setTitle("选择号码");

        int length = choiceList == null ? 0 : choiceList.length;

        for (int i = 0; i < length; ++i) {
            dialog.addItem(choiceList[i], ActionSheetDialog.SheetItemColor.Gray, this.phoneItemListener);
        }

        dialog.show();
    }

    public final void setupViews(Context context, View contentView, ShareContent content) {
        View viewStatus = contentView.findViewById(R.id.viewStatus);

        // On API 26 and above, the status view gets both a top margin and padding. On API 24 and
        // 25 it gets padding only. Below 24 it is left unchanged.
        if (ComfunHelp.isApiAtLeast26()) {
            StatusBarHelper.setViewTopMargin(viewStatus);
            StatusBarHelper.addStatusBarPadding(viewStatus);
        } else if (ComfunHelp.isApiAtLeast24()) {
            StatusBarHelper.addStatusBarPadding(viewStatus);
        }

        // Image mode shows the title bar and pager and hides the dark backdrop and the cancel row.
        // Its back button runs cancelListener and then closes the window.
        if (content != null && content.imageMode) {
            contentView.findViewById(com.kwad.sdk.R.id.title).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.viewpage).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.black_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.cancelLayout).setVisibility(View.GONE);
            contentView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    closeWindow();
                }
            });
            viewPager = (UltraViewPager) contentView.findViewById(R.id.viewpage);
            viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            viewPager.initIndicator();
            // The dp values become pixels for the current density. For example, at density 3.0,
            // the 6dp radius is 18px, the 20dp bottom margin is 60px and the 3dp padding is 9px.
            viewPager.getIndicator()
                    .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()))
                    .setMargin(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()))
                    .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(0xff000000)
                    .setNormalColor(0xFF888888)
                    .setIndicatorPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
            viewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            viewPager.getIndicator().build();

            // The adapter shares content.bitmaps with buildShareImage, so the page index maps
            // directly to a list index.
            ViewPagerAdapter adapter = new ViewPagerAdapter(context, content.bitmaps);
            viewPager.setAdapter(adapter);
            // A single image hides the page indicator.
            if (content.bitmaps.size() == 1) {
                viewPager.disableIndicator();
            }
        } else {
            contentView.findViewById(com.kwad.sdk.R.id.title).setVisibility(View.GONE);
            contentView.findViewById(R.id.viewpage).setVisibility(View.GONE);
            contentView.findViewById(R.id.black_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.cancelLayout).setVisibility(View.VISIBLE);
            // Outside image mode, a tap on the backdrop closes the window. The cancel button also
            // runs cancelListener first.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWindow();
                }
            });
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    closeWindow();
                }
            });

            View contactView = contentView.findViewById(R.id.pickContactArea);
            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContactPicker(v.getContext());
                }
            });
        }

        TextView tvStatement = (TextView) contentView.findViewById(R.id.tvStatement);
        if (null != tvStatement) {
            // If the statement text contains this marker, a URL span is attached to it. The span
            // points to the policy URL with cAct=4 appended. LinkMovementMethod makes the span
            // respond to taps.
            final String targetText = "《隐私政策》";

            SpannableString spannable = new SpannableString(tvStatement.getText());
            String targetUrl = NewsUrlUtil.appendParam(ShareSdkHelper.getPolicyUrlOrDefault(), "cAct=4");
            SpanUtil.addUrlSpan(spannable, targetText, targetUrl);

            tvStatement.setLinksClickable(true);
            tvStatement.setMovementMethod(LinkMovementMethod.getInstance());
            tvStatement.setText(spannable);
        }
    }

    public void fetchShareContent(int channelId, final GetShareContentCallback callback) {
        // Without network, this returns after a toast, and the callback is never called.
        if (!HttpToolKit.isNetworkAvailable(context)) {
            showNetworkError();
            return;
        }

        this.showProgress();

        final HashMap<String, String> params = new HashMap<String, String>();
        // The server is told which channel is sharing through the "to" parameter, sent together
        // with shareId.
        params.put("to", String.valueOf(channelId));

        DefaultAsynTask task = DefaultAsynTask.createWithParams(context, shareId, params);
        task.start(new DefaultAsynTask.AsynTaskCallback() {
            @Override
            public void onResult(boolean succ, JSONObject data) {
                // The progress dialog is dismissed first, whatever the outcome.
                SharePopupWindow.dismissProgressFor(SharePopupWindow.this);

                boolean result = false;

                String errorMessage = "分享失败，重新发送试试";
                ShareContent shareContent = null;
                try {
                    if (succ && null != data) {
                        // A missing "code" counts as 0, which means success. Any missing title,
                        // text, icon or url makes getString throw, which gives a failure with the
                        // default message. A non-zero code shows the server's "msg". If msg is
                        // also missing, the default message stays.
                        int code = data.optInt("code", 0);
                        if (0 == code) {
                            String title = data.getString("title");
                            String text = data.getString("text");
                            String iconUrl = data.getString("icon");
                            String url = data.getString("url");
                            shareContent = ShareContent.createWebLink(title, text, iconUrl, url);
                            result = true;
                        } else {
                            errorMessage = data.getString("msg");
                        }
                    }
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }

                if (!result) {
                    ToastUtil.makeText(SharePopupWindow.this.context, errorMessage, Toast.LENGTH_SHORT).show();
                }

                // On failure the callback receives false and null.
                if (null != callback) {
                    callback.onResult(result, shareContent);
                }
            }
        });
    }

    /**
     * Replaced on each showProgress call. Only the latest dialog is dismissed.
     */
    public ProgressDialog progressDialog = null;

    public final void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在提交分享");
        progressDialog.setIndeterminate(true);
        // Cancelable, so the user can dismiss it before the request finishes.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public final void dismissProgress() {
        // Tolerates a dialog that was never created or is already hidden.
        if (null == progressDialog)
            return;
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showNetworkError() {
        ToastUtil.makeText(context, "分享失败，请检查网络连接", Toast.LENGTH_LONG).show();
    }

    /**
     * Caches one page view per position in a fixed three-slot array. destroyItem removes nothing,
     * so instantiateItem reuses the cached view for the same position.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        public List<Bitmap> bitmaps;
        public Context context;
        public View[] itemViews = new View[3];

        public ViewPagerAdapter(Context context, List<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        //在ViewPager当中总共需要展示几个页面
        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the right match.
            return view == object;
        }

        @Override
        public int getItemPosition(Object item) {
            return super.getItemPosition(item);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // 页面视图已缓存在 itemViews 中，这里不移除
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View itemView = this.itemViews[position];
            if (null == itemView) {
                LayoutInflater layoutInflater = LayoutInflater.from(this.context);
                itemView = layoutInflater.inflate(R.layout.share_item, null, false);
                this.itemViews[position] = itemView;
            }


            ImageView pic = (ImageView) itemView.findViewById(R.id.image);

            // The bitmap is set again on every call, so a reused view shows the current list
            // entry.
            pic.setImageBitmap(bitmaps.get(position));


            /**将页面视图加入到ViewPager中*/
            try {
                ((ViewPager) container).addView(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bitmap is handed to ZoomImageActivity through its static field. The activity
            // starts only when that bitmap is non-null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ZoomImageActivity.class);
                    ZoomImageActivity.bitmap = bitmaps.get(position);
                    if (ZoomImageActivity.bitmap != null) {
                        context.startActivity(intent);
                    }
                }
            });
            return itemView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
