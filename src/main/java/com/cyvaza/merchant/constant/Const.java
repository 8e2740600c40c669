/*
 * Holds the app-wide constants: keys for the store named by SP_NAME, the server base address with
 * every endpoint URL built from it, and a page size. Callers such as FindFragment open SpUtil with
 * SP_NAME, read a value such as TOKEN, and post it to an endpoint such as MSG_MAIN. As interface
 * fields these are implicitly public static final. Because each is a compile-time constant
 * expression, Java copies the values into the classes that use them, so an edit here needs those
 * classes recompiled.
 */
package com.cyvaza.merchant.constant;

public interface Const {
    /**
     * Passed as the store name to SpUtil, together with keys such as TOKEN below.
     */
    String SP_NAME = "merchant_sp";
    String UID = "yeah_uid";
    String GROUP_ID = "yeah_group_id";
    /**
     * Key of the login token; FindFragment reads it and sends it as the token field of its
     * request.
     */
    String TOKEN = "yeah_token";
    String HEADER = "yeah_header";
    String NAME = "yeah_name";
    String PHONE = "yeah_phone";
    String DESC = "yeah_desc";
    String YEAH_WALLET = "yeah_wallet";
    String YEAH_PAY_PWD = "yeah_pay_pwd";
    String LOGIN_STATUS = "yeah_login_status";
    String APK_VERSION = "apk_version";

    /**
     * Base of every DOMAIN + path URL below, joined at compile time, so changing it moves all of
     * them at once. The trailing slash is needed because each path is appended without one: DOMAIN
     * + "User/user_login" ends in shop/User/user_login.
     */
    String DOMAIN = "https://203.0.113.10/shop/";//域名
    String IMAGE_CACHE = "image_cache";
    String REGISTER = DOMAIN + "User/user_register";//注册
    String FORGET_PWD = DOMAIN + "User/forget_pwd";//忘记密码
    String LOGIN = DOMAIN + "User/user_login";//登入
    String GET_VERIFY_CODE = DOMAIN + "User/send_code";//获取验证码
    String COMMER_TYPE_LIST = DOMAIN + "User/commer_type_list";//获取商业类型
    String CHANGE_PWD = DOMAIN + "User/modify_pwd";//修改密码
    /**
     * Unlike the URLs, this does not depend on DOMAIN, so it is copied as the literal 10 wherever
     * it is used.
     */
    int PAGE_SIZE = 10;
    String PWD = "ShiDian_";

