/*
 * Response model for weather warnings: a list of items, each with text, images, defence guidance,
 * publish time and a level scale.
 */
package com.ralrazo.request.WarningRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class WarningResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            /**
             * 一条预警；levelColors 为各级颜色，levelIndex 为当前级别的位置
             */
            public static class Items {
                public String title;
                public String content;
                public String icon;
                public String bgImg;
                public String defend; // 防御指南
                public String pubtime;
                /**
                 * Index of the current level in levelColors; with four colors, 2 selects the
                 * third. It is not range-checked here.
                 */
                public int levelIndex;
                public ArrayList<String> levelColors;
            }
        }
    }
}
