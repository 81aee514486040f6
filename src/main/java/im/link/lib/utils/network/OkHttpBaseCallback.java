/*
 * Listener for a request's outcome: the I/O error or the body as text.
 */
package im.link.lib.utils.network;

import java.io.IOException;

/*
 * 网络请求结果回调
 */
public interface OkHttpBaseCallback {

    void onFailure(IOException e);

    void onResponse(String result);// result为网络返回的值

}