    String USER_INFO = DOMAIN + "User/my_user_info";//用户信息
    String UPLOAD_FILE = DOMAIN + "User/user_upload_attach";//上传图片
    String PHOTO_LIST = DOMAIN + "User/my_user_other_imgs";//获取图集
    String VIDEO_LIST = DOMAIN + "User/my_user_videos";//获取视频图片
    String GUYS_LIST = DOMAIN + "User/yeah_user_list";//我的小哥
    String COMMER_INFO = DOMAIN + "Commer/commer_info";//获取用户或者商家信息
    String CHANGE_STATUS = DOMAIN + "My/set_commer_status";//修改商家状态
    String COMMER_LOTTERYING = DOMAIN + "Commer/commer_lotterying";//参加抽奖的用户
    String COMMER_LOTTERYED = DOMAIN + "Commer/commer_history_lottery";//用户参加完的抽奖
    String QUERY_STATUS = DOMAIN + "User/user_status";//返回用户状态
    String MY_DISCOUNT = DOMAIN + "My/my_discount";//获取折扣信息
    String MY_SET_DISCOUNT = DOMAIN + "My/set_discount";//设置折扣信息
    String QUERY_EMPLOYEE = DOMAIN + "User/user_as_worker";//查询店员
    String MY_WORKER_LIST = DOMAIN + "My/worker_list";//获取店员列表
    String HANDLE_MSG = DOMAIN + "My/deal_worker_approve";//处理站队请求
    String SELLER_LIST = DOMAIN + "Commer/commer_list";//获取商家列表
    String MODIFY_USER_INFO = DOMAIN + "User/modify_user_info";//修改用户信息
    String DELETE_WORKER = DOMAIN + "My/delete_worker";//删除店员
    String WORKER_APPROVE = DOMAIN + "User/send_worker_approve";//向商店发送站队请求
    String FANS_LIST = DOMAIN + "My/my_fans";//获取我的粉丝
    String USER_RESIGN = DOMAIN + "User/user_resign";//注销
    String GROUP_INFO = DOMAIN + "Group/find_by_group_id";//获取群组信息
    String NEW_PUBLICITY = DOMAIN + "My/add_pulicity";//发布活动
    String PUBLICITY_LIST = DOMAIN + "My/publicity_list";//活动列表
    String SEND_PUBLICITY = DOMAIN + "My/send_publicity";//活动推送
    String COMMER_FRIENDS_WANTCOME = DOMAIN + "Commer/people_want_come";//要来的朋友
    String COMMER_FRIENDS_WORKER = DOMAIN + "Commer/people_workering";//工作的朋友
    String COMMER_FRIENDS = DOMAIN + "Commer/commer_people_list";//商家的人员列表
    String CUSTOMER_LIST = DOMAIN + "My/my_customer";//顾客列表
    String JOB_LIST = DOMAIN + "Info/profession";//获取工作类型列表
    String CITY_LIST = DOMAIN + "Info/city";//获取城市列表
    String SHOP_CHANNEL = DOMAIN + "My/purchase_way";//获取购买渠道列表
    String FIND_FRIENDS = DOMAIN + "Group/view_uers_by_phone";//查找用户
    String STORE_LIST = DOMAIN + "Info/a_simple_commer_list";//获取商家列表
    String DELETE_PUBLICITY = DOMAIN + "My/delete_pulicity";//删除活动
    String DISCOUNT = DOMAIN + "Shop/get_discount";//支付优惠信息
    String CAR_LIST = DOMAIN + "Info/car";//获取车辆列表
    String MY_INFO = DOMAIN + "User/user_particulars";//用户详细信息
    String MY_MODIFY_INFO_IMG = DOMAIN + "User/modify_info_img";//修改用户对象图片
    String MY_MODIFY_INFO_TEXT = DOMAIN + "User/modify_for_android";//修改用户对象文字
    String MY_MODIFY_INFO_BIND = DOMAIN + "User/modify_info_bind";//绑定对象和圆圈关系
    String MY_ENTITY_GIFT = DOMAIN + "User/my_entity_gift";//获取实体礼物列表
    String SHOP_LIST = DOMAIN + "Shop/shop_list";//获取商店列表
    String SHOP_MY_ORDER = DOMAIN + "Order/commer_order";//获取我的订单列表
    String SHOP_SURE_ORDER = DOMAIN + "Order/sure_voucher";//确认订单
    String SHOP_ORDER_DETAIL = DOMAIN + "Order/view_order";//获取订单详细信息
    String SHOP_WALLTE_PAY_ORDER = DOMAIN + "YeahPay/wallet_pay";//购卡支付
    String MY_VIRTUAL_GIFT = DOMAIN + "User/my_virtual_gift";//获取虚拟礼物
    String GIFT_LIST = DOMAIN + "Gift/virtual_gift_list";//可购买虚拟礼物列表
    String GIVE_GIFTS = DOMAIN + "Gift/give_virtual_gift";//赠送礼物
    //发现
    String DISCOVER_RANKLIST = DOMAIN + "Discover/yeah_rank";//排行榜
    String DISCOVER_VIDEO_LIST = DOMAIN + "Discover/yeah_videos";//视频列表
    String DISCOVER_YEAH_TEXT_TYPE = DOMAIN + "Discover/yeah_text_type";//发现文本类型
    String DISCOVER_YEAH_TEXT_LIST = DOMAIN + "Discover/yeah_text_list";//发现文本列表
    String DISCOVER_CLICK_VIDEO = DOMAIN + "Discover/click_video";//点击视频
    String LOTTERY_LIST = DOMAIN + "Lottery/lottery_list";//抽奖列表
    String DYNAMICS_LIST = DOMAIN + "Dynamic/my_dynamics";//我的动态
    String CONSUMER_INFO = DOMAIN + "Consumer/view_user_info";//顾客信息
    String CONSUMER_DYNAMICS_LIST = DOMAIN + "Dynamic/view_user_dynamics";//某个用户的动态
    String LOTTERY_DETAIL = DOMAIN + "Lottery/view_lottery_info";//抽奖详细信息
    String LOTTERY_PUBLISH = DOMAIN + "Lottery/publish_lottery";//发布抽奖
    String LOTTERY_ADD = DOMAIN + "Lottery/add_lottery";//添加抽奖
    String LOTTERY_MODIFY = DOMAIN + "Lottery/modify_lottery";//修改抽奖
    String LOTTERY_WINNER_TICKET= DOMAIN + "Lottery/view_winner_ticket";//中奖券详情
    String LOTTERY_SURE_EXCHANGE_TICKET= DOMAIN + "Lottery/sure_exchange_ticket";//确认兑奖
    String LOTTERY_DELETE= DOMAIN + "Lottery/delete_lottery";//删除抽奖
    String WALLET_INFO = DOMAIN + "Wallet/my_wallet_info";//钱包信息
    String WALLET_LOTTERY = DOMAIN + "Wallet/lottery_capital";//抽奖
    String WALLET_SYSTEMCOST = DOMAIN + "Wallet/settlement_record";//计费
    String WALLET_ORDER = DOMAIN + "Wallet/order_capital_list";//订单结算

