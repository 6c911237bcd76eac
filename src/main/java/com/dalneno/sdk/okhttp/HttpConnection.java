/*
 * Sends HTTP requests through OkHttp and turns each reply into an HttpConnectionResponse. The
 * request body is sent plain, gzipped, DESede-encrypted or RSA-encrypted according to a numeric
 * type. Callers fill a RequestInfo through its Builder, then request or executeRequest unpack it
 * into doRequest. doRequest picks a client, encodes the body, runs the call synchronously and
 * decodes the reply according to its BodyEncryptType header. A shared static client serves plain
 * calls. A second client is built once with a ReportCrashInterceptor and an optional caller
 * interceptor, and that same interceptor instance also records requests and receives exceptions,
 * so callers always get a response object back rather than an exception.
 */
package com.dalneno.sdk.okhttp;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.dalneno.sdk.apm2.ReportCrashInterceptor;

import java.util.HashMap;

/**
 * 封装 Okhttp
 */
public class HttpConnection
{

    /**
     * Content type of every body this class posts, whether plain text, gzip output or encrypted
     * bytes; for String bodies its UTF-8 charset also decides how OkHttp encodes the text.
     */
    public  static final MediaType textPlainMediaType =
            MediaType.parse("text/plain; charset=UTF-8");

    /**
     * Used by every call that does not ask for interception and by fetchBody; created when the
     * class loads and shared by all threads.
     */
    public static OkHttpClient defaultClient = new OkHttpClient();
    /**
     * Stays null until the first intercepted call, then is built once by getClient and kept for
     * the life of the process.
     */
    public static OkHttpClient interceptorClient = null;
    /**
     * Set in the same step as interceptorClient, so it is null until getClient has run once;
     * doRequest checks for null before recording or reporting.
     */
    public static ReportCrashInterceptor reportCrashInterceptor = null;

    public interface ReportCrashCallback { }


    /**
     * Returns the intercepting client, building it on first use under a class-level lock with a
     * second null check so that only one thread builds it. The interceptor argument only counts on
     * that first build; later calls get the same client and their interceptor is not added.
     */
    public static OkHttpClient getClient( Interceptor interceptor )
    {
        if( interceptorClient == null )
        {
            synchronized( HttpConnection.class )
            {
                if( interceptorClient == null )
                {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder( );
                    // 添加自己写的 拦截器
                    reportCrashInterceptor = new ReportCrashInterceptor( );
                    // Added first, so the crash interceptor comes before the caller's interceptor
                    // in the application chain.
                    builder.addInterceptor( reportCrashInterceptor );
                    // 如果有自己自定义的拦截器
                    if( interceptor != null )
                        builder.addInterceptor( interceptor );
                    // Assigned only after both interceptors are added, so threads that find it
                    // non-null skip the lock entirely.
                    interceptorClient = builder.build( );
                }
            }
        }
        return interceptorClient;
    }



    /**
     * Carries everything doRequest needs for one call; the private constructor means only
     * Builder.build can create one, and the static getters take the instance as an argument
     * instead of reading this.
     */
    public static class RequestInfo
    {
        public String url = null;
        public HashMap<String, String > headers = null;
        public String body = null;
        /**
         * Defaults to 0, so a body goes out as plain text unless setType is called; with a
         * non-empty body, a value no doRequest branch handles (such as 2) leaves the builder
         * without a POST body, so OkHttp sends a GET.
         */
        public int type = 0;
        /**
         * Key text for request types 3, 5 and 6 and for DESede replies; DESedeKeySpec needs its
         * default-charset bytes to be at least 24 long.
         */
        public String desKey = null;
        /**
         * Together with exponent, the RSA public key for type 4; both are read as unsigned
         * big-endian numbers by createRsaPublicKey.
         */
        public byte[] modulus = null;
        public byte[] exponent = null;
        /**
         * Only used when body is null or empty: true sends an empty POST, false lets the request
         * go out as a GET.
         */
        public boolean sendEmptyBody = true;

