/*
 * Provides the base data for the health-daily cards and the loader that fetches their content.
 * HealthDailyData keeps the request URL and a type chosen from the style, and takes its date from
 * bindData. HealthDailyDataLoader.load reports the start at once and sends the request through
 * requestHealthData, which turns responses without a result or fetchUrl into failures. On success
 * it stores the result and then notifies whichever listener is currently in its field.
 */
package com.ralrazo.model.almanac.health;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequest;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequestParams;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;
import com.ralrazo.utils.DateInfoFormatterUtil;

public class HealthDailyData extends BaseCalendarCardData {

    public String url;

    public HealthDailyData(String url) {
        this(url, 0);
    }

    public HealthDailyData(String url, int style) {
        this.url = url;
        // Style 1 selects type 11500; any other value, including the default 0, selects 1150.
        if (style == 1) {
            this.type = 11500;
        } else {
            this.type = 1150;
        }
    }

    @Override
    public void bindData(DateInfo dateInfo, YjcInfo day) {
        // Only the date is kept; the YjcInfo argument is not used here.
        setDateInfo(dateInfo);
    }

    public String getUrl() {
        return url;
    }

    public static class HealthDailyDataLoader {

        /**
         * The callbacks read this field when a response arrives, not at the time load was called.
         * So clearListener, or a later load, decides who receives a pending response, if anyone.
         */
        public HealthDailyData.LoadHealthDataListener listener;

        public HealthDailyResult.Response.Result result;

        private static HealthDailyData.LoadHealthDataListener getListener(HealthDailyDataLoader healthDailyDataLoader) {
            return healthDailyDataLoader.listener;
        }

        public void clearListener() {
            this.listener = null;
        }

        public final String formatDate(DateInfo d) {
            if (d != null) {
                return DateInfoFormatterUtil.formatDate(d);
            }
            // A null date is sent as the literal text null instead of failing.
            return "null";
        }

        private static HealthDailyResult.Response.Result storeResult(HealthDailyDataLoader healthDailyDataLoader,
                HealthDailyResult.Response.Result resultP) {
            healthDailyDataLoader.result = resultP;
            return healthDailyDataLoader.result;
        }

        public HealthDailyResult.Response.Result getResult() {
            return result;
        }

        public void load(String baseUrl, DateInfo dateInfo, LoadHealthDataListener listener) {
            this.listener = listener;
            // onLoadStart is called synchronously before the request is sent, so the listener sees
            // the start before any result.
            listener.onLoadStart();
            requestHealthData(baseUrl, dateInfo, new HealthDailyRequest.HealthDailyOnResponseListener() {

                @Override
                public void onRequestFail(HealthDailyResult t) {
                    if (getListener(HealthDailyDataLoader.this) != null) {
                        getListener(HealthDailyDataLoader.this).onLoadFail();
                    }
                }

                @Override
                public void onRequestSuccess(HealthDailyResult healthDailyResult) {
                    if (getListener(HealthDailyDataLoader.this) != null) {
                        HealthDailyResult t = healthDailyResult;
                        // t.response.result is non-null here because requestHealthData forwards
                        // only successes with a response, a result and a non-empty fetchUrl. It is
                        // stored before onLoadSuccess so the listener can read it through
                        // getResult.
                        storeResult(HealthDailyDataLoader.this, t.response.result);
                        getListener(HealthDailyDataLoader.this).onLoadSuccess();
                    }
                }
            });
        }

        public final void requestHealthData(String healthUrl, DateInfo dateInfo,
                final HealthDailyRequest.HealthDailyOnResponseListener listener) {
            HealthDailyRequest healthDailyRequest = new HealthDailyRequest();
            HealthDailyRequestParams dailyRequestParams = new HealthDailyRequestParams();
            dailyRequestParams.setShowDate(formatDate(dateInfo));
            healthDailyRequest.setUrl(healthUrl);
            healthDailyRequest.requestBackground(dailyRequestParams, new HealthDailyRequest.HealthDailyOnResponseListener() {
                @Override
                public void onRequestFail(HealthDailyResult t) {
                    listener.onRequestFail(t);
                }

                @Override
                public void onRequestSuccess(HealthDailyResult t) {
                    if (t != null && t.response != null && t.response.result != null && !TextUtils.isEmpty(t.response.result.fetchUrl)) {
                        listener.onRequestSuccess(t);
                    } else {
                        // Responses missing a result or fetchUrl are reported as failures, and t
                        // may be null here.
                        listener.onRequestFail(t);
                    }
                }
            });
        }
    }

    public static interface LoadHealthDataListener {

        void onLoadFail();

        void onLoadSuccess();

        public void onLoadStart();
    }
}
