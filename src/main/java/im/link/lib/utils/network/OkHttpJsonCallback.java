/*
 * Listener for a request's outcome: the I/O error or a parsed object.
 */
package im.link.lib.utils.network;

import java.io.IOException;

/*
 * 网络请求结果回调
 */
public interface OkHttpJsonCallback<T> {

    void onFailure(IOException e);

    void onResponse(T result);// result为网络返回的值

}
