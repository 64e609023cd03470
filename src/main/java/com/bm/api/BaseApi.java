/*
 * Holds the request URLs for the app's server endpoints as public static final String constants,
 * grouped by feature area such as membership, attendance, notices, commodities, payment and
 * activities. Most values append a controller path ending in .do to API_HOST, and some are written
 * out as whole literals. Each value is built only from compile-time constants, so Java inlines it
 * into every class that reads it, and those classes must be recompiled after a value here changes.
 * The class has no methods and no state besides these fields.
 */
package com.bm.api;

public class BaseApi {

	/**
	 * TEST holds the same text as API_HOST and API_URL_PRE, ending in the app segment and a
	 * trailing slash, so a path such as member/login.do can be appended with no separator of its
	 * own.
	 */
	public static final String TEST = "https://www.app-server.example/app/";// 测试地址
	/**
	 * TEST2 stops at the host, without the app segment or the trailing slash. Any path appended to
	 * it must begin with a slash and include that segment to reach the same endpoints as API_HOST.
	 */
	public static final String TEST2 = "https://www.app-server.example";// 测试地址

	/**
	 * 会员
	 */
	public static final String API_HOST = "https://www.app-server.example/app/";// 主机地址
	/**
	 * API_URL_PRE has the same value as API_HOST, but no constant in this class is derived from
	 * it. Changing API_URL_PRE alone therefore moves none of the endpoints below.
	 */
	public static final String API_URL_PRE = "https://www.app-server.example/app/";// 接口前缀
	/**
	 * API_HOST ends with a slash, so each path here is written without a leading one. For example,
	 * API_HOST + "member/login.do" gives the host, then app/, then member/login.do. Path text such
	 * as sendAuthEmal must stay exactly as the server spells it.
	 */
	public static final String API_MEMBER_SENDAUTHEMAL = API_HOST + "member/sendAuthEmal.do";// 验证码获取
	public static final String API_MEMBER_REGISTER = API_HOST + "member/register.do";// 注册
	/**
	 * This constant and API_MEMBER_MODIFYPASSWORD carry the same Chinese label, but they point at
	 * two different actions, changePassword and modifyPassword. Callers must choose the one whose
	 * server-side parameters they send.
	 */
	public static final String API_MEMBER_CHANGEPASSWORD = API_HOST + "member/changePassword.do";// 修改密码
	public static final String API_MEMBER_LOGIN = API_HOST + "member/login.do";// 登陆
	public static final String API_MEMBER_DELETEACCOUNT = API_HOST + "member/deleteAccountByUserId.do";// 删除帐号
	public static final String API_MEMBER_MODIFYPASSWORD = API_HOST + "member/modifyPassword.do";// 修改密码
	/**
	 * checkAuthCode verifies a code under the member controller, while the code-fetching endpoints
	 * are sendAuthEmal here and getAuthCode under the common controller below.
	 */
	public static final String API_MEMBER_CHECKAUTHCODE = API_HOST + "member/checkAuthCode.do";// 检查验证码
	public static final String API_MEMBER_GETUSERINFO = API_HOST + "member/getUserInfo.do";// 获取用户信息
	public static final String API_MEMBER_UPDATEUSERINFO = API_HOST + "member/updateUserInfo.do";// 修改用户信息
	public static final String API_MEMBER_FINDCHILD = API_HOST + "member/findChild.do";// 查找孩子属性
	public static final String API_MEMBER_GETCHILDINFO = API_HOST + "member/getChildInfo.do";// 获取孩子属性
	public static final String API_MEMBER_LOGOUT = API_HOST + "member/logout.do"; // 退出登陆
	/**
	 * The feedback endpoint is the member action sendEmalAttachment. It is spelled as the server
	 * defines it and is not a mail-sending utility on the client.
	 */
	public static final String API_MEMBER_SENDEMAILATTACHMENT = API_HOST + "member/sendEmalAttachment.do"; // 意见反馈
	/**
	 * Attention, collection and praise each have a save action and a matching cancel action in
	 * this group, and the first two also have a list action. A toggle in the UI picks between the
	 * save and cancel constant of one pair.
	 */
	public static final String API_MEMBER_SAVEATTENTION = API_HOST + "member/saveAttention.do"; // 保存关注
	public static final String API_MEMBER_CANCELATTENTION = API_HOST + "member/cancelAttention.do"; // 取消关注
	public static final String API_MEMBER_GETATTENTIONLIST = API_HOST + "member/getAttentionList.do"; // 关注列表
	public static final String API_MEMBER_SAVECOLLECTION = API_HOST + "member/saveCollection.do"; // 保存收藏
	public static final String API_MEMBER_CANCELCOLLECTION = API_HOST + "member/cancelCollection.do"; // 取消收藏
	/**
	 * The same member/getCollectionList.do URL is also exposed as API_RECOMMEND_GETCOLLECTION in
	 * the view section, so the two constants are interchangeable.
	 */
	public static final String API_MEMBER_GETCOLLECTIONLIST = API_HOST + "member/getCollectionList.do"; // 收藏列表
	public static final String API_MEMBER_SAVEPRAISE = API_HOST + "member/savePraise.do"; // 点赞
	public static final String API_MEMBER_CANCELPRAISE = API_HOST + "member/cancelPraise.do"; // 取消点赞
	public static final String API_MEMBER_UPDATETOOL = API_HOST + "member/updateTool.do"; // 更新工具
	/**
	 * 公共模块
	 */
	public static final String API_COMMON_GETAUTHCODE = API_HOST + "common/getAuthCode.do"; // 公共模块
	/**
	 * 七牛
	 */

