/*
 * Builds the absolute address of each server endpoint the client calls, each a static String made
 * by appending a fixed path to BASE_URL. Every field is set once, in textual order, when the class
 * loads, so BASE_URL is resolved first and each other address copies its value at that moment.
 * Several fields hold the same path under different names, so changing one path means checking its
 * twins too.
 */
package com.bm.frame;

/**
 * Every field is public, static and not final, so any code can reassign an address at run time,
 * and all readers see the change.
 */
public class HttpServer {

	public static String BASE_URL = System.getProperty("njt.server", "http://203.0.113.1/farm");

	/**
	 * 登录
	 */
	public static String LOGIN_URL = BASE_URL + "/front/user/login.html";
	/**
	 * 获取验证码
	 */
	public static String GET_CODE_REGISTER_URL = BASE_URL
			+ "/front/user/getCodeRegister.html";
	/**
	 * 验证验证码
	 */
	public static String REGISTERCODE_URL = BASE_URL
			+ "/front/user/validateCodeRegdister.html";
	/**
	 * 注册
	 */
	public static String REGISTER_URL = BASE_URL + "/front/user/register.html";
	/**
	 * 农场主列表
	 */
	public static String FARMLIST_URL = BASE_URL + "/front/user/farmerlist.html";
	/**
	 * 农场主详情
	 */
	public static String FARMDETAIL_URL = BASE_URL + "/front/user/userfarmeredit.html";
	/**
	 * 关注农场主
	 */
	public static String COLLECTFAMER_URL = BASE_URL + "/front/collect/insertfamercollect.html";
	/**
	 * 取消关注农场主
	 */
	public static String COLLECTFAMERCANCEL_URL = BASE_URL + "/front/collect/deletefamercollect.html";

	/**
	 * Points at the question module's adoptAnswer path, although it sits among the collect
	 * entries.
	 */
	public static String ADOPANSWER_URL = BASE_URL + "/front/question/adoptAnswer.html";
	/**
	 * 图像上传
	 */
	public static String FILEUPLOAD_URL = BASE_URL + "/front/common/upload.html";

	/**
	 * 求教农场主
	 */
	public static String SAVEFARM_URL = BASE_URL + "/front/question/saveFarmTeacher.html";
	/**
	 * 专家会诊
	 */
	public static String SAVEQUESTION_URL = BASE_URL + "/front/question/saveQuestion.html";
	/**
	 * 农场主列表
	 */
	public static String GETFARMLIST_URL = BASE_URL + "/front/question/getFarmTeacherList.html";

	/**
	 * 帖子详细
	 */
	public static String ARTICLEDETAILREPLY_URL = BASE_URL + "/front/article/articleeditreply.html";

