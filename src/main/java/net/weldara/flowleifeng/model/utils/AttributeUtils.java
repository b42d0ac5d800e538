/*
 * Holds app-wide constant values: the version and organisation IDs, share text and links, a
 * payment public key, paging and size limits, and the string keys that senders and readers of
 * intents, extras and broadcasts must share. Apart from NOTIFICATION_KEY every field is static
 * final, so each value is fixed and used by name from other classes, such as NotificationUtils,
 * which reads NOTIFY_INTETNFILTER and NOTIFICATION_KEY.
 */
package net.weldara.flowleifeng.model.utils;

public class AttributeUtils {
    /********************** 基本参数信息 ********************************/
    public static final String VERSION = "2.0.15.2015052914271123200001";  //版本号,由UI版本和组织ID组成。
    /**
     * VERSION above ends with this same ID written out as a literal, so a change to ORG_ID has to
     * be made in VERSION as well.
     */
    public static final String ORG_ID = "2015052914271123200001";
    /**
     * Evaluates to 600; the unit depends on the code that reads it.
     */
    public static final long PAY_MONEY_TIME = 60 * 10;
    /** 分享参数 **/
    public static final String SHARE_TITLE= "分享流量雷锋app";
    public static final String SHARE_CONTENT = "给力推荐：流量不足……怎能快乐玩耍！快来流量雷锋吧！下载客户端参加活动还有机会拿免费流量哦……";
    public static final String SHARE_WECHAT_URL= "http://a.app.qq.com/o/simple.jsp?pkgname=net.weldara.flowleifeng";
    public static final String SHARE_JUMP_URL = "http://www.appdownload.example/download/app.apk";
    /**
     * Conversion factor between units of 1024, e.g. a value of 2048 divided by it gives 2.
     */
    public static final int MPA_TO_G = 1024;
    /** 支付用 RSA 公钥 **/
    public static final String RSAKEYSTRING =  "<RSAKeyValue><Modulus>2yNc687ZcpFld7DEow5Su0sydaPika7ldcN7KWoS4otZFqloEgQrsNo5eJ2nWwppxSyLVcRnzyz684yVC/t+E97d4AT4hZiZvZkU8wEWgMgk+65QI6PJ064WjYXtF11UB/k0EN/+2PgtyLB2iKW9of2D+U/+LhLqedZp01kbt98=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";

    /********************************* 使用环境相关 ************************************/
    public static final int KEY_ALLOWMIN_SIZE = 10; //允许充值的最小流量。
    public static final long TIME_OUT = 3000;
    public static final String URL_LIMIT = "http://";
    public static final int BANNGER_PAGE = 1;  //当前页
    public static final int BANNER_PAGEROW= 5; //当前最多的图片轮播5张
    public static final int PAGE_NUMBER = 10;  //充值记录一次取10个。
    public static final String KEY_RECORD_FINISH = "key_finish";
    /** 通知广播 action **/
    public static final String NOTIFY_INTETNFILTER = "net.weldara.notification";

    /**
     * intent 传递数据参数.
     */
    public static final String ACTIVITY_ID_KEY = "activityid";

    /**
     *支付吧bfu支付 参数
     */
    public static final String PAYFRAGEMTN_KEY_DISPLAYNAME ="displayname";   //中文名称。
    public static final String PAYFRAGEMTN_KEY_PHONE ="phone";     //充值手机号码。
    public static final String PAYFRAGEMTN_KEY_PLACE ="place";     //归属地。
    public static final String PAYFRAGEMTN_KEY_MPA ="mpa";      //容量。
    public static final String PAYFRAGEMTN_KEY_MONEY ="money";   //金额。
    public static final String PAYFRAGEMTN_KEY_OPERATORCODE ="operatorcode";  //归属地编码。
    public static final String PAYFRAGEMTN_KEY_ORDERID ="orderid";  //订单号。

    /** 通知栏点击入口 **/
    public static String NOTIFICATION_KEY = "click_key";

    /** 微信支付结果 **/
    public static final String WECHAT_PAY_SUCCESS_KEY = "wechat_pay";

    /** 流量云 **/
    public static final String FLOW_DOWN_TAG = "download_flow";
    /**
     * Starts with a slash, so appending it to a directory path that has no trailing slash gives a
     * path to the file.
     */
    public static final String FLOW_DOWNLOAD_NAME = "/download_flow.zip";
    public static final String FLOW_SET = "flowset";
}