	public static final String API_PINGZHENG = API_HOST + "qiniu/getUpToken.do"; // 获取凭证
	// 主页
	public static final String API_CHECKIN = API_HOST + "checkIn/checkIn.do"; // 签到
	/**
	 * Check-in uses two actions of one checkIn controller: checkIn records the sign-in, and
	 * getCheckInInfo reads the stored state back.
	 */
	public static final String API_GET_CHECKININFO = API_HOST + "checkIn/getCheckInInfo.do"; // 获取签到信息
	// 积分兑换
	public static final String API_GETRESOURCE = API_HOST + "englishTeaching/getResourceList.do"; // 获取资源列表
	public static final String API_GETEXCHANGELIST = API_HOST + "englishTeaching/getExchangeList.do"; // 兑换记录列表
	/**
	 * The constant name reads GETCOLDRANDING, but its path is
	 * englishTeaching/getGoldCoinRanking.do. Code should refer to it by the name as written.
	 */
	public static final String API_GETCOLDRANDING = API_HOST + "englishTeaching/getGoldCoinRanking.do"; // 获取排行榜列表
	public static final String API_GOLDEXCHANGE = API_HOST + "englishTeaching/goldExchange.do"; // 积分兑换
	// 课程与教学资料
	public static final String API_GETQUESTIONANS = API_HOST + "englishTeaching/questionAnswering.do"; // 问题解答
	public static final String API_GETPROBLEMLIST = API_HOST + "englishTeaching/getProblemList.do"; // 问题列表
	public static final String API_GETPERIODS = API_HOST + "englishTeaching/getPeriodsList.do"; // 阶段列表
	// 我的奖牌
	public static final String API_GETMEDALLIST = API_HOST + "englishTeaching/getMedalList.do"; // 获取奖牌列表
	// 课程主题
	public static final String API_KITCHEN_GETKITCHENDETAIL = API_HOST + "kitchen/getKitchenDetail.do"; // 获取课程进细信息
	/**
	 * updateBrowseRecords sits under the englishTeaching controller, although it is declared among
	 * the course-theme and kitchen constants.
	 */
	public static final String API_UPDATEBROWSERECORDS = API_HOST + "englishTeaching/updateBrowseRecords.do"; // 更新浏览记录
	public static final String API_KIDFILE_GETKIDFILELIST = API_HOST + "kidFile/getKidFileList.do"; // 批注列表
	public static final String API_KIDFILE_GETKIDFILEDETAIL = API_HOST + "kidFile/getKidFileDetail.do"; // 批注详细信息列表
	/**
	 * Order confirmation, order update, coupon exchange and specification lookup all use the
	 * commodity controller. The WeChat payment actions that follow use the separate payMent
	 * controller.
	 */
	public static final String API_ORDERDETERMINATION = API_HOST + "commodity/orderDetermination.do"; // 订单确认
	public static final String API_UPDATEORDER = API_HOST + "commodity/updateOrder.do"; // 修改订单
	public static final String API_EXCHANGECOUPONS = API_HOST + "commodity/exchangeCoupons.do"; // 修改用户优惠券
	public static final String API_GETSPECIFICATION = API_HOST + "commodity/getSpecificationDetail.do"; // 获取规格详情
	/**
	 * The payMent segment keeps its capital M exactly as written. The path text must match what
	 * the server maps, so it is not normalised here.
	 */
	public static final String API_WXPAYINFO = API_HOST + "payMent/wxPayinfo.do"; // 获取微信参数
	public static final String API_SAVEORDER = API_HOST + "payMent/saveOrder.do"; // 通知微信返回参数
	/**
	 * buyHistory under payMent is a separate URL from the buy-history constant under payManagement
	 * declared further down. The two differ in controller name and are not aliases.
	 */
	public static final String API_BUYHISTORY = API_HOST + "payMent/buyHistory.do"; // 购买历史
	/**
	 * 日程
	 */
	public static final String API_LEAVE_GETLEAVELIST = API_HOST + "leave/getLeaveList.do"; // 日程列表
	public static final String API_LEAVE_GETLEAVEHISTORY = API_HOST + "leave/getLeaveHistory.do"; // 日程历史
	public static final String API_LEAVE_GETLEAVEDETAIL = API_HOST + "leave/getLeaveDetail.do"; // 日程详情
	public static final String API_LEAVE_UPDATELEAVE = API_HOST + "leave/updateLeave.do"; // 日程修改
	/**
	 * saveLeaveInfo creates a leave or schedule entry. The attendance-side
	 * API_KAOQIN_SAVELEAVEINFO further down points at a different action, insteadPushCard.
	 */
	public static final String API_LEAVE_SAVELEAVEINFO = API_HOST + "leave/saveLeaveInfo.do";
	/**
	 * Attendance details and non-attendance details are two actions of the leave controller:
	 * getAttendanceDetailList here and getNotAttendanceDetailList on the next constant.
	 */
	public static final String API_COME_GETLEAVEDETAILLIST = API_HOST + "leave/getAttendanceDetailList.do"; // 获取出勤记录
	public static final String API_ABSENT_GETLEAVEDETAILLIST = API_HOST + "leave/getNotAttendanceDetailList.do";
	public static final String API_EXCLUSIVE_GETEXCLUSIVELIST = API_HOST + "exclusive/getExclusiveList.do"; // 专属列表
	public static final String API_EXCLUSIVE_GETEXCLUSIVEDETAIL = API_HOST + "exclusive/getExclusiveDetail.do"; // 专属详情
	public static final String API_RECOMMEND_GETALBUMDETAIL = API_HOST + "redesign/getAlbumDetail.do"; // 专辑详情
	/**
	 * 系统发布
	 */
	public static final String API_NOTICE_GETNOTICELIST = API_HOST + "notice/getNoticeList.do"; // 获取系统通知
	public static final String API_NOTICE_GETNOTICEDETAIL = API_HOST + "notice/getNoticeDetail.do"; // 获取系统通知详情
	public static final String API_NOTICE_GETMYNOTICELIST = API_HOST + "notice/getMyNoticeList.do"; // 获取个人通知
	public static final String API_NOTICE_SAVENOTICE = API_HOST + "notice/saveNotice.do"; // 添加个人通知
	public static final String API_NOTICE_EDITNOTICE = API_HOST + "notice/editNotice.do"; // 编辑个人通知
	public static final String API_NOTICE_DELETENOTICE = API_HOST + "notice/deleteNotice.do"; // 删除系统
	public static final String API_NOTICE_DELETEMYNOTICE = API_HOST + "notice/deleteMyNotice.do"; // 删除个人通知
	/**
	 * 优惠券
	 */
	public static final String API_GETCOUPONLIST = API_HOST + "commodity/getCouponList.do"; // 优惠券
	/**
	 * Bank details use a read action, getBankInfo, and an update action, updateBank, on the same
	 * bank controller.
	 */
	public static final String API_BANK_BANKINFO = API_HOST + "bank/getBankInfo.do"; // 银行帐号获取
	public static final String API_BANK_INFOUPDATE = API_HOST + "bank/updateBank.do"; // 银行信息修改
	public static final String API_COMMODITYVCOED = API_HOST + "commodity/commodityVCode.do"; // 获取验证码
	/**
	 * API_DDLOGIN and API_MEMBER_CHECKLOGINUSERID resolve to the identical
	 * member/checkLoginUserId.do URL.
	 */
	public static final String API_DDLOGIN = API_HOST + "member/checkLoginUserId.do"; // 可道登录
	/**
	 * Both address-book constants use the im controller. One returns the user address list and the
	 * other returns IM user info, so they are separate requests despite sharing a label.
	 */
	public static final String API_IM_GETUSERADDRESSLIST = API_HOST + "im/getUserAddressList.do"; // 通讯录
	public static final String API_IM_GETIMUSERINFOLIST = API_HOST + "im/getImUserInfoList.do"; // 通讯录
	/**
	 * 收获地址
	 */
	public static final String API_ADDRESS_GETRECEIVE = API_HOST + "receivingAddress/getReceivingAddress.do"; // 获取用户地址信息
	/**
	 * Receiving addresses follow a read, add, edit and delete set on one receivingAddress
	 * controller, with getReceivingAddress declared just above.
	 */
	public static final String API_ADDRESS_ADD = API_HOST + "receivingAddress/add.do"; // 添加地址
	public static final String API_ADDRESS_EDIT = API_HOST + "receivingAddress/edit.do"; // 编辑地址
	public static final String API_ADDRESS_DELETE = API_HOST + "receivingAddress/delete.do"; // 删除地址
	/**
	 * 专家
	 */
	public static final String API_EXPERT_GETEXPERTLIST = API_HOST + "expert/getExpertList.do"; // 获取专家列表
	public static final String API_EXPERT_GETEXPERTDETAIL = API_HOST + "expert/getExpertDetail.do"; // 获取专家详情
	public static final String API_EXPERT_GETEXPERTMESSAGELIST = API_HOST + "expert/getExpertMessageList.do"; // 获取专家答疑列表
	public static final String API_EXPERT_SAVEEXPERTMESSAGE = API_HOST + "expert/saveExpertMessage.do"; // 保存专家答疑
	/**
	 * API_GET_ADV further down builds the same advertisement/getAdv.do URL from API_HOST.
	 */
	public static final String API_ADVERTISEMENT_GETADV = API_HOST + "advertisement/getAdv.do"; // 广告详情

