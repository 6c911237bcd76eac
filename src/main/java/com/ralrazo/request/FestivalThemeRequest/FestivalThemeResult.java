/*
 * Holds the holiday theme decoded from JSON: a result containing one theme object. The theme ties
 * a holiday id and a start and end time, kept as raw strings, to a set of menu icons, an app icon,
 * a loading background, a bottom bar and a font color. Each menu icon and the font color also have
 * a matching "Selected" field.
 */
package com.ralrazo.request.FestivalThemeRequest;

import com.ralrazo.request.RequestResult;

public class FestivalThemeResult extends RequestResult {

    /**
     * Null until loadResponse runs.
     */
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            /**
             * Null when the body carries no theme key.
             */
            public Theme theme;
            public static class Theme {
                public int holidayId;
                /**
                 * Kept as the raw strings from the JSON. Nothing here parses them.
                 */
                public String startTime;
                public String endTime;

                public String weatherMenuIcon;
                public String infoMenuIcon;
                public String videoMenuIcon;
                public String serviceMenuIcon;
                public String almanacMenuIcon;
                public String appIcon;
                public String loadingBottomBg;
                public String bottomMenuBar;
                public String menuFontColor;

                /**
                 * Each Selected field pairs with the same-named field above it.
                 */
                public String weatherMenuIconSelected;
                public String infoMenuIconSelected;
                public String videoMenuIconSelected;
                public String serviceMenuIconSelected;
                public String almanacMenuIconSelected;
                public String menuFontColorSelected;

            }
        }
    }
}
