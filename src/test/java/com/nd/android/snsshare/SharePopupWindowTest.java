package com.nd.android.snsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.peltaren.calendar.UI.huangli.LunarHourDetailActivity;
import com.ralrazo.UI.R;
import com.ralrazo.UI.StartApp;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.share.ZoomImageActivity;
import com.ralrazo.cui.CUIShareImpl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    private static ViewGroup channels(Activity aty) {
        PopupWindow popup = shadowOf(aty.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.layout_shareChannels);
    }

    private static Intent sharedThroughChooser(Activity aty) {
        ViewGroup channels = channels(aty);
        channels.getChildAt(channels.getChildCount() - 1).performClick(); // 更多分享
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(aty).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void settingsAndLunarHourShareTheirImageAndAWebLinkGoesOutWithTitleAndAddress() throws Exception {
        UISettingAty aty = Robolectric.buildActivity(UISettingAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        aty.findViewById(R.id.setting_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        channels(aty).getChildAt(0).performClick(); // 微信好友: the share image is built, WeChat is absent
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.shownToastCount() > 0);

        View image = shadowOf(aty.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.image);
        ((View) image.getParent()).performClick();
        assertEquals(ZoomImageActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());

        Intent shared = sharedThroughChooser(aty);
        assertEquals("image/jpeg", shared.getType());
        byte[] head = new byte[2]; // the bytes sent are JPEG's: FF D8
        aty.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM)).read(head);
        assertEquals(0xFFD8, (head[0] & 0xFF) << 8 | head[1] & 0xFF);

        // the lunar hours page shares the hour list it shows (#main_area); Weibo is absent, as the Weibo SDK answers
        LunarHourDetailActivity hours = Robolectric.buildActivity(LunarHourDetailActivity.class).setup().get();
        assertTrue(StartApp.runMainLooperUntil(() -> hours.adapter.getData().size() == 12, 10));
        hours.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView page = shadowOf(hours.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.image);
        assertEquals(hours.recyclerView.getHeight(), ((BitmapDrawable) page.getDrawable()).getBitmap().getHeight()); // the hour list
        channels(hours).getChildAt(2).performClick(); // 新浪微博
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装新浪微博", ShadowToast.getTextOfLatestToast());
        Intent hourImage = sharedThroughChooser(hours);
        assertEquals("image/jpeg", hourImage.getType());
        assertTrue(hourImage.getStringExtra(Intent.EXTRA_TEXT).contains("时值神"));

        // a web page's share (TqWeb, BaseJavaScript) anchors the panel on the page's activity
        new CUIShareImpl().shareWebPage(aty, "标题", "文案", "https://www.example.com/a", null, null);
        Intent send = sharedThroughChooser(aty);
        assertEquals("text/plain", send.getType());
        assertEquals("标题\n文案 https://www.example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // 放大的分享图转屏后仍在；点图关闭后放掉
    @Test
    public void theZoomedImageStaysAfterARotationAndGoesWhenClosed() {
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ZoomImageActivity.bitmap = image;
        ActivityController<ZoomImageActivity> zoom = Robolectric.buildActivity(ZoomImageActivity.class).setup().recreate();
        assertFalse(zoom.get().isFinishing());
        assertSame(image, ((BitmapDrawable) zoom.get().photoView.getDrawable()).getBitmap());
        zoom.get().photoView.performClick();
        zoom.pause().stop().destroy();
        assertNull(ZoomImageActivity.bitmap);
    }

    // 渠道分享进入编辑页：文案填好待用户修改，不自动发出、不自动关闭
    @Test
    public void theShareEditorWaitsWithTheTextForTheUser() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShareChannelByShareSDK weibo = new ShareChannelByShareSDK(app, "SinaWeibo", "com.sina.weibo", 1, "新浪微博", 0, false);
        SNSEditWeiBo.start(app, ShareContent.createWebLink("标题", "今日宜出行", null, null), weibo, false, false);
        SNSEditWeiBo editor = Robolectric.buildActivity(SNSEditWeiBo.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        assertEquals("今日宜出行", editor.blogEditText.getText().toString());
    }
}
