// Stand-in for the Ximalaya open SDK: request base, with the parser a raw request hands its response to.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class BaseRequest {
    public interface IRequestCallBack<T> {
        T success(String response) throws Exception;
    }
}
