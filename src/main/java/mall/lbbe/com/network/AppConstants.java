/*
 * Holds the fixed addresses the app talks to, as two bases plus paths. `JAVA_URL_API` prefixes
 * JSON endpoints and `JAVA_URL_H5` prefixes web pages opened in the app's WebView, which
 * `JSInterface.startNewPage` also reaches by adding its own page name to `JAVA_URL_H5`. Every
 * field is a static final String built only from literals, so it is a compile-time constant. The
 * compiler copies the text into each class that reads it, so a changed value needs those classes
 * rebuilt too.
 */
package mall.lbbe.com.network;

public class AppConstants {
	/**
	 * Ends with a slash because the page names appended below carry none, so `URL_VIP` is this
	 * base followed directly by "vip". Removing the slash would fuse the host and page name.
	 */
	public static final String JAVA_URL_H5 = "https://api.store.example/";

	/**
	 * Has no trailing slash because every path appended to it starts with "/"; adding one here
	 * would put a double slash into every endpoint.
	 */
	public static final String JAVA_URL_API = "https://api.store.example";

	// 登录
	public static final String JAVA_LOGIN = JAVA_URL_API + "/api/app/phone/login";
	// 微信登录
	public static final String JAVA_LOGIN_WX = JAVA_URL_API + "/api/app/wechat/login";
	// 绑定手机号
	public static final String JAVA_BIND = JAVA_URL_API + "/api/app/user/bandingPhone";
	// 获取验证码
	public static final String JAVA_GET_YZM = JAVA_URL_API + "/api/sms/send/login";
	// 获取绑定验证码
	public static final String JAVA_GET_YZM_BIND = JAVA_URL_API + "/api/sms/send/banding";
	// 新人红包判断
	public static final String JAVA_CHECK_NEW_USER = JAVA_URL_API + "/api/app/index/check/user/coupon";

	// 获取启动头
	public static final String JAVA_GET_LOAD_PAGE = JAVA_URL_API + "/api/app/index/startPage";

	// 首页Banner
	public static final String JAVA_GET_BANNER = JAVA_URL_API + "/api/app/index/banner";

	// 首页扫描banner
	public static final String JAVA_GET_SCAN_BANNER = JAVA_URL_API + "/api/app/index/scan";

	// 品牌
	public static final String JAVA_GET_BRAND = JAVA_URL_API + "/api/app/index/brand";

	// 视频
	public static final String JAVA_GET_VIDEO = JAVA_URL_API + "/api/app/index/video";

	// 新人注册红包获取
	public static final String JAVA_GET_REGISTER_COUPON = JAVA_URL_API + "/api/app/index/registerCoupon/receive";

	// 首页搜索
	public static final String JAVA_GET_SEARCH = JAVA_URL_API + "/api/app/index/search/list";

	// 秘籍列表
	public static final String JAVA_GET_HOT_LABLE = JAVA_URL_API + "/api/app/community/label";

	// 话题
	public static final String JAVA_GET_HOT = JAVA_URL_API + "/api/app/community/topic/list";

	// 秘籍内容列表
	public static final String JAVA_GET_COMMUNITY_LIST = JAVA_URL_API + "/api/app/community/content/list";

	// 首页消息数
	public static final String JAVA_UN_READ_NEWS = JAVA_URL_API + "/api/app/index/message/noReadNum";

	/**
	 * Same pattern as its neighbours: the base plus "/api/app/shop/goods/recommend/list", with no
	 * query part, so callers add any parameters themselves.
	 */
	public static final String JAVA_GET_RECOMMEND_LIST = JAVA_URL_API + "/api/app/shop/goods/recommend/list";

	// 优惠券数量
	public static final String JAVA_GET_COUNT = JAVA_URL_API + "/api/app/shop/coupon/getCount";

	// 分享
	public static final String JAVA_GET_SHARE = JAVA_URL_API + "/api/app/community/share";

	//家庭宝积分
	public static final String JAVA_GET_FAMILY_INTEGRAL = JAVA_URL_API + "/api/app/family/integral";

	// 任务完成状态
	public static final String JAVA_GET_TASK_STATUS = JAVA_URL_API + "/api/app/user/integral/task";

	// 总积分
	public static final String JAVA_GET_INTEGRAL_TOTAL = JAVA_URL_API + "/api/app/user/integral/total";

