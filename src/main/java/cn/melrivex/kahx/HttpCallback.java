/*
 * Api calls exactly one of these two methods per request, never both.
 */
package cn.melrivex.kahx;

/**
 * Answer of an {@link Api} request, delivered on the main thread: the response body as a String,
 * or the reason it failed.
 */
public interface HttpCallback {

    void onSuccess(Object data);

    void onFail(Object data);
}
