/*
 * Defines the full request URLs the app calls on its backend, each formed by appending a fixed
 * path to the shared baseUrl. Interface fields are implicitly public static final, and every value
 * here is a compile-time constant expression, so the compiler copies the final strings into each
 * class that reads them. A change to baseUrl or to a path reaches a caller only once that caller
 * is recompiled. Paths fall under two prefixes, /heika/open and /heika/notOpen, and the section
 * headings group them by feature, not by prefix.
 */
package com.elralio.framework.common;

public interface ApiConstant {

    /**
     * Sole source of scheme, host and port for every constant below; the https scheme and the
     * explicit port are both part of this one string, so switching servers means editing only this
     * value.
     */
    String baseUrl = "https://203.0.113.10:8070";

    // Base
    String TAKEN = baseUrl + "/heika/open/getToken";// 获取Token
    String GET_INDEX_PRODUCT_LIST = baseUrl + "/heika/open/product/getIndexProductList"; // 获取首页内容
    String GET_PACKAGE_LIST = baseUrl + "/heika/open/product/getPackageList"; // 获取轻旅行列表
    String GET_PRODUCT_LIST = baseUrl + "/heika/open/product/getProductList"; // 产品资料列表
    String GET_PRODUCT_DETAIL = baseUrl + "/heika/open/product/getProduct";// 产品详情
    String STREET_LIST = baseUrl + "/heika/open/content/getContentList";//获取街边
    String GET_STREET_COMMENT = baseUrl + "/heika/open/comment/getCommentList";//获取评论列表
    /**
     * APP_DOWNLOAD and APP_INVITE build the identical URL, so the download page and the invite
     * link can only be separated by changing one of these two lines.
     */
    String APP_DOWNLOAD = baseUrl + "/heika/app/download";//app下载页面
    String APP_INVITE = baseUrl + "/heika/app/download";
    /**
     * Unlike its neighbours this resolves to a static image file under the same base, not to an
     * API path.
     */
    String LOGO = baseUrl + "/heika/static/logo2.png";
    String GET_PACKAGE_DETAIL = baseUrl + "/heika/open/product/getPackage"; // 轻旅行详情

    String GET_LABEL = baseUrl + "/heika/open/base/getLableList"; // 标签列表
    String BANK_LIST = baseUrl + "/heika/open/base/getBankList"; // 开户银行列表
    String GET_CER_TYPE = baseUrl + "/heika/open/base/getCertificateType";// 获取证件类型
    String PROD_Q_LIST = baseUrl + "/heika/open/problem/getProblemList"; // 常见问题列表
    String PROD_Q_DETAIL = baseUrl + "/heika/open/problem/getProblemDetailList"; // 常见问题详情列表
    String GET_VERSION = baseUrl + "/heika/open/base/getVertion"; // 获取最新版本号
    String ABOUT_US = baseUrl + "/heika/open/base/getContextList"; //关于我们
    /**
     * The Base group switches here from open to notOpen paths; the card level, card order, level
     * count and card number lookups all sit under notOpen.
     */
    String GETLEVELLIST = baseUrl + "/heika/notOpen/blackCardLevel/getLevelList";//获取黑卡列表
    String GETBLACKORDER_LIST = baseUrl + "/heika/notOpen/blackCardOrder/findBlackCardOrderList";//查看黑卡订单列表
    String put_card_Order = baseUrl + "/heika/notOpen/blackCardOrder/putOrder";//提交购卡订单
    String cancel_card_Order = baseUrl + "/heika/notOpen/blackCardOrder/cancelOrder";//取消购卡状态
    String GET_LEVEL_COUNT = baseUrl + "/heika/notOpen/levelCommonNum/getLevelCommonNum";//获取共享卡等级总剩余个数
    String getCustomNameMoney = baseUrl + "/heika/notOpen/base/getCustomNameMoney";
    String getCardNumList = baseUrl + "/heika/notOpen/cardNum/getCardNumList";//获取卡号列表

    // -----------------用户模块 ---------------------------
    String SEND_SMS = baseUrl + "/heika/open/sms/sendCode";  //  发送验证码
    String FIND_PWD = baseUrl + "/heika/open/user/resetLoginPwd";    // 找回密码

    String REGISTER = baseUrl + "/heika/open/user/register";    //用户注册
    String LOGIN = baseUrl + "/heika/open/user/login";       //用户登录
    /**
     * Logout sits under notOpen, while register, login and password recovery above use the open
     * prefix.
     */
    String EXIT = baseUrl + "/heika/notOpen/user/logout";     //  退出登录
    String ORDER_LIST = baseUrl + "/heika/notOpen/order/getOrderList"; // 订单列表
    String ORDER_DETAIL = baseUrl + "/heika/notOpen/order/getOrderDetail"; // 订单详情
    String ORDER_CANCEL = baseUrl + "/heika/notOpen/order/cancelOrder"; // 订单取消
    String KF_ORDER_LIST = baseUrl + "/heika/notOpen/kfOrder/findOrderList";

    String GET_USER_INFO = baseUrl + "/heika/notOpen/user/getUserInfo";       //用户信息获取
    String MODIFY_USER_INFO = baseUrl + "/heika/notOpen/user/updateUserInfo";       //用户信息修改

    String MONEY_RECORD = baseUrl + "/heika/notOpen/accountRecord/getAccountRecordList"; //获取账户记录
    String TIXIAN_RECORD = baseUrl + "/heika/notOpen/takeMoney/getTakeMoneyList"; // 提现记录
    /**
     * Withdrawal submission and its record list share the takeMoney controller path and differ
     * only in the final segment.
     */
    String TIXIAN = baseUrl + "/heika/notOpen/takeMoney/putTakeMoneyOrder";
    String TOUSU = baseUrl + "/heika/notOpen/complaint/complaint";


