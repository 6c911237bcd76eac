package com.ralrazo.utils;

public class NewListUtil
{

    // 根据传进来的参数名获取相对应的值
    public static String getQueryParam(String url, String param)
    {
        // Returns the value of the first pair named param, with "param=" removed, or "" when
        // none does. Without '?', indexOf gives -1, so the whole url is parsed as the query.
        String value = "";
        String query = url.substring(url.indexOf("?") + 1);
        String[] pairs = query.split("&");
        for (String pair : pairs)
        {
            if (pair.startsWith(param + "="))
            {
                value = pair.replace(param + "=", "");
                break;
            }
        }

        return value;
    }
}