	/**
	 * 需求添加
	 */
	public static final String API_PRINCIPAL_SCHOOLDETAIL = API_HOST + "member/getSchoolDetail.do"; // 园长详情
	/**
	 * member/getSchoolList here is a different URL from redesign/getSchoolList declared later,
	 * even though both are labelled as principal lists.
	 */
	public static final String API_PRINCIPAL_SCHOOLLIST = API_HOST + "member/getSchoolList.do"; // 获取园长列表

	/**
	 * 园长亲授
	 */
	public static final String API_PRINCIPALWINDOW_GETPRINCIPALDETAIL = API_HOST + "principalWindow/getPrincipalDetail.do"; // 获取园长专栏信息
	public static final String API_PRINCIPALWINDOW_GETPRINCIPALLIST = API_HOST + "principalWindow/getPrincipalList.do"; // 获取园长专栏信息分类
	/**
	 * M站
	 */
	public static final String API_KIDVIEWDETAIL = API_HOST + "commodity/getKidViewDetailForForeignClass.do"; // 留学站红名单
	public static final String API_CLASSSTATISTIC = API_HOST + "commodity/getForeignClassStatistic.do"; // 班级统计
	public static final String API_HEALTHCARE_GETHEALTHCARELIST = API_HOST + "healthcare/getHealthCareList.do"; // 三八健康保健列表
	public static final String API_HEALTHCARE_GETHEALTHCAREDETAIL = API_HOST + "healthcare/getHealthCareDetail.do"; // 三八健康保健详情

