/*
 * Static helpers for building and reading URL query strings, encoding parameters, turning small
 * numbers into Chinese numerals, and parsing or splitting strings that may be null.
 */
package com.dalneno.health.request;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class StringUtil {
    private static String[] ChineseNumber = {"一","二","三","四","五","六","七","八","九"};

    public static void appendAttrValue(StringBuffer url, String key, String... values) {
        // Nothing is appended if the key is already a parameter. Otherwise each value becomes its
        // own pair, so "a.com" with key "k" and values "1","2" becomes "a.com?k=1&k=2".
        if (url.indexOf("?" + key + "=") == -1 && url.indexOf("&" + key + "=") == -1) {
            for (String value : values) {
                if (url.indexOf("?") == -1) {
                    url.append("?");
                } else {
                    url.append("&");
                }
                url.append(key);
                url.append("=");
                url.append(value);
            }
        }
    }

    public static String encodeUrlParams(String param) {
        if(!TextUtils.isEmpty(param)){
            try {
                // URLEncoder turns spaces into "+", which is rewritten to %20; a literal plus is
                // already %2B, so only spaces change. Null or empty input, or a failed encoding,
                // gives an empty string.
                return URLEncoder.encode(param, "UTF-8").replaceAll("\\+","%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String numberToChineseNumber(int number){

        if(number==0){
           return "零";
        }

        // Only 1 to 99 are converted; negatives and larger values come back as plain digits. For
        // 35, firstPos 3 and secondPos 5 give 三十五, while 10 gives 十 and 15 gives 十五.
        if(number<1||number>99){
            return String.valueOf(number);
        }

        int firstPos = number/10;
        int secondPos = number%10;

        StringBuffer sb = new StringBuffer();
        if(firstPos>1){
            sb.append(ChineseNumber[firstPos-1]);
            sb.append("十");
        }else if(firstPos==1){
            sb.append("十");
        }

        if(secondPos!=0){
            sb.append(ChineseNumber[secondPos-1]);
        }

        return sb.toString();
    }


    public static int safeInt(String str) {
        try {
            // Null, non-numeric or out-of-int-range text throws NumberFormatException and yields
            // 0.
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String[] splitSpace(String str) {
        if (str == null) {
            return null;
        }
        str = str.trim();
        if ("".equals(str)) {
            return new String[] {
                str
            };
        }
        char[] chars = str.toCharArray();
        char firstChar = chars[0];
        LinkedList<String> list = new LinkedList<String>();
        int offset = 0;
        // Each space ends the current piece and starts the next one at that space, so pieces after
        // the first keep a leading space: "a b c" gives "a", " b", " c".
        for (int i = 1; i < chars.length; i++) {
            if (chars[i] == ' ') {
                if (firstChar != ' ') {
                    String piece = new String(chars, offset, i - offset);
                    list.add(piece);
                }
                offset = i;
            }
        }
        // Text with no space comes back as a one-element array holding the trimmed string.
        if (offset == 0) {
            return new String[] {
                str
            };
        } else {
            String piece = new String(chars, offset, chars.length - offset);
            list.add(piece);
            return list.toArray(new String[list.size()]);
        }
    }

    public static String safeString(String str) {
        return str == null ? "" : str;
    }
    

    public static Map<String, String> splitQuery(String url) throws UnsupportedEncodingException {
        return splitQuery(Uri.parse(url));
    }

    public static Map<String, String> splitQuery(Uri uri) throws UnsupportedEncodingException {
        // A null uri or a URL without a query yields null rather than an empty map.
        if (uri == null) {
            return null;
        }
        String query = uri.getQuery();
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // A pair with no "=" maps its decoded key to an empty value. Repeated keys keep the
            // last value but stay where the key first appeared.
            if (idx == -1) {
                query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

}
