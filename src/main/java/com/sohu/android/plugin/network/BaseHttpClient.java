package com.sohu.android.plugin.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.utils.Encoder;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.UrlBuilder;
import com.sohu.android.plugin.utils.UrlParameterMultimap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A HttpClient makes http GET/POST/STREAM request to a specific URL, and returns deserialized result the caller wants.<br/>
 * <p>A http request will be executed by a Java {@link Executor}. You can set a executor to a HttpClient by {@link #setExecutor(Executor)}.</p>
 * <pre>
 *  The HttpClient has a default threadpool to execute any request. It's core thread count is
 *  one more than the number of available cores and the maximal number of threads allowed to
 *  create in the pool is twice the number of available cores plus one.</pre>
 * <p><b>IMPORTANT:</b> {@link HttpSuccessCallBack} and {@link HttpErrorCallBack} are running on the executor's threads,
 * if you want to run these on UI thread, please set a handler to HttpClient.
 * You can set a handler to a HttpClient by {@link #setHandler(android.os.Handler)} and get handler by {@link #getHandler()}.</p>
 * <p><b>IMPORTANT:</b>, BaseHttpClient only support http GET/POST/STREAM requests.</p>
 */
public class BaseHttpClient {

    // default executor
    private static Executor defaultExecutor;

    private static Executor streamExecutor;

    /**
     * The static block has already run before any instance exists, so this is never null at
     * construction.
     */
    private Executor executor = defaultExecutor;

    private Handler handler;
    private String userAgent;

    private Map<String, String> commonParams;

    static {
        // One thread: stream requests (downloads, bitmaps) run one at a time in submission order.
        streamExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new ThreadFactory() {
                    private final AtomicInteger counter = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "HttpClientStreamThread." + counter.getAndIncrement());
                    }

                }, new ThreadPoolExecutor.CallerRunsPolicy());

        int numberOfCores = Runtime.getRuntime().availableProcessors();
        // The queue holds Integer.MAX_VALUE tasks and ThreadPoolExecutor only adds threads beyond
        // the core count when the queue is full. In practice the pool stays at numberOfCores + 1
        // threads, and CallerRunsPolicy only applies once the queue is full or the pool is shut
        // down.
        defaultExecutor = new ThreadPoolExecutor(numberOfCores + 1, numberOfCores * 2 + 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(
                Integer.MAX_VALUE), new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "HttpClientThread." + counter.getAndIncrement());
            }

        }, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public BaseHttpClient() {
        userAgent = System.getProperty("http.agent");
        // Example: with http.agent "Dalvik/2.1.0" this gives "Dalvik/2.1.0 SohuNewsSDK/33". With
        // no property it starts with a space.
        userAgent = (userAgent == null ? "" : userAgent) + " SohuNewsSDK/" + 33;
        commonParams = new HashMap<String, String>();
        commonParams.put("rt", "json");
        commonParams.put("u", "8");
    }

    public static String getStringFromCon(URLConnection urlcon) throws IOException {
        InputStream inputStream = urlcon.getInputStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte ch[] = new byte[8 * 1024];
        int length;
        // Reading stops when read returns 0 or -1. The bytes are always decoded as UTF-8, whatever
        // charset the response declares.
        while ((length = inputStream.read(ch)) > 0) {
            byteArrayOutputStream.write(ch, 0, length);
        }
        byte[] data = byteArrayOutputStream.toByteArray();
        return new String(data, "UTF-8");

    }

    /**
     * Makes http GET request, runs request on other thread and delivers request results on the executor's thread
     * or on the handler's thread if a handler is set.
     *
     * @param url             The requested http url.
     * @param params          The request http rul params.
     * @param headers         Http header to be add to http request.
     * @param mapper          A http response mapper,that mapes http stream response to entity you want.
     * @param successCallBack A http success call back.
     * @param errorCallBack   A http exception call back.
     * @param <T>             A generic param for request.
     */
    public <T> void GET(String url, Map<String, String> params, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        REQUEST(new Request<T>(url, Request.HTTP_GET, params, null, headers, mapper, successCallBack, errorCallBack, null));
    }

    public <T> void POST(String url, Map<String, String> params, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        Request<T> request = new Request<T>(url, Request.HTTP_POST, params, null, headers, mapper, successCallBack, errorCallBack, null);
        REQUEST(request);
    }

    public <T> void REQUEST(final Executor executor, final Request<T> request) {

        // Callbacks run on the executor's thread unless a handler is set; then only the callback
        // is posted, while the request itself still runs on the executor.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final Object result = executeConnection(request);
                    // With no success callback the result is dropped, though the request still
                    // runs.
                    if (request.successCallBack == null) {
                        return;
                    }
                    if (handler == null) {
                        request.successCallBack.onResponse(request.url, (T) result);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.successCallBack.onResponse(request.url, (T) result);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (request.errorCallBack == null) {
                        return;
                    }
                    if (handler == null) {
                        request.errorCallBack.onException(request.url, e);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.errorCallBack.onException(request.url, e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Makes http streaming request,and maps http stream result bytes to a custom object by mapper.
     *
     * @param url             The requested url.
     * @param mapper          A mapper to map http result stream to custom object.
     * @param successCallBack A call back running when the request is success.
     * @param errorCallBack   A callBack running when exception occurs.
     */
    public <T> void STREAM(URL url, String httpMethod, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        // httpMethod is not used; stream requests are always sent as GET.
        Request<T> request = new Request<T>(url, Request.HTTP_GET, null, null, null, mapper, successCallBack, errorCallBack, null);
        REQUEST(streamExecutor, request);
    }

    public Map<String, String> commonNameValuePairs() {
        // Returns a copy, so callers can add to it without changing the defaults of this client.
        return new HashMap<String, String>(commonParams);
    }

    public void downloadFileToPath(URL url, String path, HttpSuccessCallBack<File> successCallBack, HttpErrorCallBack errorCallBack) {
        // No progress callback is attached to the download.
        STREAM(url, BaseHttpClient.Request.HTTP_GET, new FileHttpMapper(path, null), successCallBack, errorCallBack);
    }


    public void getBitmap(URL url, HttpSuccessCallBack<Bitmap> successCallBack, HttpErrorCallBack errorCallBack) {
        STREAM(url, BaseHttpClient.Request.HTTP_GET, new HttpResponseMapper<Bitmap>() {
            @Override
            public Bitmap mapEntity(HttpURLConnection urlCon) throws Exception {
                // 8388608 bytes is 8 * 1024 * 1024. An unknown length (-1) passes this check.
                if (urlCon.getContentLength() > 8388608) {
                    throw new RuntimeException("img file size is too large.supporting max size is 8M");
                }
                // decodeStream returns null when the data cannot be decoded, and that null is
                // passed to the success callback.
                return BitmapFactory.decodeStream(urlCon.getInputStream());
            }
        }, successCallBack, errorCallBack);

    }

    /**
     * Call this method to get this HttpClient's handler.
     * By default, this HttpClient has no handler, so when your http callbacks are called, it's on the thread that executes the request.
     * */
    public Handler getHandler() {
        return handler;
    }

    public JSONObject getJSONObject(URLConnection urlCon) throws IOException, JSONException {
        String buf = getString(urlCon);
        return new JSONObject(buf);
    }

    public JSONArray getJsonArray(URLConnection urlCon) throws JSONException, IOException {
        String buf = getString(urlCon);
        return new JSONArray(buf);
    }

    public String getString(URLConnection urlCon) throws IOException {
        return getStringFromCon(urlCon);
    }

    public Request newGetRequest(String url, Map<String, String> params) {
        return new Request<>(url, "GET", params, null, null, null, null, null, null);
    }

    public Request newPostRequest(String url, Map<String, String> params) {
        return new Request<>(url, "POST", params, null, null, null, null, null, null);
    }

    public Request newRequest(String url, String httpMethod, Map params) {
        return new Request<>(url, httpMethod, params, null, null, null, null, null, null);
    }

    /**
     * This method will build url  based the arg urlString and namedParams
     */
    public URL newUrl(String urlString, Map<String, String> namedParams) {
        UrlBuilder builder = UrlBuilder.fromString(urlString);
        if (namedParams != null) {
            for (Map.Entry<String, String> entry : namedParams.entrySet()) {
                builder.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.toUrl();
    }

    public URL newUrl(String urlString, String query) {
        UrlBuilder builder = UrlBuilder.fromString(urlString);
        if (query != null) {
            builder.withQuery(query);
        }
        return builder.toUrl();
    }

    /**
     * Set a java executor that will do the request job in a separate thread,
     * your http success callBack and error callBack will also run in this separate thread,
     * you can call {@link #setHandler(android.os.Handler)} to set a handler to make
     * the callBacks run on the handler's thread.
     *
     * @param executor
     */
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * set a handler to HttpClient,by default,this HttpClient has no handler,
     * all your http callbacks are on the thread execute HttpClient's http request.
     * if you pass a handler to this HttpClient,then, the phase that deliver http requet result
     * to {@link HttpSuccessCallBack} will be on handler's thread.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public <T> void GET(String url, Map<String, String> params, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        GET(url, params, null, mapper, successCallBack, errorCallBack);
    }

    public <T> void POST(String url, Map<String, String> params, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        POST(url, params, null, mapper, successCallBack, errorCallBack);
    }

    public <T> void REQUEST(Request<T> request) {
        REQUEST(executor, request);
    }

    public Request newPostRequest(String url, byte[] body) {
        return new Request<>(url, "POST", null, body, null, null, null, null, null);
    }

    public Request newRequest(String url, String httpMethod, byte[] body) {
        return new Request<>(url, httpMethod, null, body, null, null, null, null, null);
    }

    private <T> T executeConnection(Request<T> r) throws Exception {

        if (r.mapper != null) {
            // A non-null value from beforeRequest skips the network entirely and is delivered as
            // the result.
            T entry = r.mapper.beforeRequest(r.url);
            if (entry != null) {
                return entry;
            }
        }
        HttpURLConnection urlCon = (HttpURLConnection) r.url.openConnection();
        urlCon.setConnectTimeout(60000);
        urlCon.setReadTimeout(60000);
        // Caller headers are applied afterwards, so a "User-agent" entry in headers replaces this
        // one.
        urlCon.setRequestProperty("User-agent", userAgent);
        // Redirects are followed by hand further down so that the visited URLs can be tracked and
        // loops or long chains rejected.
        urlCon.setInstanceFollowRedirects(false);
        if (r.headers != null) {
            for (Map.Entry<String, String> header : r.headers.entrySet()) {
                urlCon.setRequestProperty(header.getKey(), header.getValue());
            }
        }


        urlCon.setRequestMethod(r.method);
        boolean isGetMethod = Request.HTTP_GET.equalsIgnoreCase(r.method);
        if (!isGetMethod) {
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);
        }
        // beforeConnect runs after method and output flags are set and before connect(), the last
        // point at which request properties can still change.
        if (r.mapper != null) {
            r.mapper.beforeConnect(urlCon);
        }
        urlCon.connect();
        try {
            if (!isGetMethod) {
                byte[] buf = r.body;

                // An explicit body takes precedence; params are form-encoded with the default
                // charset only when no body is set.
                if (buf == null) {
                    if (r.params != null) {
                        Encoder encoder = new Encoder(Charset.defaultCharset());
                        UrlParameterMultimap formData = UrlParameterMultimap.newMultimap();
                        for (Map.Entry<String, String> e : r.params.entrySet()) {
                            formData.add(e.getKey(), e.getValue());
                        }
                        String data = encoder.encodeQueryParameters(formData);
                        buf = data.getBytes();
                    }
                }
                if (buf != null) {
                    OutputStream os = urlCon.getOutputStream();
                    os.write(buf);
                    os.flush();
                    os.close();
                }
            }

            // The response code is read only after the body has been written and closed.
            int code = urlCon.getResponseCode();
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                String redirectUrlString = urlCon.getHeaderField("Location");
                if (r.redirectUrls == null) {
                    r.redirectUrls = new HashSet<URL>();
                }
                // The check runs before the current URL is added, so a request is rejected once
                // more than 50 URLs have already been visited.
                if (r.redirectUrls.size() > 50) {
                    throw new RuntimeException("HttpResponse status error,too many redirect times");
                }
                r.redirectUrls.add(r.url);
                r.url = new URL(redirectUrlString);
                if (r.redirectUrls.contains(r.url)) {
                    throw new RuntimeException("HttpResponse status error,this is a loop redirectUrl");
                }
                // The recursive call runs beforeRequest again with the new URL, so a mapper can
                // still short-circuit after a redirect. This connection is disconnected only after
                // the redirected request returns.
                return executeConnection(r);
            } else if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                Log.e("SHPlugin", "HttpRespose status code:" + code);
                throw new HttpCodeException(code);
            }
            // mapEntity must finish reading the response before returning, because the finally
            // block disconnects right after.
            if (r.mapper != null) {
                return r.mapper.mapEntity(urlCon);
            }
            return null;
        } finally {
            try {
                urlCon.disconnect();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public <T> void REQUEST(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        Request<T> request = new Request<T>(url, httpMethod, params, null, headers, mapper, successCallBack, errorCallBack, null);
        REQUEST(request);
    }


    /**
     * When a GET or STREAM request is handling on background thread,
     * this call back is called to deliver http request result.
     * <p/>
     *
     * @param <T> The same as {@link HttpResponseMapper}
     */
    static public interface HttpSuccessCallBack<T> {

        /**
         * Deliver http request result.
         *
         * @param url The request http url.
         * @param t   The request result.
         */
        public void onResponse(URL url, T t);
    }

    /**
     * When a GET or STREAM request is handling on background thread,
     * this call back is called to deliver http exception.
     */
    static public interface HttpErrorCallBack {

        /**
         * Deliver http exception.
         *
         * @param url The request http url.
         * @param t   The exception occurred.
         */
        public void onException(URL url, Exception t);
    }

    static public interface HttpProgressCallBack {
        public void onBegin(URL url, File file, String contentType);

        public void onProgress(long totalSize, long currentReceivedSize);
    }

    static public abstract class HttpResponseMapper<T> {
        public void beforeConnect(HttpURLConnection urlConnection) {

        }

        /**
         * Called before every connection attempt, including each redirect hop, with the URL about
         * to be opened.
         */
        public T beforeRequest(URL redirectUrl) {
            return null;
        }

        public abstract T mapEntity(HttpURLConnection urlCon) throws Exception;
    }

    static public class JSONArrayMapper extends HttpResponseMapper<JSONArray> {
        @Override
        public JSONArray mapEntity(HttpURLConnection urlCon) throws Exception {
            String buf = getStringFromCon(urlCon);
            return new JSONArray(buf);
        }
    }

    static public class JSONObjectMapper extends HttpResponseMapper<JSONObject> {
        @Override
        public JSONObject mapEntity(HttpURLConnection urlCon) throws Exception {
            String buf = getStringFromCon(urlCon);
            return new JSONObject(buf);
        }
    }


    static public class FileHttpMapper extends HttpResponseMapper<File> {
        public String savePath;
        public HttpProgressCallBack progressCallBack;

        public FileHttpMapper(String savePath, HttpProgressCallBack progressCallBack) {
            this.savePath = savePath;
            this.progressCallBack = progressCallBack;
        }

        public String buildFilePath(URL url) {
            String host = url.getHost();
            String path = url.getPath();
            return savePath + File.separator + host + File.separator + path;
        }

        private static boolean isWithinDirectory(File base, File file) throws IOException {
            String basePath = base.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/dl2" from matching the base
            // "/data/dl".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        }

        @Override
        public File mapEntity(HttpURLConnection con) throws Exception {
            long contentLength, recceivedLength = 0l;
            contentLength = con.getContentLength();

            String range = con.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(range)) {
                range = range.trim();
                // The header is parsed as "bytes start-end/total": "bytes 100-999/1000" gives
                // recceivedLength 100 and contentLength 1000, so the file is sized to the whole
                // resource and writing resumes at byte 100. A value without "bytes " or without
                // "/total" makes the split throw, and that exception reaches the error callback.
                String[] p = range.split("bytes ")[1].split("-");
                recceivedLength = Long.valueOf(p[0]);
                contentLength = Long.valueOf(p[1].split("/")[1]);
            }
            File file = new File(buildFilePath(con.getURL()));
            // Canonical paths resolve ".." segments from the URL path, so a download can only be
            // written inside savePath.
            if (!isWithinDirectory(new File(savePath + File.separator), file)) {
                throw new IOException("Download path is outside of the save directory: " + file.getPath());
            }
            InputStream is = con.getInputStream();
            File dir = file.getParentFile();
            // A plain file occupying the parent path is deleted so the directory can be created.
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdirs();
            }
            // The full contentLength is compared with free space, even when part of the file was
            // already received.
            if (contentLength > FileUtils.getAvailableSpace(savePath)) {
                throw new OutOfFreeSpaceException();
            }
            RandomAccessFile rfile = null;
            try {
                // "rws" writes content and metadata to storage on every write, so an interrupted
                // download keeps what was written.
                rfile = new RandomAccessFile(file, "rws");
                if (contentLength >= 0) {
                    rfile.setLength(contentLength);
                }
                // Seeking to the received offset resumes writing where the ranged response starts.
                rfile.seek(recceivedLength);
                byte[] buf = new byte[4096];
                int readCount;
                if (progressCallBack != null) {
                    String type = con.getContentType();
                    progressCallBack.onBegin(con.getURL(), file, type);
                    progressCallBack.onProgress(contentLength, recceivedLength);
                }
                // Unlike getStringFromCon, this loop keeps going on a zero-length read and stops
                // only at -1.
                while ((readCount = is.read(buf)) >= 0) {
                    rfile.write(buf, 0, readCount);
                    recceivedLength += readCount;
                    if (progressCallBack != null) {
                        progressCallBack.onProgress(contentLength, recceivedLength);
                    }
                }
            } catch (IOException e) {
                throw e;
            } finally {
                if (rfile != null) {
                    try {
                        rfile.close();
                    } catch (Exception e2) {
                        // ignore
                    }
                }
            }
            return file;
        }
    }

    /**
     * Non-static because the String constructor builds its URL with the enclosing client's newUrl.
     */
    public class Request<T> {

        public static final String HTTP_GET = "GET";
        public static final String HTTP_POST = "POST";
        public Map<String, String> params;
        public URL url;
        public String method = HTTP_GET;
        public Map<String, String> headers;
        public Set<URL> redirectUrls;
        public HttpSuccessCallBack<T> successCallBack;
        public HttpErrorCallBack errorCallBack;
        public HttpResponseMapper<T> mapper;
        public byte[] body;

        public Request(String urlString, String httpMethod, Map<String, String> params, byte[] body, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack, Set<URL> redirectUrls) {
            // initialize sets method, defaulting it to GET, before the branch below reads it. The
            // url it stores is replaced in both branches.
            initialize(this.url, httpMethod, headers, mapper, successCallBack, errorCallBack, redirectUrls);
            if (Request.HTTP_GET.equalsIgnoreCase(method)) {
                if (body != null) {
                    // For GET the body bytes, decoded with the default charset, become the raw
                    // query string. Otherwise params are appended to the URL. In both cases params
                    // and body stay null, so nothing is written as a request body.
                    this.url = newUrl(urlString, new String(body));
                } else {
                    this.url = newUrl(urlString, params);
                }
            } else {
                try {
                    this.url = new URL(urlString);
                } catch (MalformedURLException e) {
                    // An invalid URL is thrown on the caller's thread while the request is being
                    // built, not delivered to errorCallBack.
                    throw new RuntimeException(e);
                }
                this.params = params;
                this.body = body;
            }
        }

        /**
         * The URL is used unchanged. params and body are kept, but executeConnection only sends
         * them for non-GET methods.
         */
        public Request(URL url, String httpMethod, Map<String, String> params, byte[] body, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack, Set<URL> redirectUrls) {
            initialize(url, httpMethod, headers, mapper, successCallBack, errorCallBack, redirectUrls);
            this.params = params;
            this.body = body;
        }


        public void initialize(URL url, String httpMethod, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack, Set<URL> redirectUrls) {
            this.url = url;
            // A null or empty method falls back to GET.
            this.method = TextUtils.isEmpty(httpMethod) ? HTTP_GET : httpMethod;
            this.headers = headers;
            this.mapper = mapper;
            this.redirectUrls = redirectUrls;
            this.successCallBack = successCallBack;
            this.errorCallBack = errorCallBack;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public void setErrorCallBack(HttpErrorCallBack errorCallBack) {
            this.errorCallBack = errorCallBack;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public void setMapper(HttpResponseMapper<T> mapper) {
            this.mapper = mapper;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setSuccessCallBack(HttpSuccessCallBack<T> successCallBack) {
            this.successCallBack = successCallBack;
        }

    }

    public static class HttpCodeException extends Exception {


        private int statusCode;

        public HttpCodeException(int code) {
            super("HttpResponse status error.http status code is:" + code);
            statusCode = code;
        }

        public int getStatusCode() {
            return statusCode;
        }

    }

    public static class OutOfFreeSpaceException extends Exception {
        public OutOfFreeSpaceException() {
            super("Out of free space!");
        }
    }


}