	/**
	 * 新增
	 */
	public static final String API_LEAVE_GETLEAVEDAYCOUNT = API_HOST + "leave/getLeaveDayCount.do"; // 日程天数

	/**
	 * This resolves to the same member/getSchoolDetail.do URL as API_PRINCIPAL_SCHOOLDETAIL above.
	 */
	public static final String API_MEMBER_GETSCHOOLDETAIL = API_HOST + "member/getSchoolDetail.do"; // 通过园长id获取园长信息
	/**
	 * member/getVersion is separate from API_GET_VERSON, which uses the version controller with a
	 * whole literal URL.
	 */
	public static final String API_MEMBER_GETVERSION = API_HOST + "member/getVersion.do";
	public static final String API_KITCHEN_GETKITCHENLIST = API_HOST + "kitchen/getKitchenList.do"; // 专栏列表
	public static final String API_REDESIGN_GETSCHOOLLIST = API_HOST + "redesign/getSchoolList.do"; // 园长列表
	/**
	 * threeLevelLinkage is an action of the redesign controller, distinct from the member and
	 * principalWindow principal endpoints.
	 */
	public static final String API_REDESIGN_THREELEVELLINKAGE = API_HOST + "redesign/threeLevelLinkage.do"; // 园长三级联动
	public static final String API_PERSCHOOL_GETPERSCHOOLINFO = API_HOST + "perschool/getPerschoolInfo.do"; // 留言板

