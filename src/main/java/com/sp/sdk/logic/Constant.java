/*
 * Holds the SDK's shared constants: server hosts, endpoint paths, broadcast action names, file
 * names, and the key names used to read meta-data values. The final fields are compile-time
 * constants. The non-final static fields, such as BASE_URL, WEBSOCKET_URL, TAG and sessionId, are
 * global state that any class in the process can read and reassign at runtime. Endpoint paths are
 * plain fragments with no host of their own. Most start with a slash, and the few that do not are
 * marked below.
 */
package com.sp.sdk.logic;

/**
 * 常量集合
 */
public class Constant {

    /**
     * Both mobile hosts are final and currently hold the same value. Because they are separate
     * names, either one can change without affecting code that uses the other.
     */
    public static final String SP_MOBLIE_URL = "https://s.sdkhost.example";
    public static final String QR_MOBLIE_URL = "https://s.sdkhost.example";
    /**
     * Unlike the final constants, this field and the other non-final statics are read at runtime,
     * so reassigning them takes effect everywhere. Final String constants are inlined into the
     * classes that reference them at compile time, so changing one means recompiling every class
     * that uses it.
     */
    public static String BASE_URL = "";
    public static String BASE_BOX_URL = "https://box.sdkhost.example";
    public static String BASE_BOX_HOME_URL = "";
    public static String BASE_BOX_DOWN_URL = "";
    public static String BASE_BOX_MSG_URL = "";
    public static String BASE_H5_URL = "https://m.sdkhost.example";
    /**
     * Has no leading slash, unlike most paths here. It ends with a slash after game_id, so a game
     * id appended directly becomes the last path segment.
     */
    public static String GAME_GIFT = "game_gift/card/list/game_id/";
    public static String BASE_MALL_HOME_URL = "";
    public static String MIDAS_PAY = "/api/combine_sdk/pay.php";

    /**
     * Like GAME_GIFT, this relative path has no leading slash. It is non-final, so it can be
     * replaced at runtime.
     */
    public static String SCROLL_TEXT_URL = "form/item/get/model/game_announcement";   //公告
    public static String TASK_CENTER_URL = "/api/taskSystem.php?do=taskList";          //任务中心
    public static String USER_CENTER = "/user/center/index?sdk=3";                     //用户中心
    /**
     * Same path as GET_PASSWORD below with the sdk=3 query added. This one is non-final, whereas
     * GET_PASSWORD is final.
     */
    public static String GET_PASSWORD_PAGE = "/user/center/get_pass?sdk=3";                          //忘记密码
    public static String FIND_PASSWORD = "/getpass.php";                       //找回密码
    public static String LOGIN_H5 = "/login?sdk=3";
    public static String CUSTOMER_SERVICE = "/kefu/kefu.html?sdk=3";                     //客服中心
    public static String CUSTOMER_AGREEMENT = "err_page/agreement.html";                 //用户协议
    /**
     * These three open_auth paths contain a literal ! segment and end at platform/. A platform
     * value appended directly therefore completes the path.
     */
    public static final String CHANNEL_SDK_PAY = "/pay/open_auth/order/!/platform/";
    public static final String CHANNEL_SDK_PAY_RESULT = "/pay/open_auth/callback/!/platform/";
    public static final String PLATFORM_SDK_LOGIN = "/login/open_auth/!/platform/";
    public static final String VALID_USER = "sdk/valid_user";// 校验用户是否登录
    /**
     * These action strings and BCR_DOMAIN_UPDATE below share the com.sp. prefix. They must match
     * exactly between whoever sends and whoever registers for them.
     */
    public static final String AD_SEND_RECEIVER = "com.sp.ad";
    public static final String USER_PAGE_RECEIVER = "com.sp.userpage";//用于发送自定义广播
    public static final String LOGIN_PAGE_RECEIVER = "com.sp.loginpage";
    public static final String MSG_RECEIVER = "com.sp.msg";//游戏内消息接收者com.sp.msg
    public static final String REGISTER_FILE = "csregister";//注册成功 文件
    public static final String LOGIN_FILE = "cslogin";//登录成功 文件
    public static final String GS_CHANNEL_CODE = "GS_CHANNEL_CODE";//渠道码

