/*
 * Holds the parsed config reply: result maps each requested dotted path onto a field, with plain
 * strings for the two ad ids, an XmlyParam for the speech alarm, and miConfig with a flag and a
 * list of ad id pairs.
 */
package com.ralrazo.request.ConfigFieldsRequest;

import com.google.gson.annotations.SerializedName;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class ConfigFieldsResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        /**
         * 键为请求时的字段路径
         */
        public static class Result {
            /**
             * SerializedName is needed because the keys contain dots, which Java field names
             * cannot.
             */
            @SerializedName("himalaya.mainAudioList.dalnenoAdPid")
            public String himalaya_mainAudioList_dalnenoAdPid;
            @SerializedName("himalaya.playingPage.dalnenoAdPid")
            public String himalaya_playingPage_dalnenoAdPid;
            @SerializedName("himalaya.speechAlarm")
            public XmlyParam himalaya_speechAlarm;
            /**
             * Has no annotation, so Gson matches it to a key named exactly miConfig.
             */
            public MiConfig miConfig;

            public static class MiConfig {
                public boolean limitAdClickArea;
                public ArrayList<XiaomiAd> xiaomiAd;

                public static class XiaomiAd {
                    public String originalAdId;
                    public String xiaomiAdId;
                    public boolean nativeBannerAd;
                }
            }
        }
    }
}