	public static final String API_COOKBOOK_GETCOOKBOOK = API_HOST + "cookbook/getCookbook.do"; // 菜谱详情
	public static final String API_GETEXCHANGERECORD = API_HOST + "englishTeaching/getExchangeRecord.do"; // 兑换记录
	public static final String API_TEACHINGSHARE_GETSHARELIST = API_HOST + "teachingShare/getShareList.do"; // 艺想活动列表
	public static final String API_TEACHINGSHARE_GETSHAREDETAIL = API_HOST + "teachingShare/getShareDetail.do"; // 艺享活动详情
	public static final String API_EARLYEDU_GETTERMVIDEODETAIL = API_HOST + "earlyeducation/getTermVideoDetail.do";// 跟着专家学国学
	public static final String API_EARLYEDU_GETEARLYEDULIST = API_HOST + "earlyeducation/getEarlyEduYearList.do";// 跟着专家学国学分类列表
	public static final String API_EARLYEDU_GETTERMCATALOG = API_HOST + "earlyeducation/getTermCatalog.do";// 留学资料
	/**
	 * The trailing 1 in the name does not mark a second version of getTermCatalog. It points at a
	 * different action, getEarlyEduNetArticleList.
	 */
	public static final String API_EARLYEDU_GETTERMCATALOG1 = API_HOST + "earlyeducation/getEarlyEduNetArticleList.do";// 留学资料新

	public static final String API_EARLYEDU_GETTERMINF = API_HOST + "earlyeducation/getTermInf.do";// 留学资料获取
	public static final String API_EARLYEDU_GETTREMVIDEOLIST = API_HOST + "earlyeducation/getTermVideoList.do";// 留学科目新
	public static final String API_EARLYEDU_NET = API_HOST + "/earlyeducation/getEarlyEduNetDetail.do";
	/**
	 * seachArticleList is kept as the server spells it. Article search and article detail are two
	 * actions of the earlyeducation controller.
	 */
	public static final String API_EARLYEDU_SEARCHARTICLELIST = API_HOST + "earlyeducation/seachArticleList.do"; // 查询文章
	public static final String API_EARLYEDU_GETARTICLEDETAIL = API_HOST + "earlyeducation/getArticleDetail.do"; // 文章详情
	/**
	 * The ShareRegister controller segment starts with a capital S, and the five referral
	 * constants that follow all use that spelling.
	 */
	public static final String API_SHAREREGISTER_SHAREENTRANCE = API_HOST + "ShareRegister/shareEntrance.do"; // 跳转到登记
	public static final String API_SHAREREGISTER_GETDETAILSOFTHEAWARD = API_HOST + "ShareRegister/getdetailsOfTheAward.do"; // 获取奖品详情信息
	public static final String API_SHAREREGISTER_GETDETAILSOFINTEGRAL = API_HOST + "ShareRegister/getdetailsOfIntegral.do"; // 获取奖品列表
	public static final String API_SHAREREGISTER_SHARINGREGISTERSTA = API_HOST + "ShareRegister/sharingRegisterSta.do"; // 推荐人，被推荐人信息录入
	public static final String API_SHAREREGISTER_EXCHANGEPRIZES = API_HOST + "ShareRegister/exchangePrizes.do"; // 兑换奖品
	/**
	 * 志数故事
	 */
	public static final String API_GETSTORYENTREANCE = API_HOST + "persimmonStory/getStoryEntrance.do"; // 故事入口
	public static final String API_GETSTORYUPLOAD = API_HOST + "persimmonStory/uploadCompetitionWorks.do"; // 参加故事大赛
	public static final String API_GETSTORYCONTESTINFO = API_HOST + "persimmonStory/getStoryContestInfo.do"; // 获取活动详情
	/**
	 * getCourse shares the commodity controller with the literal commodity URLs just below.
	 */
	public static final String API_GETCOURSE = API_HOST + "commodity/getCourse.do"; // 红名单

