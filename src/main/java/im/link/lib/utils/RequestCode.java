/*
 * Integer codes 1001 to 1010 that tag activity or dialog results, so the receiver can tell which
 * screen answered; every name has a distinct value.
 */
package im.link.lib.utils;

/**
 * Btm_Dialog信息框返回码
 */
public class RequestCode {

    //地址选择返回码
    public final static int AddressChoseViewModule = 1001;
    //默认日期时间选择
    public final static int DateAndTimePickerModule = 1002;
    //通用选择器返回码
    public final static int PublicPicker = 1003;
    //默认日期时间选择
    public final static int DateAndTimePickerModule2 = 1004;

    //聊天进入返回码
    public final static int ChatCode = 1005;
    //聊天中心
    public final static int ChatCenter = 1006;

    //个人详情返回码
    public final static int PersonalInfo = 1007;
    //个人详情跳聊天返回码
    public final static int PersonalInfoToChat = 1008;
    /**
     * 1009 sits between 1008 and 1010, so the codes run without gaps.
     */
    public final static int AudioDialogPlayer = 1009;

    /**
     * 文件选择返回码
     */
    public final static int FilePicker = 1010;


}