    //聚会
    String JOIN_PARTY = DOMAIN + "Sponsor/user_handle_sponsor";//参与聚会
    String PUBLISH_PARTY = DOMAIN + "Sponsor/create_new_sponsor";//发布聚会
    String MY_PARTY = DOMAIN + "Sponsor/my_user_sponsor";//我发起的聚会

    //商品
    String SHOP_GOODS_ADD_GOODS = DOMAIN + "ShopGoods/add_goods";//增加商品
    String SHOP_GOODS_MODIFY_GOODS = DOMAIN + "ShopGoods/modify_goods";//修改商品
    String SHOP_GOODS_CHANGE_STATUS = DOMAIN + "ShopGoods/change_goods_status";//修改商品状态
    String SHOP_GOODS_DETAIL = DOMAIN + "ShopGoods/view_goods_info";//商品详情
    String SHOP_GOODS_LIST = DOMAIN + "ShopGoods/goods_list";//商品列表
    String SHOP_GOODS_DELETE_GOODS = DOMAIN + "ShopGoods/delete_goods";//删除商品
    String SHOP_EVALUATE_ORDER= DOMAIN + "Shop/evaluate_order";//评论订单
    String SHOP_HANDLE_ORDER= DOMAIN + "Shop/handle_order";//处理订单
    String CREAT_GOODS_ORDER= DOMAIN + "Shop/creat_goods_order";//生成订单
    String FINISH_GOODS_ORDER= DOMAIN + "Shop/finish_goods_order";//完成订单
    //环信
    String ADD_GROUP_SERVER = DOMAIN + "Group/add_group";//添加群到服务器



    /**
     * FindFragment posts the stored token here to fill its message summary list.
     */
    String MSG_MAIN = DOMAIN + "Msg/info_list";//消息主
    String MSG_LIST = DOMAIN + "Msg/msg_list";//消息列表
    /**
     * A separate literal without the shop/ segment, so it does not follow changes to DOMAIN and
     * must be edited on its own.
     */
    String IMAGE_DOMAIN = "https://203.0.113.10/";

    String TEMP_PHONE = "temp_phone";//电话
}