	/**
	 * These commodity URLs are written as whole literals rather than API_HOST plus a path. Their
	 * text equals that concatenation today, but a change to API_HOST does not reach them.
	 */
	public static final String API_GETCOMMODITYLIST = "https://www.app-server.example/app/commodity/getCommodityList.do"; // 获取商品信息
	public static final String API_GETCOMMODITYDETAIL = "https://www.app-server.example/app/commodity/getCommodityDetail.do"; // 获取商品详情
	public static final String API_GETCOURSEDETAIL = "https://www.app-server.example/app/commodity/getCoursesDetail.do"; // 获取小商品详情
	public static final String API_GETCUSTOMER = "https://www.app-server.example/app/commodity/getCustomerService.do"; // 获取客服信息
	public static final String API_GETCOMMODITYORDER = "https://www.app-server.example/app/commodity/getCommodityOrder.do"; // 获取订单
	// 获得心得
	public static final String API_EXPERIENCE_GETMYEXPERIENCE = API_HOST + "experience/getMyExperience.do";// 获得
	/**
	 * The experience controller provides a personal read, getMyExperience, a general list, a save
	 * and a delete.
	 */
	public static final String API_EXPERIENCE_GETEXPERIENCELIST = API_HOST + "experience/getExperienceList.do";// 获得
	public static final String API_EXPERIENCE_SAVEEXPERIENCE = API_HOST + "experience/saveExperience.do";// 保存
	public static final String API_EXPERIENCE_DELETEEXPERIENCE = API_HOST + "experience/deleteExperience.do";// 删除
	public static final String API_ADVERTISEMENT_GETADVLIST = API_HOST + "advertisement/getAdvList.do";// 查看广告列表加点赞
	public static final String API_RECOMMEND_GETSELFCOMMENTLIST = API_HOST + "/comment/getSelfCommentList.do";// 我已评论
	public static final String API_RECOMMEND_ADDRECOMMENT = API_HOST + "/comment/addComment.do";// 添加评论
	/**
	 * comment/update.do is appended without a leading slash, unlike the neighbouring comment
	 * constants.
	 */
	public static final String API_UPDATE = API_HOST + "comment/update.do";// 点赞保存来访人数
	public static final String API_RECOMMEND_GETCOMMENTLIST = API_HOST + "/comment/getCommentList.do";// 评论查看
	public static final String API_MEMBER_CHECKLOGINUSERID = API_HOST + "member/checkLoginUserId.do"; // 教师端登陆
	public static final String API_MEMBER_SUBMITPROBLEM = API_HOST + "problemFeedback/insert.do"; // 问题反馈
	public static final String API_GET_NOTICELISTFORCHILD = API_HOST + "notice/getNoticeListForChild.do"; // 教师端公共通知
	public static final String API_LEAVE_GETGRADELIST = API_HOST + "leave/getGradeList.do"; // 教师端日程--年级列表
	/**
	 * registerFlag is read to learn which registration mode the server runs, free or not free,
	 * before the registration flow.
	 */
	public static final String API_REGISTERFLAG = API_HOST + "member/registerFlag.do"; // 获取注册模式（免费/不免费）
	public static final String API_PRINCIPALHOME_GETPRINCIPALLIST = API_HOST + "principalHome/getPrincipalList.do"; // 获取畅享列表
	public static final String API_PRINCIPALHOME_GETPRINCIPALDETAIL = API_HOST + "principalHome/getPrincipalDetail.do"; // 获取畅享详情
	public static final String API_RECOMMEND_GETRECOMMENDLIST = API_HOST + "recommend/getRecommendList.do"; // 获取厨房列表
	public static final String API_RECOMMEND_GETRECOMMENDDETAIL = API_HOST + "recommend/getRecommendDetail.do"; // 获取厨房详情
	/**
	 * The trailing 1 in API_LEAVE_GETLEAVECOUNT1 does not denote a variant of getLeaveCount. It
	 * targets a separate action, getLeaveCollect, used for the leave calendar.
	 */
	public static final String API_LEAVE_GETLEAVECOUNT = API_HOST + "leave/getLeaveCount.do"; // 请假统计
	public static final String API_LEAVE_GETLEAVECOUNT1 = API_HOST + "leave/getLeaveCollect.do"; // 请假日历
	public static final String API_RECOMMEND_GETRECOMMENDSHAREURL = API_HOST + "share/getShareHtml.do"; // 获取分享连接
	public static final String API_RECOMMEND_SHARESTTISTIC = API_HOST + "share/shareStatistic.do"; // 分享上传

