/*
 * Shared keys, field limits and choice labels, plus mutable static flags and the member password
 * that screens read and set as global state.
 */
package jp.co.alnomex.smartpoint.sp.common;

/**
 * 共通メッセージクラス
 * 
 */
public class CommonMsg {
	public static final String STORE_ID_NAME = "store_id_name";
	/**
	 * The constant name contains a full-width underscore, so references must copy it exactly; its
	 * string value uses an ASCII underscore.
	 */
	public static final String LOGIN_RETURN＿VALUE = "login_return_value";
	public static final String PHONE_SIZE = "phone_size";
	public static final String USER = "user";
	public static final String APP_MANUAL_URL = "app_manual_url";
	public static final String DEFAULT_WEB_URL = "http://baidu.com";

	// check parameter
	public static final int CHECK_PWD_LENGTH = 16;
	public static final int CHECK_NEW_PWD_LENGTH = 16;
	public static final int CHECK_NEW_PWD_TWICE_LENGTH = 16;
	public static final int CHECK_NAME_LENGTH = 40;
	public static final int CHECK_PHONE_LENGTH = 14;
	public static final int CHECK_ADDR_LENGTH = 60;
	public static final int CHECK_MOBILE_ADDR_LENGTH = 50;

	public static final int USE_MONEY = 1;
	public static final int CHANGE_POINT = 4;
	/**
	 * These flags are not final and start false, so a change made by any screen is seen by all
	 * others.
	 */
	public static boolean FLAG_MAIN = false;
	public static boolean FLAG_FIRST_OR_AFTER = false;
	public static boolean FALG_LIST = false;
	public static boolean FLAG_TO_STORE_DETAIL = false;
	public static boolean FALG_TO_STORE_INDEX = false;
	/**
	 * The logged-in member's password, kept in memory only, for the automatic re-login.
	 */
	public static String USER_PWD = "";

	public static final int FAIL = 9;
	public static String[] arr_accept = { "受信しない", "受信する" };
	public static String[] arr_sex = { "男", "女" };

	public static String MSG_EXIT_APP = "本アプリを終了します、よろしいでしょうか？";
}
