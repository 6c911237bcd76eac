/*
 * Checks responses from the hijack-check endpoint and, when one looks tampered, retries the
 * request at an address looked up through HTTP DNS, reporting each stage to analytics.
 * redirectIfHijacked is the entry point. It looks for a tqsid header on the original response;
 * when the header is absent it reports the event, resolves the host via resolveDns and
 * fetchString, rebuilds the URL and re-executes the original request with the caller's client.
 * Fetch and reporting failures are printed rather than thrown; only an IOException from the
 * retried call reaches the caller.
 */
package com.nd.calendar.communication.http;

import android.content.Context;
import android.text.TextUtils;

import com.jalveDex.CUIProxy;
import com.nd.analytics.NdAnalytics;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 防劫持算法
 */
public class AntiHijackingUtil {

    private static final String TENCENTS_HTTPDNS_SERVER_ADDRESS = "http://119.29.29.29/d?dn=";
    /**
     * Public and mutable. Only URLs that start with this prefix are checked, and setting it to
     * empty disables the check entirely.
     */
    public static String hijackCheckUrl = "https://service.example/api/?act=104";

    //解析Dns
    public static String resolveDns(String host) {
        String result = "";

        // The host is appended as the query value of the DNS endpoint. The raw response text is
        // returned, or empty if the request throws IOException.
        String host_server =  TENCENTS_HTTPDNS_SERVER_ADDRESS + host;
        result = fetchString(host_server);

        return result;
    }

    public static String fetchString(String url) {
        StringBuffer buffer = new StringBuffer();
        // Creates a new client per call, passing 30 000 ms.
        OkHttpClient okHttpClient = OkHttpClientUtil.createClient(30*1000L);
        Request request= null;
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type","application/json")
                    .addHeader("Content-Encoding","UTF-8")
                    .get()
                    .build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            // A non-200 status is reported as event 520105, but the body is still read and
            // returned.
            if (response.code() != HttpURLConnection.HTTP_OK){
                reportEvent(CUIProxy.getContext(), 520105);

            }
            buffer.append(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    public static void redirectIfHijacked(String url, Response originResponse,OkHttpClient okHttpClient) throws IOException {
        if (!TextUtils.isEmpty(hijackCheckUrl) && url.startsWith(hijackCheckUrl)) {
            // A non-empty tqsid header marks the response as genuine, and nothing more is done.
            String tqsid = originResponse.header("tqsid", null);
            if (!TextUtils.isEmpty(tqsid)) {
                //返回值 tqsid=string正常,
                return;
            }

            //上报 防劫持算法生效
            Context context = CUIProxy.getContext();
            reportEventWithData(context, 520103, url);

            UrlParse urlparse = new UrlParse(url);
            String domain = urlparse.getHost();
            String result = AntiHijackingUtil.resolveDns(domain);
            if (!TextUtils.isEmpty(result)) {
                // Only the first entry of a semicolon-separated answer is used, e.g. "a;b" gives
                // "a".
                String[] httpdns = result.split(";");
                if (httpdns != null && httpdns.length > 0) {
                    String ip = httpdns[0];
                    int slashIndex = url.indexOf("//");
                    int hostStart = slashIndex + 2;
                    String hostStr = url.substring(0, hostStart);
                    String urlStr = url.substring(hostStart, url.length());
                    String finalUrl = hostStr + ip + "/" + urlStr;
                    Request request = originResponse.request();

                    // The original request is copied, so its method, headers and body carry over
                    // and only the URL changes.
                    request =   request.newBuilder()
                            .url(finalUrl)
                            .build();
                    //处理重定向的请求
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    if (response.code() == HttpURLConnection.HTTP_OK){
                        //成功防劫持
                        reportEvent(context, 520104);
                    }
                }
            }

        }
    }

    public static void reportEvent(Context context, int eventId){
        try {
            // Analytics errors are printed and swallowed, so reporting never interrupts the
            // network flow.
            NdAnalytics.onEvent(context, eventId);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportEventWithData(Context context, int eventId,String label){
        try {
            NdAnalytics.onEvent(context, eventId,label);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
