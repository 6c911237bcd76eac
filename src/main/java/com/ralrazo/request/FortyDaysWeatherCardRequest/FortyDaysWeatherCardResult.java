/*
 * Models the forty-days card response: a code and reqid, plus a result whose items arrive untyped
 * and are later sorted into card subclasses by their type field.
 */
package com.ralrazo.request.FortyDaysWeatherCardRequest;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class FortyDaysWeatherCardResult extends RequestResult {

    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            /**
             * Left as a raw List so every element keeps all of its JSON fields until loadResponse
             * re-parses it by type.
             */
            public List item;
            /**
             * Transient, so Gson skips it when parsing. It starts empty, and only loadResponse
             * fills it with the typed items.
             */
            public transient ArrayList<Item> itemList = new ArrayList<>();

            public static class Item extends BaseCardData{
                public int type;
            }

            public static class Item_Type_202 extends Item{
                public ArrayList<SubItem> subItem;
                public TitleArea titleArea;

                public static class SubItem {
                    public String textLine1;
                    public String textLine2;
                    public String textLine3;
                }

                public static class TitleArea {
                    public String act;
                    public boolean hasMore;
                    public String moreText;
                    public String title;
                }
            }

            /**
             * Types 4001, 4002 and 4003 reuse the Daily entries of the forty-days info result and
             * the TitleArea of type 202.
             */
            public static class Item_Type_4001 extends Item {
                public Content content;
                public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> daily;
                public boolean paddingEnable;
                public Item_Type_202.TitleArea titleArea;

                public static class Content {
                    public String contentLine1;
                    public String contentLine2;
                }
            }

            /**
             * Unlike 4001, content here is a list of line pairs rather than a single pair.
             */
            public static class Item_Type_4002 extends Item {
                public ArrayList<Content> content;
                public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> daily;
                public boolean paddingEnable;
                public Item_Type_202.TitleArea titleArea;

                public static class Content {
                    public String contentLine1;
                    public String contentLine2;
                }
            }

            /**
             * Carries no content block, only the daily entries, the padding flag and the title
             * area.
             */
            public static class Item_Type_4003 extends Item {
                public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> daily;
                public boolean paddingEnable;
                public Item_Type_202.TitleArea titleArea;
            }
        }
    }
}
