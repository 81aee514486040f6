/*
 * Builds and signs request parameters. buildBaseTreeMap fills a key-sorted map with fixed fields,
 * the session id and a timestamp in seconds; callers add their own entries, then getSignedParams
 * stores the digest under "sign".
 */
package im.link.lib.base;

import im.link.lib.utils.md5.MD5;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {

    public static TreeMap<String, String> buildBaseTreeMap() {
        TreeMap<String, String> sortedParams = new TreeMap<>();
        sortedParams.put("appKey", "YOUR_APP_KEY");
        try {
            sortedParams.put("sessionKey", SESSION.getInstance().sid);
        } catch (Exception e) {

        }
        sortedParams.put("format", "json");
        sortedParams.put("version", "1.0");
        sortedParams.put("signMethod", "01");
        // Milliseconds are divided down to seconds, so 12345678 ms gives "12345".
        sortedParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return sortedParams;
    }




    public static void getSignedParams(TreeMap<String, String> sortedParams, String secret) {
        try {

            String sign = buildSign(sortedParams, secret);
            // If building the digest throws, the exception is printed and the map is left without
            // a sign entry.
            sortedParams.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // MD5 of secret + concatenated sorted key/value pairs + secret
    private static String buildSign(Map<String, String> sortedParams, String secret) {
        Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();

        StringBuffer basestring = new StringBuffer();
        for (Map.Entry<String, String> param : entrys) {
            basestring.append(param.getKey()).append(param.getValue());
        }
        // For {a=1, b=2} and secret s, the hashed string is "sa1b2s". Entries follow the TreeMap's
        // key order, and every entry present, including an earlier sign, becomes part of it.
        basestring.insert(0, secret);
        basestring.append(secret);
        String token = MD5.getMD5(basestring.toString());

        return token;
    }
}