        /**
         * Copies each builder field once, so later setter calls do not change this object; the
         * headers map and the byte arrays are shared by reference, not copied.
         */
        private RequestInfo(Builder builder)
        {
            url = Builder.getUrl( builder );
            headers = Builder.getHeaders( builder );
            body = Builder.getBody( builder );
            type = Builder.getType( builder );
            desKey = Builder.getDesKey( builder );
            modulus = Builder.getModulus( builder );
            exponent = Builder.getExponent( builder );
            sendEmptyBody = Builder.getSendEmptyBody( builder );
        }

        public static String getUrl( RequestInfo requestInfo )
        {
            return requestInfo.url;
        }

        public static HashMap getHeaders(RequestInfo requestInfo )
        {
            return requestInfo.headers;
        }

        public static String getBody( RequestInfo requestInfo )
        {
            return requestInfo.body;
        }

        public static int getType( RequestInfo requestInfo )
        {
            return requestInfo.type;
        }

        public static String getDesKey( RequestInfo requestInfo )
        {
            return requestInfo.desKey;
        }

        public static byte[] getModulus( RequestInfo requestInfo )
        {
            return requestInfo.modulus;
        }

        public static byte[] getExponent( RequestInfo requestInfo )
        {
            return requestInfo.exponent;
        }

        public static boolean shouldSendEmptyBody( RequestInfo requestInfo )
        {
            return requestInfo.sendEmptyBody;
        }


        /**
         * Collects request settings through chained setters; its defaults equal RequestInfo's, so
         * a field that is never set keeps the same meaning after build.
         */
        public static class Builder
        {
            public String url = null;
            public HashMap<String, String > headers = null;
            public String body = null;
            public int type = 0;
            public String desKey = null;
            public byte[] modulus = null;
            public byte[] exponent = null;
            public boolean sendEmptyBody = true;

            public static String getUrl(Builder builder )
            {
                return builder.url;
            }

            public static HashMap getHeaders( Builder builder )
            {
                return builder.headers;
            }

            public static String getBody( Builder builder )
            {
                return builder.body;
            }

            public static int getType( Builder builder )
            {
                return builder.type;
            }

            public static String getDesKey( Builder builder )
            {
                return builder.desKey;
            }

            public static byte[] getModulus( Builder builder )
            {
                return builder.modulus;
            }

            public static byte[] getExponent( Builder builder )
            {
                return builder.exponent;
            }

            public static boolean getSendEmptyBody( Builder builder )
            {
                return builder.sendEmptyBody;
            }

            /**
             * Each call makes a fresh RequestInfo from the current values, so one builder can
             * produce several requests.
             */
            public RequestInfo build()
            {
                return new RequestInfo( this );
            }


            public Builder setUrl( String url )
            {
                this.url = url;
                return this;
            }

            /**
             * Keeps the caller's map itself; editing that map after build still changes the
             * headers a later doRequest sends.
             */
            public Builder setHeaders( HashMap<String, String > headers )
            {
                this.headers = headers;
                return this;
            }

            public Builder setBody( String body )
            {
                this.body = body;
                return this;
            }

            public Builder setType( int type )
            {
                this.type = type;
                return this;
            }

            public Builder setDesKey( String desKey )
            {
                this.desKey = desKey;
                return this;
            }

            public Builder setModulus( byte[] modulus )
            {
                this.modulus = modulus;
                return this;
            }

            public Builder setExponent( byte[] exponent )
            {
                this.exponent = exponent;
                return this;
            }

            public Builder setSendEmptyBody( boolean sendEmptyBody )
            {
                this.sendEmptyBody = sendEmptyBody;
                return this;
            }
        }
    }