    //支付相关
    String BANLANCE_PAY = baseUrl + "/heika/notOpen/pay/balancePay";
    String ALI_PAY = baseUrl + "/heika/notOpen/pay/alipay";
    String WX_PAY = baseUrl + "/heika/notOpen/pay/wxpay";
    /**
     * The three order-creation endpoints live under the same order controller as the order list,
     * detail and cancel URLs, not under the pay paths above.
     */
    String PUT_STANDARD_SIGN_ORDER = baseUrl + "/heika/notOpen/order/putStandardOrder"; //创建 民意标准报名订单
    String PUT_ZC_SUPPORT_ORDER = baseUrl + "/heika/notOpen/order/putSupportOrder"; //创建 民意支持订单
    String PUT_ZC_SIGN_ORDER = baseUrl + "/heika/notOpen/order/putSignUpOrder"; // 创建 民意报名订单


    // 收藏相关
    String GET_COLLECTION_LIST = baseUrl + "/heika/notOpen/collection/getCollectionList"; //收藏列表
    String PUT_COLLECTION = baseUrl + "/heika/notOpen/collection/putCollection"; // 新增收藏
    String DELETE_COLLECTION = baseUrl + "/heika/notOpen/collection/deleteCollection"; // 删除收藏
    /**
     * Cancel and delete are separate endpoints on the collection controller, each with its own
     * final segment.
     */
    String CANCEL_COLLECTION = baseUrl + "/heika/notOpen/collection/cancelCollection"; // 取消收藏

    //标签相关
    String SAVE_LABEL = baseUrl + "/heika/notOpen/user/saveUserLable"; //修改用户标签
    String GET_MY_LABEL = baseUrl + "/heika/notOpen/user/getLableByUserId"; // 查看我的标签

    // 黑卡资料完善
    String BIND_CARD = baseUrl + "/heika/notOpen/userBlackCard/bangdingCard";
    String IS_BLACK = baseUrl + "/heika/notOpen/userBlackCard/ifBlack";
    String GET_BLACK_CARD_DETAIL = baseUrl + "/heika/notOpen/userBlackCard/getUserBlackCardDetail";
    String GET_INVITECODE = baseUrl + "/heika/notOpen/userBlackCard/getInviteCode";


    //通讯录
    String PEOPLE_LIST = baseUrl + "/heika/notOpen/CommonUser/getCommonUser";    // 查询常用旅客列表
    /**
     * Contacts are split across two controllers: list and add use CommonUser, while modify and
     * delete use passenger, so moving one pair does not move the other.
     */
    String PEOPLE_MODIFY = baseUrl + "/heika/notOpen/passenger/updatePassenger";      //  修改常用旅客
    String PEOPLE_ADD = baseUrl + "/heika/notOpen/CommonUser/putCommonUser";        //  添加常用旅客
    String PEOPLE_DELETE = baseUrl + "/heika/notOpen/passenger/deletePassenger";   //  删除常用旅客

    // 银行卡相关接口
    String BANKCARD_LIST = baseUrl + "/heika/notOpen/userBank/getUserBankList";  // 获取银行卡列表
    String BANKCARD_ADD = baseUrl + "/heika/notOpen/userBank/putUserBank";      // 添加银行卡
    String BANKCARD_MODIFY = baseUrl + "/heika/notOpen/userBank/updateUserBank";   // 修改银行卡
    String BANKCARD_DELETE = baseUrl + "/heika/notOpen/userBank/deleteUserBank";   // 删除银行卡

    //收货地址相关接口
    String ADDRESS_LIST = baseUrl + "/heika/notOpen/address/getAddressList";  // 获取地址列表
    String ADDRESS_EDIT = baseUrl + "/heika/notOpen/address/updateAddress";      // 修改地址列表
    String ADDRESS_PUT = baseUrl + "/heika/notOpen/address/putAddress";      // 新增地址列表
    String ADDRESS_DROP = baseUrl + "/heika/notOpen/address/deleteAddress";   // 删除地址列表


    //支付相关
    String PAYWD_MODIFY = baseUrl + "/heika/notOpen/user/modifyPayPwd";
    /**
     * Pay password changes are served by the user controller, not by the /pay/ paths used for
     * payment above.
     */
    String PAYWD_RESET = baseUrl + "/heika/notOpen/user/resetPayPwd";
    String PAYWD_SET = baseUrl + "/heika/notOpen/user/setPayPwd";


    //问答
    String PROD_ASK = baseUrl + "/heika/notOpen/problem/putProblem";    //  发布问题
    String PROD_A = baseUrl + "/heika/notOpen/problem/putProblemDetail";   // 回复问题

    // 随手拍
    String PUBLISH_STREET = baseUrl + "/heika/notOpen/content/putContent"; // 发布随手拍
    String MY_STREET_LIST = baseUrl + "/heika/notOpen/content/getMyContentList";// 我的随手拍
    /**
     * Likes have their own like controller, separate from the content paths used to publish and
     * list posts.
     */
    String PUT_STREET_LIKE = baseUrl + "/heika/notOpen/like/putLike";
    String CANCEL_STREET_LIKE = baseUrl + "/heika/notOpen/like/cancelLike";

    //评论
    String PUT_STREET_COMMENT = baseUrl + "/heika/notOpen/comment/putComment";

    // 消息
    String GET_MESSAGE_LIST = baseUrl + "/heika/notOpen/base/getMessageList"; // 消息列表

}
