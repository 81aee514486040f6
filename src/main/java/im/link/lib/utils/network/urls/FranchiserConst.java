/*
 * Selects the image-upload base, API base and DES key for one environment, chosen by developeType.
 * The static block runs setUrls once when the class loads, so the fields are filled from
 * developeType's initial value, 4 (CZDPRODUCT). Changing developeType later has no effect until
 * setUrls is called again. Zimg_url always ends with "/", which the upload code relies on when
 * appending a path or md5.
 */
package im.link.lib.utils.network.urls;

public class FranchiserConst {
	public static String DesKey;        //DES加密key
	public static String Zimg_url;      //图片上传地址
    public static String API_ROOT;      //基本api地址
    /**
     * Must hold one of the five constants below; any other value leaves all three fields null on
     * first load.
     */
    public static int developeType=4;   //当前使用的环境
    public static final int DEVELOP=1;
    public static final int TEST=2;
    public static final int PRODUCT=3;
    public static final int CZDPRODUCT=4;
    public static final int JELPRODUCT=5;

    static {
    // Runs before any field is read from outside, so API_ROOT, Zimg_url and DesKey are set on
    // first access to the class.
    setUrls();

    }

    public static void setUrls(){
        // There is no default branch, so an unmatched developeType keeps the previous values.
        switch (developeType){
            case DEVELOP:
                Zimg_url="http://203.0.113.1:39241/";
                API_ROOT="http://10.10.1.200:2001";
                DesKey="YOUR_DES_KEY_1";
                break;
            case TEST:
                Zimg_url="http://203.0.113.1:39241/";
                API_ROOT="http://203.0.113.1:63201";
                DesKey="YOUR_DES_KEY_1";
                break;
            case PRODUCT:
                Zimg_url="http://203.0.113.2:35036/";
                API_ROOT="http://host-c.example:8080";
                DesKey="YOUR_DES_KEY_2";
                break;
            case CZDPRODUCT:
                Zimg_url="http://203.0.113.1:39241/";
                API_ROOT="http://host-b.example";
                DesKey="YOUR_DES_KEY_2";
                break;
            case JELPRODUCT:
                Zimg_url="http://203.0.113.1:39241/";
                API_ROOT="http://host-a.example";
                DesKey="YOUR_DES_KEY_1";
                break;

        }
    }

}