    public static final String PRODUCE_QRCODE = "/user/qrcode_auth/produce_qrcode";
    public static final String VERIFY_QRCODE = "/user/qrcode_auth/verify_qrcode";

    public static final String REWARD_CONFIG = "/reward/reward/config" ;// 是否有礼包
    public static final String REWARD_DETAIL = "/reward/reward/receive_detail";// 拉取领取状态
    public static final String REWARD_RECEIVE = "/reward/reward/receive";// 领取奖励

    public static final String AD_LOGIN = "ad_login";//登录
    public static final String AD_REGISTER = "ad_register";//注册
    public static final String AD_ENTER_GAME = "ad_enter_game";//进入游戏
    public static final String AD_PURCHASE = "ad_purchase";//下单
    public static final String AD_TYPE = "ad_type";//广播类型
    public static final String AD_PARAMS = "ad_params";

    /**
     * Same path string as WEBSOCKET_PAYMSG_URL further down. That copy is non-final, so the two
     * values can diverge at runtime.
     */
    public static final String CALLBACK_PAY_LOG = "/sdk/callback_pay_log";    //WS支付回调接口
    public static final String SDK_FILTER_SWITCH = "/sdk/filter_data";
    public static final String PAY_ACTIVITY_NAME = "SPWebviewActivity";    //支付页面名称

    public static final String ENTER_ROLE = "/reward/reward/create_role";// 通知创建/上传角色
    public static final String ENTER_LEVEL = "/reward/reward/game_level";// 通知角色升级到List中的不同等级

    public static final String GET_SERVICES = "get_services";
    public static final String MAIN_SERVICES = "main_services";

    public static final String IS_HAD_VOUCHER = "user/voucher/is_had_available_voucher";
    public static final String URL_CASHCOUPON = "/user/voucher/index";
    public static final String URL_WORKWECHAT = "/WeCom/LeBianPrivateSphere/mini_program_url";
    public static final String URL_WORKWECHAT_CODE = "/WeCom/LeBianPrivateSphere/customer_service_mini_program_url";
    /**
     * Kept as the string "0", so checks against it must use string equals rather than numeric
     * comparison.
     */
    public static final String SUCCESS = "0";
    /**
     * The long expression 60 * 1000 is folded to 60000 at compile time.
     */
    public static final long CHECK_CODE_INSTANCE = 60 * 1000;
    /**
     * BIND_PHONE and BIND_PHONE_CHANGE are distinct int codes, 1 and 2, so they cannot be confused
     * in a comparison.
     */
    public static final int BIND_PHONE = 1;
    public static final int BIND_PHONE_CHANGE = 2;
    public static final String ADVERTISE_CONFIG = "/advertise/config";
    public static final String NEW_ADVERTISE_CONFIG = "/advertise/positions";
    public static final String META_GAME_NAME = "game_name";

    public static final String PAY_SUBMIT= "/pay/order/submit";// 支付订单封装接口
    public static final String PAY_STATUS_QUERY = "/pay/order/sdk_query"; //订单状态查询
    public static final String GET_PUSH_ORDERS = "/pay/order/get_push_orders";// 支付订单推送拉取接口

    public static final String SDK_CONFIG = "/sdk/config"; // 拉取sdk配置项
    public static final String SDK_PAY_SWITCH = "/sdk/yapsw";  // 支付开关
    public static final String DEVICE_ACTIVE = "/sdk/device_active";
    public static final String ENTER_GAME = "/sdk/enter_game";

    public static final int SPF_KEY_SDKVERSION_DEFVALUE = 100;

    public static final String ANTI_ADDICTION = "/user/center/anti_addiction";//防沉迷

