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
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        }

        return sb.toString();
    }

    public String getStringGBK() throws IOException {

        StringBuffer sb = new StringBuffer();
        if (is != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"));
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        }
        return sb.toString();
    }
}
