/*
 * Reads a whole input stream into one string, decoding with either the platform default charset or
 * GBK. The stream is consumed, so a second call on the same object returns an empty string. A null
 * stream also gives an empty string. Neither method closes the stream, so the caller must close
 * it.
 */
package im.link.lib.utils.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * 网络请求结果回调文件流转换成string
 */
public class OkHttpStreamToString {

    private InputStream is;

    public OkHttpStreamToString(InputStream is) {

        this.is = is;
    }

    public String getString() throws IOException {

        StringBuffer sb = new StringBuffer();
        if (is != null) {
            // With no charset given, the reader uses the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            char[] buf = new char[2048];
            int len;
            // Copies up to 2048 chars at a time until read returns -1.
            while ((len = br.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        }

        return sb.toString();
    }

    public String getStringGBK() throws IOException {

        StringBuffer sb = new StringBuffer();
        if (is != null) {
            // Decodes the bytes as GBK.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"));
            char[] buf = new char[2048];
            int len;
            while ((len = br.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        }
        return sb.toString();
    }
}