	/**
	 * Despite its name, this constant targets leave/insteadPushCard.do, the request for a missed
	 * clock-in, and not saveLeaveInfo.
	 */
	public static final String API_KAOQIN_SAVELEAVEINFO = API_HOST + "leave/insteadPushCard.do"; // 考勤申请补打卡
	/**
	 * getAttendanceRecordByTime returns clock-in records, and the caller supplies the time range.
	 */
	public static final String API_ATTEND_TIME = API_HOST + "leave/getAttendanceRecordByTime.do"; // 打卡记录
	// 饮食统计
	public static final String API_FOODSTATISTICS_QUERY = API_HOST + "foodStatistics/query.do"; // 统计查询
	/**
	 * The foodStatistics controller has three read actions: a general query, attendance data and
	 * leave data.
	 */
	public static final String API_FOODSTATISTICS_QUERYKAOQINDATA = API_HOST + "foodStatistics/queryKaoQinData.do"; // 考勤数据
	public static final String API_FOODSTATISTICS_QUERYLEAVEDATA = API_HOST + "foodStatistics/queryLeaveData.do"; // 请假数据
	/**
	 * 视图
	 */
	public static final String API_RECOMMEND_GETPERSIMMONS = API_HOST + "redesign/getPersimmonsScoreDetail.do";// 视图详情
	public static final String API_RECOMMEND_GETBROWSEHISTORY = API_HOST + "redesign/getBrowseHistory.do";// 获取最近浏览记录
	public static final String API_RECOMMEND_GETCONTRIBUTE = API_HOST + "redesign/getContributeImage.do";// 投稿照片
	public static final String API_RECOMMEND_GETCONTRIBUTEDO = API_HOST + "redesign/toContribute.do";// 上传投稿
	/**
	 * This constant reuses member/getCollectionList.do, the same URL as
	 * API_MEMBER_GETCOLLECTIONLIST, under a view-section name.
	 */
	public static final String API_RECOMMEND_GETCOLLECTION = API_HOST + "member/getCollectionList.do";// 移动视图(获取志数)
	public static final String API_RECOMMEND_GETSTORYDETAIL = API_HOST + "redesign/getStoryDetail.do";// 最近视图投稿内容详情
	/**
	 * getStory, getColumn, getColumnList, getBlock and getBlockDetail are all separate actions of
	 * the redesign controller.
	 */
	public static final String API_RECOMMEND_GETSTORY = API_HOST + "redesign/getStory.do";// 视图列表
	public static final String API_RECOMMEND_GETCOLUMN = API_HOST + "redesign/getColumn.do";// 视图列表头部详情
	public static final String API_GETCOLUMNL = API_HOST + "redesign/getColumnList.do";// 视图列表
	public static final String API_RECOMMEND_GETBLOCK = API_HOST + "redesign/getBlock.do";// 视图
	public static final String API_RECOMMEND_GETBLOCKDETAIL = API_HOST + "redesign/getBlockDetail.do";// 细节内容file类型 跳转
	public static final String API_GETRECOMMENDEDLIST = API_HOST + "redesign/getRecommendedList.do";// 推荐列表
	public static final String API_RECOMMEND_GETLIST = API_HOST + "redesign/getList.do";// 订单列表
	public static final String API_MEMBER_GETPERSIMMON = API_HOST + "member/getPersimmon.do";// 平台证搜
	public static final String API_LEAVE_GETATTENDANCEINFO = API_HOST + "leave/getAttendanceInfo.do";// 考勤综合信息
	public static final String API_LEAVE_GETLEAVEDETAILLIST = API_HOST + "leave/getLeaveDetailList.do";// 请假详细信息
	/**
	 * Although it carries a LEAVE prefix, this class-child list is served by the notice
	 * controller, under notice/getGradeChildList.do.
	 */
	public static final String API_LEAVE_GETCHILDLIST = API_HOST + "notice/getGradeChildList.do";// 班级
	/**
	 * getChildAttendanceInfo is the per-child counterpart of getAttendanceInfo declared two
	 * constants above.
	 */
	public static final String API_LEAVE_GETCHILDATTENDANCEINFO = API_HOST + "leave/getChildAttendanceInfo.do";// 考勤综合信息
	public static final String API_YUANZHANG_LEAVE_CHILD_DETAIL = API_HOST + "/leave/getGardenNotAttendanceDetailList.do";// 请假详细信息

	// 审批考勤
	public static final String API_LEAVE_CHILD_DETAIL = API_HOST + "/leave/getNotAttendanceList.do";// 请假详细信息

	// 购买历史
	public static final String API_PAYRECORD_LIST = API_HOST + "/payManagement/buyHistory.do";// 购买历史

	// 获取H5的加载链接 用户协议或者隐私
	public static final String API_GETAPPAGREEMENT = API_HOST + "member/getAppAgreementOrPolicy.do";
	public static final String API_PAYMANAGEMENT_LIST = API_HOST + "/payManagement/getPayManagementList.do";

	// 积分机制调整
	public static final String API_SAVEPORDER_PAYMANAGE= API_HOST + "payManagement/saveOrder.do";