	/**
	 * 收藏用户列表
	 */
	public static String collectuser_URL = BASE_URL + "/front/collect/collectuserlist.html";
	/**
	 * 帖子首页
	 */
	public static String article_URL = BASE_URL + "/front/article/articlelist.html";
	/**
	 * 交易记录
	 */
	public static String JIAOYIJILU_URL = BASE_URL
			+ "/front/applycash/getDealRecord.html";
	/**
	 * 个人空间
	 */
	public static String UserInformationDTO_URL = BASE_URL
			+ "/front/user/userinterface.html";
	/**
	 * 地址
	 */
	public static String Address = BASE_URL + "/front/address/getAddress.html";
	/**
	 * 作物
	 */
	public static String Crop_URL = BASE_URL + "/front/crop/cropindex.html";
	/**
	 * 专家学堂
	 */
	public static String Question_URL = BASE_URL
			+ "/front/question/questionList.html";
	/**
	 * 获取连续签到
	 */
	public static String LianQiandao_URL = BASE_URL
			+ "/front/usersign/getSign.html";
	/**
	 * 签到
	 */
	public static String Qiandao_URL = BASE_URL
			+ "/front/usersign/sign.html";
	/**
	 * 反馈
	 */
	public static String feedback_URL = BASE_URL
			+ "/front/feedback/insertfeedback.html";
	/**
	 * 修改密码
	 */
	public static String updatePass_URL = BASE_URL
			+ "/front/user/updatePassword.html";
	/**
	 * Resolves to the same address as LianQiandao_URL, so both names reach one endpoint.
	 */
	public static String GETQIANDAO_URL = BASE_URL
			+ "/front/usersign/getSign.html";
	/**
	 * Same address as Qiandao_URL.
	 */
	public static String QIANDAO_URL = BASE_URL
			+ "/front/usersign/sign.html";
	public static String USERACTIVITY_URL = BASE_URL
			+ "/front/user/useractivity.html";
	/**
	 * 求教
	 */
	public static String QUESTIONLIST_URL = BASE_URL + "/front/question/questionList.html";
	/**
	 * 求教詳細
	 */
	public static String QUESTIONDETAIL_URL = BASE_URL + "/front/question/getQuestionDetail.html";
	/**
	 * Same address as article_URL; ARTICLEDETAIL_URL below differs from ARTICLEDETAILREPLY_URL
	 * only in the last path segment.
	 */
	public static String ARTICLELIST_URL = BASE_URL + "/front/article/articlelist.html";
	public static String ARTICLEDETAIL_URL = BASE_URL + "/front/article/articleedit.html";
	/**
	 * The entries from here through ADDNOTE_URL all share the /front/forum/ prefix.
	 */
	public static String TEAMLIST_URL = BASE_URL + "/front/forum/listTeam.html";
	public static String FINDTEAM_URL = BASE_URL + "/front/forum/findTeamByTeamId.html";
	public static String FINDTEAMUSER_URL = BASE_URL + "/front/forum/findUsersByTeamId.html";
	public static String NOTELIST_URL = BASE_URL + "/front/forum/listNote.html";
	public static String ADDTEAM_URL = BASE_URL + "/front/forum/addTeam.html";
	public static String FINDCREATETEAM_URL = BASE_URL + "/front/forum/findCreateTeamByUserId.html";
	public static String FINDJOINTEAM_URL = BASE_URL + "/front/forum/findJoinTeamByUserId.html";
	public static String REMOVETEAM_URL = BASE_URL + "/front/forum/removeTeam.html";
	public static String QUITTEAM_URL = BASE_URL + "/front/forum/quitTeam.html";
	public static String NOTEDETAIL_URL = BASE_URL + "/front/forum/findNoteByNoteId.html";
	public static String ADDNOTE_URL = BASE_URL + "/front/forum/addNote.html";
	/**
	 * Same address as the field named Address.
	 */
	public static String ADDRESSLIST_URL = BASE_URL + "/front/address/getAddress.html";
	public static String createorder_URL = BASE_URL + "/front/applycash/createorder.html";
	/**
	 * The only entry under /front/alipay/notify/.
	 */
	public static String notify_URL = BASE_URL + "/front/alipay/notify/pay.html";
	public static String useredit_URL = BASE_URL + "/front/user/useredit.html";
	/**
	 * Same address as FILEUPLOAD_URL.
	 */
	public static String upload_URL = BASE_URL + "/front/common/upload.html";
	public static String UserIndex_URL = BASE_URL + "/front/user/findUserIndex.html";
	public static String MsgNum_URL = BASE_URL + "/front/message/getMsgNum.html";
	public static String insertarticle_URL = BASE_URL + "/front/article/insertarticle.html";
	public static String getMessage_URL = BASE_URL + "/front/message/getMessage.html";
	public static String collectarticlelist_URL = BASE_URL + "/front/collect/collectarticlelist.html";
	public static String deletecollects_URL = BASE_URL + "/front/collect/deletecollects.html";
	public static String deletearticles_URL = BASE_URL + "/front/article/deletearticles.html";
	public static String apply_URL = BASE_URL + "/front/applycash/apply.html";
	public static String getCoinsRule_URL = BASE_URL + "/front/coinsrule/getCoinsRule.html";
	public static String view_URL = BASE_URL + "/front/message/view.html";
	public static String deleteOneQuestion_URL = BASE_URL + "/front/question/deleteOneQuestion.html";
	public static String deleteFarmTeacherOneQuestion_URL = BASE_URL + "/front/question/deleteFarmTeacherOneQuestion.html";
	public static String deleteFarmTeacherQuestions_URL = BASE_URL + "/front/question/deleteFarmTeacherQuestions.html";
	/**
	 * Built with the same concatenation as the rest, so it too is fixed when the class loads.
	 */
	public static String AFTER_SHARE = BASE_URL+"/front/article/updateShare.html" ;
}
