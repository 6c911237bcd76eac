/*
 * Builds the second locate parameters as two parts. The four required keys, realtime, marsLng,
 * marsLat and inMars, go into the shared string map through chainable setters. jsonPostParams
 * holds the JSON body of Wi-Fi scans, boot time and cell info, and getPostParams returns it.
 */
package com.ralrazo.request.CityInfoByLocation_2_Request;

import com.ralrazo.request.RequestParams;

import java.util.ArrayList;

public class CityInfoByLocation_2_RequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public CityInfoByLocation_2_RequestParams() {
        needParamsList.add("realtime");
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
        needParamsList.add("inMars");
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public CityInfoByLocation_2_RequestParams setInMars(int inMars) {
        // The int is stored as text, so setInMars(1) puts "1" in the map.
        requestParamsMap.put("inMars", inMars + "");
        return this;
    }

    public CityInfoByLocation_2_RequestParams setMarsLat(String marsLat) {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

    public CityInfoByLocation_2_RequestParams setMarsLng(String marsLng) {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }

    public CityInfoByLocation_2_RequestParams setRealtime(boolean realtime) {
        // The boolean becomes "true" or "false" through string concatenation.
        requestParamsMap.put("realtime", realtime + "");
        return this;
    }

    public static class JsonPostParams {
        /**
         * The constructor leaves both lists null; callers must create them before adding entries.
         */
        public ArrayList<WifiInfos> wifiInfos;
        public long boottime;
        public ArrayList<CellInfos> cellInfos;

        public static class WifiInfos {
            public long time;
            public String mac;
            public int rssi;
        }

        public static class CellInfos {
            public CurrentCell currentCell;

            public static class CurrentCell {
                public int mcc;
                public int mnc;
                public long cellId;
                public int rat;
                public int rssi;
                public int lac;
            }
        }
    }
}
