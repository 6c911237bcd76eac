/*
 * Calls WxShareActivity's handler for messages shown from WeChat directly, and checks the toast.
 * Only a message that carries a WXAppExtendObject shows its extInfo; any other message shows
 * nothing.
 */
package com.dalneno.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxShareActivityTest {

    @Test
    public void sharedAppMessageShowsItsExtraInfoAndOtherMessagesNothing() {
        WxShareActivity activity = Robolectric.buildActivity(WxShareActivity.class).create().get();

        // Neither a message with no media object nor a null message raises a toast.
        activity.onShowMessageFromWXReq(new WXMediaMessage());
        activity.onShowMessageFromWXReq(null);
        assertNull(ShadowToast.getLatestToast());

        WXMediaMessage message = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "今日宜出行";
        message.mediaObject = extend;
        // The extInfo text becomes the toast.
        activity.onShowMessageFromWXReq(message);
        assertEquals("今日宜出行", ShadowToast.getTextOfLatestToast());
    }
}
