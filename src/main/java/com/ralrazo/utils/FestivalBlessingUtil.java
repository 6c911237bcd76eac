/*
 * Shows festival icons and fetches blessing and greeting entries from the server. loadBlessings
 * runs a background request and passes each entry with a non-empty icon to a FestivalInterrupt
 * callback. setBlessingIconAndOnClick makes an ImageView visible, loads its image from a URL, and
 * attaches a FestivalBlessingClick. That click handler records an analytics event and opens the
 * jump URL. showBlessingIcon is an alias.
 */
package com.ralrazo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingRequest;
import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingRequestParams;
import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingResult;
import com.ralrazo.utils.image.ImageUtil;

public class FestivalBlessingUtil {
    public static void setBlessingIconAndOnClick(ImageView iconView, String imgUrl, String jumpUrl, int eventId) {
        if (iconView == null) {
            return;
        }
        Context context = iconView.getContext();
        if (context == null) {
            return;
        }
        // Stops unless the view's context is an Activity that is not destroyed, so no listener or
        // image load is attached to a finished screen.
        if (!(context instanceof Activity)) return;
        if (((Activity) context).isDestroyed()) return;
        iconView.setVisibility(View.VISIBLE);
        iconView.setOnClickListener(new FestivalBlessingClick(eventId,jumpUrl));
        ImageUtil imageUtil = ImageUtil.withView(iconView);
        imageUtil.setUrl(imgUrl);
        imageUtil.into2(iconView);
    }

    public interface FestivalInterrupt {
        void onBlessingLoaded(FestivalBlessingAndGreetingResult.Response.Result.Blessings blessings);

        void onGreetingLoaded(FestivalBlessingAndGreetingResult.Response.Result.Greetings greetings);
    }

    /**
     * Callbacks fire once per usable entry: blessings first, then greetings, each in list order. A
     * null response, result or list fires none of them. Failures are not forwarded, so the
     * callback never learns that a request failed.
     */
    public static void loadBlessings(final FestivalInterrupt festivalInterrupt) {
        FestivalBlessingAndGreetingRequestParams params = new FestivalBlessingAndGreetingRequestParams();
        FestivalBlessingAndGreetingRequest request = new FestivalBlessingAndGreetingRequest();
        request.requestBackground(params, new FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingOnResponseListener() {
            @Override
            public void onRequestSuccess(FestivalBlessingAndGreetingResult requestRespData) {
                if (requestRespData == null
                        || requestRespData.response == null
                        || requestRespData.response.result == null) {
                    return;
                }

                if (requestRespData.response.result.blessings != null) {
                    for (int i = 0; i < requestRespData.response.result.blessings.size(); i++) {
                        FestivalBlessingAndGreetingResult.Response.Result.Blessings blessingsData =
                                requestRespData.response.result.blessings.get(i);
                        // Entries without an icon are skipped because there would be nothing to
                        // display.
                        if (blessingsData == null || TextUtils.isEmpty(blessingsData.icon)) {
                            continue;
                        }
                        festivalInterrupt.onBlessingLoaded(blessingsData);
                    }
                }

                if (requestRespData.response.result.greetings != null) {
                    for (int i = 0; i < requestRespData.response.result.greetings.size(); i++) {
                        FestivalBlessingAndGreetingResult.Response.Result.Greetings greetingsData =
                                requestRespData.response.result.greetings.get(i);
                        if (greetingsData == null || TextUtils.isEmpty(greetingsData.icon)) {
                            continue;
                        }
                        festivalInterrupt.onGreetingLoaded(greetingsData);
                    }
                }

            }

            @Override
            public void onRequestFail(FestivalBlessingAndGreetingResult requestRespData) {

            }
        });
    }


    /**
     * Holds the analytics event id and jump target for one icon. An eventId of 0 means no event is
     * submitted.
     */
    public static class FestivalBlessingClick implements View.OnClickListener {
        public int eventId;
        public String jumpUrl;

        public FestivalBlessingClick(int eventId,String jumpUrlNew) {
            this.eventId=eventId;
            this.jumpUrl = jumpUrlNew;
        }

        @Override
        public void onClick(View v) {
            Context cnThis = v.getContext();
            if (eventId != 0)
                Analytics.submitEvent(cnThis, eventId);
            // createIntentFromUrl may return null, in which case the click does nothing beyond the
            // analytics event.
            Intent intent = JumpUrlControl.createIntentFromUrl(cnThis, jumpUrl);
            if (intent != null) cnThis.startActivity(intent);
        }
    }

    public static void showBlessingIcon(ImageView iconView, String imgUrl, String jumpUrl, int eventId) {
        setBlessingIconAndOnClick(iconView, imgUrl, jumpUrl, eventId);
    }
}