    public static final String REAL_NAME_AUTHENTICATION = "/user/center/certification";//实名认证
    public static final String BINDING_PHONE = "/user/center/cellphone";//绑定手机接口
    public static final String CHANGE_PASSWORD = "/user/center/edit_pass";//修改密码接口
    public static final String GET_PASSWORD = "/user/center/get_pass";//忘记密码接口
    /**
     * Another non-final relative path without a leading slash. It can be reassigned at runtime
     * like BASE_URL.
     */
    public static String IMG_CODE_URL = "index/captcha";                  //验证码地址
    public static final String SEND_USER_PHONE_CAPTCHA = "/user/phone/send_user_phone_captcha";
    public static final String CHECK_USER_PHONE_CAPTCHA = "/user/phone/check_user_phone_captcha";
    public static final String CHANGE_CELLPHONE = "/user/phone/change_cellphone";
    public static final String BIND_CELLPHONE = "/user/phone/bind_cellphone";
    public static final String SEND_BIND_CAPTCHA = "/user/phone/send_bind_captcha";
    public static final String SEND_NEW_PHONE_CAPTCHA = "/user/phone/send_new_phone_captcha";
    public static final String SET_PASS_BY_PHONE_LOGIN = "/user/center/set_pass_by_phone_login";
    public static final String BEHAVIOR_RECORD_LOGIN = "/user/behavior_record/login";
    public static final String BEHAVIOR_RECORD_LOOUT = "/user/behavior_record/logout";

    public static final String NATIVE_INTERFACE = "Native";
    public static final String PHONE_LOGIN = "/login/openid/!/type/cellphone";
    public static final String BCR_DOMAIN_UPDATE = "com.sp.domainupdate";// 域名更新广播
    public static final String COMBINE_SDK_PAY = "/game/combine_sdk/pay";
    public static final String COMBINE_SDK_LOGIN = "/game/combine_sdk/login";

    public static final String REGISTER = "/register";
    public static final String LOGIN = "/login";

    public static final String BOX_LOGIN = "/api/v1/login";
    public static final String BOX_SP_SESSION_LOGIN = "/api/v1/login/sp_session";
    public static final String BOX_REFRESH_TOKEN = "/api/v1/auth/refresh";
    public static final String BOX_PACKAGE_NAME = "com.sp.helper";
    public static final String WEBVIEW_ISMALLS = "webview_ismalls";
    public static final String WEBVIEW_LAYOUT = "weblayout";

    public static final String SAVE_DIR = "SPSDK";

    public static String WEBSOCKET_PAYMSG_URL = "/sdk/callback_pay_log";// 支付回调
    /**
     * Ends with ?, so a query string appended directly completes the URL. The login socket path
     * below ends the same way but is final.
     */
    public static String WEBSOCKET_URLDATA = "/pay/order/socket_connect?";
    public static final String WEBSOCKET_LOGIN_URLDATA = "/user/qrcode_auth/socket_connect?";
    /**
     * Non-final, so the tag can be changed at runtime. Since it is not inlined, later reads see
     * the new value.
     */
    public static String TAG = "SPSDK";// sdk标志
    public static String WEBSOCKET_URL = "";
    public static String IS_AGREE_LOGIN_SCHEME = "isAgreeLoginScheme";// 协议是否同意
    /**
     * Public, non-final and starting false, so any class can set or clear it.
     */
    public static boolean JLibraryInit = false;
    /**
     * Has no initializer, so it is null until some code assigns it.
     */
    public static String sessionId;
    private static boolean isInit = false;

    public static final String START_TIMES = "start_times"; //启动次数
    //MetaData Name注意：不要将同一个字符串拼写手误手误混用成两个字符串，否则会获取不到通道号、测试地址、游戏ID等。
    public static final String META_CHANNELS = "SP_CHANNEL";//渠道Key
    public static final String META_URL = "SDK_URL";//正式地址
    public static final String META_TEST_URL = "SDK_TEST_URL";//测试地址
    public static final String META_WS_URL = "WS_URL";  //WebSocket地址
    public static final String META_GAME_ID = "GAME_ID";//游戏ID
    public static final String META_TAG = "DEBUG_TAG";//调试标签
    public static final String META_PLATFORM = "platform";//平台标识
    public static final String META_ENVIRONMENT = "ENVIRONMENT";//环境判断
    public static final String META_DEVELOPER_SERVER = "developer_server";//自定义服务地址
    public static final String META_AD_PARAM = "ad_param";//广告相关参数
    public static final String META_IS_REVIEW = "IS_REVIEW";//审核开关
    /**
     * These keys mix cases, for example platform and ad_param against SDK_URL and GAME_ID. Copy
     * each one exactly rather than normalising its case.
     */
    public static final String META_AGREEMENT_KEY = "agreement_confirmation_switch";//隐私通知是否强制弹出协议

}
