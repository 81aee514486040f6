/*
 * Gives names to six-character process codes. They are strings, and some start with a letter
 * (B10001 to B10008), so they cannot be stored or compared as integers. Each constant has its own
 * code except two pairs: SETBRANDCARD and SETCREDITCARD both hold 811021, and DELETEBANK and
 * DELETEBANKCARD both hold 811024, so a code cannot be mapped back to a single name. Names
 * containing EPOS use the 811 or B10 ranges, while names with POS but no E use the 870 range.
 */
package im.link.lib.utils.network.urls;

public class SWA_PRCCOD {
	/**
	 * The numbered notes on these first constants are not a unique index: number 3 is attached to
	 * three different codes.
	 */
	public static final String GET_VERIFYCODE="860001";	//1:获取验证码
	public static final String LOGIN_VERIFY="860003";	//2:登录验证
	/**
	 * Carries the same note as GET_USERINFO on the next line, but the codes differ: 860004 here
	 * and 870006 there.
	 */
	public static final String GET_USERACCOUNT="860004";	//3:获取用户基本信息
	public static final String GET_USERINFO="870006";	//3:获取用户基本信息
    /**
     * Has no note; its code sits in the 870 range beside GET_USERINFO and GET_SETPASSWORD.
     */
    public static final String GET_USERSTATUS="870013";	
	public static final String GET_SETPASSWORD="870005";	//3:设置用户密码
	//4:交易明细查询
	public static final String GET_TRANSACTIONDETAIL="810004";
	//5:用户银行流水信息查询
	public static final String GET_BANKSTATEMENT="810002";
	//6:获取用户余额
	public static final String GET_BALANCE="801008";
	//7:客户列表查询
	public static final String CUSTOMLIST="801009";
	//    8:申请取款
	public static final String GET_WITHDRAWL="800005";
	//9:取款规则查询
	public static final String GET_WITHDRAWRULE="800001";
	
	/**
	 * 870002 is the lowest code in the 870 range and fits the pattern of POS-named constants using
	 * that range.
	 */
	public static final String GET_POS_APPLYBILLS="870002";

	public static final String CHECKMODE="870020";

    // 增加银行卡
	public static final String ADDBRANDCARD="811020";

    // 设置默认银行卡
	public static final String SETBRANDCARD="811021";

    // 设置信用卡
	public static final String SETCREDITCARD="811021";

    // 修改银行卡信息
	public static final String AUTOSETBANK="811025";

    // 删除银行卡
	public static final String DELETEBANK="811024";

    // 删除银行卡
	public static final String DELETEBANKCARD="811024";

	//pos分润详情
	public static final String EPOSGETLIST="B10003";

	//取消取款
	public static final String CANELDRAWBANK="811023";

	//下拉获取品牌信息
	public static final String GETBRANDPROANDCITY="870017";

	//提交待返押金
	public static final String EPOSGETDEPOSIT="B10005";

	/**
	 * Third code in the 801 range, after GET_BALANCE 801008 and CUSTOMLIST 801009.
	 */
	public static final String GET_APPLYFORGETPASSWORD="801010";
	/**
	 * Lies in the 811 range with the EPOS-named codes, between EPOSAGAINACTIVATE 811011 and
	 * GET_EPOSAPPLYINFORMATION 811014.
	 */
	public static final String CHECKEPOSISSUNAW="811013";

	/**
	 * Falls between GET_USERSTATUS 870013 and GETBRANDPROANDCITY 870017 in the 870 range.
	 */
	public static final String GET_BANKNAME="870014";

	//获取epos商品
	public static final String GET_EPOSLIST="811007";


	//获取pos,epos产品信息
	public static final String GET_EPOSAPPLYINFORMATION="811014";


	//软刷软件偏好查询
	public static final String GET_SOFTWAREINFORMATION="870012";

	//支付pos押金
	public static final String PAYPOSDEPOSIT="870018";

    // 微信支付
	public static final String PAY="800006";

	//查询所有在押设备列表
	public static final String UNRETURNDEPOSITLIST="B10001";

	//查询epos获取商品
	public static final String GET_EPOSINFORMATION="811008";

	//查询pos信息
	public static final String GET_POSINFORMATION="870010";

	//提交返还押金
	public static final String GETBACKDEPOSIT="B10004";

    // 获取商户号
	public static final String GETMERCHANTNO="811018";

	//获取商户类型
	public static final String GETALLEPOSTYPE="811005";
    
    // 提交选择的商户与及向maker提交订单
	public static final String SAVEPLACEORDER="811003";

	//申请pos软刷到账
	public static final String GET_APPLYCLEARSOFTWARE="870009";

    // 放款信息返回
	public static final String SAVEPAYORDERRESULT="811004";

    // 获取信用卡信息
	public static final String GETCREDITCARD="811022";

    // 获取微信信息
	public static final String GET_WXINFORMATION="870011";

    // 绑定epos
	public static final String BINDINGEPOS="811002";

	// 银行卡列表
	public static final String BRANDCARDLIST="811016";

	// 获取下单详情
	public static final String EPOSGETORDERDETAIL="B10008";

	// 查询epos下单详情
	public static final String EPOSGETPLACEORDER="B10002";

    // epos再次激活
	public static final String EPOSAGAINACTIVATE="811011";

    // 申请开通epos
	public static final String APPLYOPENEPOS="811006";

	/**
	 * Differs from GETPOSDESPOITTOBANK below only by the E in its name, yet uses 811027 rather
	 * than 870019, so the two cannot be swapped.
	 */
	public static final String GETEPOSDESPOITTOBANK="811027";

    // 支付epos押金
	public static final String PAYEPOSDESPOSIT="811017";

    // 申请更换epos
	public static final String APPLYCHANGEEPOS="811009";

    // 取消申请更换epos
	public static final String CANCLEAPPLYCHANGEEPOS="811010";

	/**
	 * The POS-named counterpart of GETEPOSDESPOITTOBANK, kept in the 870 range with the other
	 * POS-named codes.
	 */
	public static final String GETPOSDESPOITTOBANK="870019";

	//自主解绑
	public static final String Autonomously_Epos="811028";
}