	// 获取用户信息
	public static final String JAVA_GET_USER_INFO = JAVA_URL_API + "/api/app/user/getInfo";

	// 修改用户信息
	public static final String JAVA_UPDATE_USER_INFO = JAVA_URL_API + "/api/app/user/update";

	// 修改用户头像
	public static final String JAVA_UPDATE_USER_HEAD = JAVA_URL_API + "/api/app/user/avatar/upload";

	/**
	 * Lists the members under "/api/app/family/user", the same prefix that `JAVA_FAMILY_UPDATE`
	 * and `JAVA_UNBIND_PRODUCT` use.
	 */
	public static final String JAVA_FAMILY_LIST = JAVA_URL_API + "/api/app/family/user/list";

	/**
	 * Sibling of `JAVA_FAMILY_LIST` under the same "/family/user" prefix, ending in "update".
	 */
	public static final String JAVA_FAMILY_UPDATE = JAVA_URL_API + "/api/app/family/user/update";

	// 绑定产品
	public static final String JAVA_BIND_PRODUCT = JAVA_URL_API + "/api/app/family/sampler/banding";

	// 解绑产品
	public static final String JAVA_UNBIND_PRODUCT = JAVA_URL_API + "/api/app/family/user/unBanding";

	// 产品报告
	public static final String JAVA_FAMILY_REPORT = JAVA_URL_API + "/api/app/family/sampler/list";

	// 家庭关系
	public static final String JAVA_FAMILY_RELATION = JAVA_URL_API + "/api/app/family/relation/list";

	// 删除家庭关系
	public static final String JAVA_DELETE_RELATION = JAVA_URL_API + "/api/app/family/relation/delete";

	// 更新家庭关系
	public static final String JAVA_UPDATE_RELATION = JAVA_URL_API + "/api/app/family/relation/edit";

	// 优惠券页面
	public static final String JAVA_REGISTER_COUPON = JAVA_URL_API + "/api/app/index/registerCouponImg";

	// 商城分类
	public static final String JAVA_PRODUCT_CATEGORY = JAVA_URL_API + "/api/app/index/shopCategory";

	// 消费记录
	public static final String JAVA_GET_CONSUMPTION_COUNT = JAVA_URL_API + "/api/app/shop/coupon/consumption/getCount";

	// 查询用户等级
	public static final String JAVA_GET_USER_LEVEL = JAVA_URL_API + "/api/app/user/grade";


	/**
	 * A page name appended to the H5 base with no separator of its own. It relies on the base's
	 * trailing slash like every `URL_` field below.
	 */
	public static final String URL_COMMUNITY_DETAIL = JAVA_URL_H5 + "detailDetach";

	// 产品详情
	public static final String URL_PRODUCT_DETAIL = JAVA_URL_H5 + "goodDetail";

	// 地址
	public static final String URL_ADRESS = JAVA_URL_H5 + "adress";


	// 优惠券列表
	public static final String URL_COUPONLIST = JAVA_URL_H5 + "couponList";

	// 消息中心
	public static final String URL_NEWS = JAVA_URL_H5 + "msgCenter";

	/**
	 * The H5 base plus the page name "question".
	 */
	public static final String URL_QUESTION = JAVA_URL_H5 + "question";

	/**
	 * The H5 base plus "points", while `URL_MALL` uses "pointsMall"; the two are separate pages.
	 */
	public static final String URL_SIGN = JAVA_URL_H5 + "points";

	/**
	 * The H5 base plus "orderList".
	 */
	public static final String URL_ORDERLIST = JAVA_URL_H5 + "orderList";

	// 获取优惠券地址
	public static final String URL_GET_YHQ = JAVA_URL_H5 + "giftList";

	/**
	 * The H5 base plus "sendList".
	 */
	public static final String URL_SENDLIST = JAVA_URL_H5 + "sendList";

	// 积分商城
	public static final String URL_MALL = JAVA_URL_H5 + "pointsMall";

	// 会员
	public static final String URL_VIP = JAVA_URL_H5 + "vip";

	// 礼包
	public static final String URL_GIFTBAG = JAVA_URL_H5 + "giftBag";

	// 协议
	public static final String URL_AGREEMENT = JAVA_URL_H5 + "agreement";
}