    /**
     *
     *  RESULT_CODE : 当前服务器返回的 ResultCode
     *  RESULT_MESSAGE : 服务器返回的 ResultMessage
     */
    public static boolean isSuccess( Response response )
    {
        // Success means the ResultCode header is exactly the string "0"; a missing header, "00" or
        // " 0" all count as failure and are logged together with ResultMessage.
        try
        {
            if( "0".equals( response.header( "ResultCode" ) ) )
            {
                return true;
            }
            else
            {
                Log.e("HttpConnection fail!", " RESULT_CODE : "
                        + response.header( "ResultCode" )
                        + " RESULT_MESSAGE : "
                        + response.header( "ResultMessage" ) );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    // 获取 body
    public static ResponseBody fetchBody(String url)
    {
        // Plain GET on defaultClient with no ResultCode check; the open body is returned only for
        // a 2xx status, and the caller must read and close it. Any other status or any exception
        // gives null.
        try
        {
            Request.Builder builder = new Request.Builder() ;
            builder.url( url );
            Request request = builder.build();
            Response response = defaultClient.newCall( request ).execute();
            if( response.isSuccessful() )
            {
                return response.body();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace( );
        }

        return null;
    }


    public static HttpConnectionResponse request( RequestInfo requestInfo )
    {
        // Always uses defaultClient, so no interceptor sees these calls and nothing is recorded.
        return executeRequest( requestInfo, false, null );
    }


    /**
     * Unpacks RequestInfo into doRequest's parameters; with useInterceptor true the call goes
     * through the shared intercepting client, and interceptor only takes effect if that client has
     * not been built yet.
     */
    public static HttpConnectionResponse executeRequest(
            RequestInfo requestInfo, boolean useInterceptor, Interceptor interceptor )
    {
        return doRequest( RequestInfo.getUrl( requestInfo ),
                RequestInfo.getHeaders( requestInfo ),
                RequestInfo.getBody( requestInfo) ,
                RequestInfo.getType( requestInfo ),
                RequestInfo.getDesKey( requestInfo ),
                RequestInfo.getModulus( requestInfo ),
                RequestInfo.getExponent( requestInfo ),
                useInterceptor,
                RequestInfo.shouldSendEmptyBody( requestInfo ),
                interceptor );

    }


    // type: 0 明文, 1 gzip, 3 DESede 后再 gzip, 4 RSA, 5 / 6 DESede
    public static HttpConnectionResponse doRequest(
            String url, HashMap<String, String > headers,
            String body, int type,
            String desKey, byte[] modulus, byte[] exponent,
            boolean useInterceptor, boolean sendEmptyBody, Interceptor interceptor )
    {
        // Starts with success false, resultCode -1 and body null. Every early return or caught
        // exception hands back this object as far as it was filled, so callers test isSuccess
        // instead of checking for null.
        HttpConnectionResponse output = new HttpConnectionResponse( );
        try
        {
            // An empty or null URL returns the default failure response with no network call and
            // no crash report.
            if( TextUtils.isEmpty( url ) )
            {
                return output;
            }
            Request.Builder builder = new Request.Builder( );
            builder.url( url );
            // Each map entry becomes one header; a null or empty map adds none.
            if( headers != null && headers.size( ) > 0 )
            {
                for( String key : headers.keySet( ) )
                {
                    builder.addHeader( key, headers.get( key ) );
                }
            }
            // The branches follow the type codes. Types 0 and 1 turn the text into UTF-8 bytes,
            // while the DESede and RSA types use the platform default charset.
            if( !TextUtils.isEmpty( body ) )
            {
                if( type == 0 )
                {
                    builder.post( RequestBody.create( textPlainMediaType,body ) );
                }
                else if( type == 1 )
                {
                    builder.post( RequestBody.create(
                            textPlainMediaType,
                            HttpConnectionHelper.gzip( body.getBytes("UTF-8") ) ) );
                }
                else if( type == 6 )
                {
                    // Builds exactly the same bytes as type 5 below.
                    builder.post( RequestBody.create(
                            textPlainMediaType,
                            HttpConnectionHelper.desEncrypt( desKey, body.getBytes(),"DESede" ) ) );
                }
                else if( type == 3 )
                {
                    // Encrypts first and compresses the ciphertext second; a type 3 reply is
                    // undone in the reverse order, gunzip then desDecrypt.
                    builder.post( RequestBody.create(
                            textPlainMediaType,
                            HttpConnectionHelper.gzip(
                                    HttpConnectionHelper.desEncrypt(
                                            desKey, body.getBytes(),"DESede" ) ) ) );
                }
                else if( type == 4 )
                {
                    // RSA with PKCS1 padding encrypts the whole text in one block, so it must fit
                    // in key bytes minus 11 (117 bytes for a 1024-bit key). Otherwise doFinal
                    // throws and the catch below handles it.
                    builder.post( RequestBody.create(
                            textPlainMediaType,
                            HttpConnectionHelper.rsaEncrypt( body, modulus, exponent ) ) );
                }
                else if( type == 5 )
                {
                    builder.post( RequestBody.create(
                            textPlainMediaType,
                            HttpConnectionHelper.desEncrypt( desKey, body.getBytes(),"DESede" ) ) );
                }
            }
            else
            {
                // With no body, sendEmptyBody picks the method: true posts an empty text body,
                // false leaves a GET.
                if( sendEmptyBody )
                {
                    builder.post( RequestBody.create( textPlainMediaType, "" ) );
                }
            }

            // Interception is chosen per call, and only the intercepting path records the request.
            OkHttpClient okHttpClient = defaultClient;
            if( useInterceptor )
            {
                okHttpClient = getClient( interceptor );
                // recordRequest gets the URL and the original text body before the call executes.
                if( reportCrashInterceptor != null )
                {
                    reportCrashInterceptor.recordRequest( url, body );
                }
            }

            // Synchronous: blocks the calling thread until the reply arrives, so this must not run
            // on Android's main thread.
            okhttp3.Response response =
                    okHttpClient.newCall( builder.build( ) ).execute();
            // On a non-2xx status output stays untouched, so success is false and resultCode stays
            // -1 even if a ResultCode header was sent.
            if( response.isSuccessful( ) )
            {
                boolean isSuccess = isSuccess( response );
                output.setSuccess( isSuccess );
                // A missing or non-numeric ResultCode becomes -1 through parseIntSafe.
                output.setResultCode( HttpConnectionHelper.parseIntSafe( response.header( "ResultCode" ) ) );
                output.setResultMessage( response.header( "ResultMessage" ) );
                if( isSuccess )
                {
                    // A missing header parses to -1 and matches no branch, so body stays null even
                    // though success is true.
                    int bodyEncryptType = HttpConnectionHelper
                            .parseIntSafe( response.header( "BodyEncryptType" ) );

                    String realContent = null;
                    if( 0 == bodyEncryptType )
                    {
                        realContent = response.body().string();
                    }
                    else if( 1 == bodyEncryptType )
                    {
                        // readBodyString checks for the gzip header itself, so a type 1 reply that
                        // is not actually compressed is still read as text.
                        realContent = HttpConnectionHelper.readBodyString( response.body( ) );
                    }
                    else if( 6 == bodyEncryptType )
                    {
                        byte[] result = response.body().bytes();
                        realContent = new String(
                                HttpConnectionHelper.desDecrypt(desKey, result, "DESede"), "UTF-8");
                    }
                    else if( 5 == bodyEncryptType )
                    {
                        byte[] result = response.body().bytes();
                        realContent = new String(
                                HttpConnectionHelper.desDecrypt(desKey, result, "DESede"), "UTF-8");
                    }
                    else if( 3 == bodyEncryptType )
                    {
                        // Reverse of request type 3: decompress, then decrypt. If gunzip fails it
                        // returns null, desDecrypt then fails, and the error reaches the catch
                        // below.
                        byte[] result = HttpConnectionHelper.gunzip( response.body() );
                        realContent = new String(
                                HttpConnectionHelper.desDecrypt( desKey, result, "DESede"), "UTF-8");
                    }
                    // Only reached when ResultCode is "0"; for any other code the reply body is
                    // never read.
                    output.setBody( realContent );
                }
            }
        }
        catch ( Exception e )
        {
            // Encoding, network, crypto and parsing errors all end here. The crash interceptor is
            // told only if getClient has already built it, even when this call used defaultClient.
            e.printStackTrace( );
            // 上报异常
            if( reportCrashInterceptor != null )
                reportCrashInterceptor.reportException( e, url );
        }
        return output;
    }


}
