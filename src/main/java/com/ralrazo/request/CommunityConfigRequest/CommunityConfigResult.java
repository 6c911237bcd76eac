/*
 * Holds the parsed config reply: a code, a request id, and a result that groups two banner
 * sections, report type names, a watermark URL and an agreement URL. Unlike the other community
 * replies here, it carries no error field.
 */
package com.ralrazo.request.CommunityConfigRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CommunityConfigResult extends RequestResult {

    public CommunityConfigResult.Response response;

    public static class Response {

        public int code;

        public String reqid;

        public Result result;

        public static class Result {

            public SceneBannerAd sceneBannerAd;

            public Report report;

            public Image image;

            public Agreement agreement;

            public SceneDetailBannerAd sceneDetailBannerAd;

            /**
             * The detail banner carries only dalnenoAdPid, while SceneBannerAd also has a
             * fetchUrl.
             */
            public static class SceneDetailBannerAd {

                public String dalnenoAdPid;

            }

            public static class SceneBannerAd {

                public String dalnenoAdPid;

                public String fetchUrl;

            }

            public static class Report {
                public ArrayList<String> typeNames;
            }

            public static class Image {
                public String watermarkUrl;
            }

            public static class Agreement {
                public String communityUrl;
            }

        }

    }

}
