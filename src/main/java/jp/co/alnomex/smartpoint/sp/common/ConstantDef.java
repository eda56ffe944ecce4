/*
 * Constants shared across screens: layout sizes, page IDs, string keys, remote method names,
 * result codes and user messages. Nothing here is computed, and callers compare against these
 * values.
 */
package jp.co.alnomex.smartpoint.sp.common;

public class ConstantDef {
	public static final int INT_ITEM_COUNT = 5;
	public static final int QRCODE_READ_BOTTOM_HEIGTH = 200;
	public static final int QRCODE_READ_BOTTOM_WIDTH = 20;

	/**
	 * The two page-ID sets reuse 0 to 4, so PAGE_POINT_EVENT_ID and PAGE_POINT_MODIFY_ID are both
	 * 3 and cannot be told apart by value. A single switch cannot list both as case labels.
	 */
	public static final int PAGE_INIT_ID = 0;
	public static final int PAGE_POINT_ADD_ID = 1;
	public static final int PAGE_POINT_BASE_ID = 2;
	public static final int PAGE_POINT_EVENT_ID = 3;
	public static final int PAGE_POINT_COMMIT_ID = 4;
	public static final int PAGE_POINT_MODIFY_ID = 3;
	public static final int PAGE_POINT_DELETE_ID = 2;
	public static final int PAGE_POINT_SHOW_ID = 1;
	public static final int PAGE_POINT_RETURN_ID = 4;

	/**
	 * Each key is a distinct fully qualified string, so a value stored under one key is never read
	 * back under another.
	 */
	public static final String PAGE_POINT_RATE = "jp.co.alnomex.smartpoint.pointrate";
	public static final String PAGE_STAFF_NAME = "jp.co.alnomex.smartpoint.staffname";
	public static final String PAGE_KINGAKU = "jp.co.alnomex.smartpoint.kingaku";
	public static final String PAGE_EXPIRATION_DATE = "jp.co.alnomex.smartpoint.expirationdate";
	public static final String PAGE_PRODUCT_NAME = "jp.co.alnomex.smartpoint.productname";
	public static final String PAGE_EVENT_POINT = "jp.co.alnomex.smartpoint.eventpoint";
	public static final String PAGE_POINT_TYPE = "jp.co.alnomex.smartpoint.pointtype";
	public static final String PAGE_POINT_DO_FLAG = "jp.co.alnomex.smartpoint.pointdoFlag";
	public static final String PAGE_POINT_MENU_FLAG = "jp.co.alnomex.smartpoint.pointmenuFlag";
	public static final String PAGE_POINT_CAL_FLAG = "jp.co.alnomex.smartpoint.pointcalFlag";

	// 文字定数定義
	public static final String SUCCESS = "0";
	public static final String METHODNAME_GET_MERCHANT = "GetMerchant";
	public static final String METHODNAME_LOGIN_WITH_EMAIL = "LoginWithEMail";
	public static final String METHODNAME_GET_MEMBER_APP_MENU = "GetMemberAppMenu";
	public static final String METHODNAME_GET_MEMBER_CARD_LIST = "GetMemberCardList";
	public static final String METHODNAME_GET_MERCHANT_LIST = "GetMerchantList";
	public static final String METHODNAME_GET_USE_HISTORY_LIST = "GetUseHistoryList";
	public static final String METHODNAME_GET_HISTORY_LIST = "GetHistoryList";
	public static final String METHODNAME_UPDATE_MEMBER = "UpdateMember";
	public static final String METHODNAME_GET_REMAIN_POINT_LIST = "GetRemainPointList";
	public static final String METHODNAME_REGISTER_MERCHANT_MEMBER = "RegisterMerchantMember";
	public static final String METHODNAME_PRE_REGISTER_MEMBER = "PreRegisterMember";
	public static final String METHODNAME_GET_MEMBER_QRCODE_URL = "GetMemberQRCodeUrl";

	public static final String JSON_RESULT_CODE = "Result";

	public static final String MSG_SYSTEM_ERROR = "システムエラーが発生しました。";
	public static final String MSG_QR_CODE_ERR = "会員情報のQRコードではありません。正しいQRコードを読み取りなおして下さい。";
	public static final String MSG_EXIT_CONFIRM = "本アプリを閉じます、よろしいですか？";
	public static final String MSG_MENU_CONFIRM = "会員情報をクリアしメニュー画面に戻ります。よろしいですか？";
	public static final String MSG_DATA_GET = "データ取得中";
	public static final String MSG_CONNECTING = "読み込み中";

	public static final String STRING_USER_NAME = "様";

	/**
	 * The code groups reuse digits with different meanings. "3" means no data at login, no store
	 * data at registration and no member at update, while "5" means deleted, number repeat and
	 * mail repeat in turn. A code must therefore be read against the call that produced it; only
	 * "9" means a system error across the login, registration and update groups.
	 */
	public static final String ERROR_LOGIN_PARAMETER = "1";
	public static final String ERROR_LOGIN_NO_DATA = "3";
	public static final String ERROR_LOGIN_NO_INIT = "4";
	public static final String ERROR_LOGIN_DELETE = "5";
	public static final String ERROR_LOGIN_SYSTEM = "9";

	public static final String ERROR_SOAP_NO_DATA = "3";

	public static final String ERROR_REGIST_PARAMETER = "1";
	public static final String ERROR_REGIST_NO_STORE_DATA = "3";
	public static final String ERROR_REGIST_MAIL_REPEAT = "4";
	public static final String ERROR_REGIST_NUMBER_REPEAT = "5";
	public static final String ERROR_REGIST_SYSTEM = "9";

	public static final String ERROR_UPDATE_PARAMETER = "1";
	public static final String ERROR_UPDATE_NO_MEMBER = "3";
	public static final String ERROR_UPDATE_PWD = "4";
	public static final String ERROR_UPDATE_MAIL_REPEAT = "5";
	public static final String ERROR_UPDATE_NUMBER_REPEAT = "6";
	public static final String ERROR_UPDATE_SYSTEM = "9";

	public static final int REQUEST_TIMEOUT = 30000;

	/**
	 * Nine digits top out at 999,999,999, which is below the int limit of 2,147,483,647, so an
	 * all-digit input of this length parses into an int without overflow.
	 */
	public static final int POINT_INPUT_MAX_LENGTH = 9;
}