	// 商店功能
	public static final String API_PERSIMMONNUM_GETPERSIMMONNUM = API_HOST + "persimmonNum/getPersimmonNum.do";
	/**
	 * The persimmonNum actions cover reading the count, reading it by order, increasing it,
	 * fetching and answering a question, and listing winners.
	 */
	public static final String API_PERSIMMONNUM_GETPERSIMMONNUMBYORDER = API_HOST + "persimmonNum/getPersimmonNumByOrder.do";
	public static final String API_PERSIMMONNUM_INCREASEPERSIMMONNUM = API_HOST + "persimmonNum/increasePersimmonNum.do";
	public static final String API_PERSIMMONNUM_GETANSWERQUESTION = API_HOST + "persimmonNum/getAnswerQuestion.do";
	public static final String API_PERSIMMONNUM_ANSWERQUESTION = API_HOST + "persimmonNum/answerQuestion.do";
	public static final String API_PERSIMMONNUM_GETWINNERS = API_HOST + "persimmonNum/getWinners.do";
	/**
	 * Voting, network files and thematic stories share the persimmonStory controller with the
	 * story entrance and contest constants above.
	 */
	public static final String API_PERSIMMONSTORY_VOTE = API_HOST + "persimmonStory/vote.do";
	public static final String API_PERSIMMONSTORY_GETNETWORKFILE = API_HOST + "persimmonStory/getNetworkFile.do";
	public static final String API_GETTHEMATIC = API_HOST + "persimmonStory/getThematicStory.do";

	// 视图之上的接口

	public static final String API_GET_QUSTIONSURVEY = API_HOST + "questionnaire/getQuestionnaireSurvey.do";
	/**
	 * The questionnaire survey uses a get and submit pair. The get URL is fetched first to obtain
	 * the survey, and the submit URL is posted with the answers.
	 */
	public static final String API_SUBMIT_QUESTIONSURVEY = API_HOST + "questionnaire/submitQuestionnaireSurvey.do";

	// 班级圈
	public static final String API_GET_CLASSACTIVITYLIST = "https://www.app-server.example/app/classActivity/getClassActivityList.do";// 主页列表
	/**
	 * The class-activity constants are whole literals and do not follow API_HOST. One save action
	 * handles both likes and comments.
	 */
	public static final String API_SAVE_CLASSACTIVITY = "https://www.app-server.example/app/classActivity/saveClassActivity.do";// 点赞和评论保存
	public static final String API_GET_GETCLASSACTIVITYCOMMENTLIST = "https://www.app-server.example/app/classActivity/getClassActivityCommentList.do";// 评论
	public static final String API_GET_DeleteCLASSACTIVITY = "https://www.app-server.example/app/classActivity/deleteClassActivity.do";// 删除动态
	/**
	 * getSelfReleaseList belongs to the activity controller, not classActivity, although it is
	 * grouped with the class-circle constants.
	 */
	public static final String API_GET_MYPUBLISH = "https://www.app-server.example/app/activity/getSelfReleaseList.do";//主页

	public static final String API_GET_ADV = API_HOST + "advertisement/getAdv.do";
	/**
	 * Version info here comes from the version controller as a whole literal, separate from the
	 * member getVersion endpoint.
	 */
	public static final String API_GET_VERSON = "https://www.app-server.example/app/version/getVersion.do";//获取公共的升级信息

	public static final String API_ACTIVITY_ZONE = "https://www.app-server.example/app//activityZone/getActivityZone.do";
	public static final String API_ACTIVITY_PARTICIPANT = "https://www.app-server.example/app//activityParticipant/saveActivityParticipant.do";// 参与者
	public static final String API_ACTIVITY_PARTICIPANT_UPDATE = "https://www.app-server.example/app//activityParticipant/updateActivityParticipant.do";// 参与者答案修改
	public static final String API_ACTIVITY_PARTICIPANT_DELETE = "https://www.app-server.example/app//activityParticipant/deleteActivityParticipant.do";// 参与者答案删除
	public static final String API_ACTIVITY_PARTICIPANT_GET = "https://www.app-server.example/app//activityParticipant/getActivityParticipant.do";//参与者获取
	/**
	 * The environment create, list and detail constants use the same activity controller as
	 * API_GET_MYPUBLISH and are likewise whole literals.
	 */
	public static final String API_ACTIVITY_ADDENVIR = "https://www.app-server.example/app/activity/saveSelfActivity.do";// 环境创建
	public static final String API_ACTIVITY_GETACTIVITYLIST = "https://www.app-server.example/app/activity/getSelfActivityList.do";// 环境列表
	public static final String API_ACTIVITY_GETACTIVITYDETAIL = "https://www.app-server.example/app/activity/getSelfActivityDetail.do";//环境详情

	// 登陆 注册 修改
	public static final String API_CHECKCODE = "https://www.app-server.example/app/member/checkCode.do";//检查重复用
}
