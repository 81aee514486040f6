/*
 * Holds fixed request values: an app key and secret, friend and user-code paths rooted at
 * "/api/v1", and two index.php paths that embed API_VERSION between "index.php/" and the route.
 */
package im.link.lib.utils.network.urls;

public class ApiInterface {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String API_SECRET = "YOUR_API_SECRET";
    public static final String API_VERSION = "Api/V1";

    public static final String delFriend = "/api/v1/friend/delete";
    public static final String getFriendDetail = "/api/v1/friend/get";
    public static final String editNickName = "/api/v1/friend/save";
    public static final String applyFriend = "/api/v1/friend/apply";
    public static final String getUserCode = "/api/v1/code/userCodeGet";

    /**
     * Concatenation of constants happens at compile time, giving
     * "index.php/Api/V1/Cust/User/User/getHuanxinIMInfo", a path relative to whatever base it is
     * joined to.
     */
    public static final String HXIM_getHuanxinIMInfo = "index.php/" + API_VERSION + "/Cust/User/User/getHuanxinIMInfo";

    public static final String MsgCenter_getUnReadMsg = "index.php/" + API_VERSION + "/Quick/Msgcenter/get";

}
