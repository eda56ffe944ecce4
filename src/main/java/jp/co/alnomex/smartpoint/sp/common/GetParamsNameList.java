/*
 * Maps a SOAP method name to the ordered list of parameter key names that method needs. Each call
 * builds a fresh list in the order the keys are added and also stores it in the field. An
 * unrecognised name yields an empty list.
 */
package jp.co.alnomex.smartpoint.sp.common;

import java.util.ArrayList;

public class GetParamsNameList {
	/**
	 * 定義当前SOAP请求所需要的参数
	 */
	
    private ArrayList<String> strArrayKeys;
    /**
     * mMethodName must not be null, because equals is called on it; matching is exact and
     * case-sensitive.
     */
    public ArrayList<String> GetParamsNameListInfo(String mMethodName) {
    	strArrayKeys = new ArrayList<String>();
    	
    	if (mMethodName.equals("LoginWithEMail")) {
    		/** 
			 * LoginWithEMail 
    		 * 定义端末的电子邮件地址登录会员 
    		 * */
    		strArrayKeys.add("mobileAdrs");
    		strArrayKeys.add("pwd");
    		
    	} else if (mMethodName.equals("GetMerchant")) {
    		/** 
			 * GetMerchant  
    		 * 定义通过商户QR,商户取得信息     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		// GetMerchant and RegisterMerchantMember send the same four keys.
    		strArrayKeys.add("A_Id");
    		strArrayKeys.add("C_Id");
    		strArrayKeys.add("S_Id");
    		
    	} else if (mMethodName.equals("PreRegisterMember")) {
    		/** 
			 * PreRegisterMember
    		 * 定义会员候补     
			 * 引数:会员的个人信息。
    		 * */
    		strArrayKeys.add("PA_Id");
    		// PreRegisterMember sends 17 keys, the most of any method here.
    		strArrayKeys.add("PC_Id");
    		strArrayKeys.add("PS_Id");
    		strArrayKeys.add("KANA_NAME");
    		strArrayKeys.add("KANJI_NAME");
    		strArrayKeys.add("BIRTHDAY");
    		strArrayKeys.add("SEX_CD");
    		strArrayKeys.add("ZIP_CD");
    		strArrayKeys.add("ADDRESS");
    		strArrayKeys.add("TEL_NO");
    		strArrayKeys.add("EMAIL_ADRS");
    		strArrayKeys.add("MOBILE_NO");
    		strArrayKeys.add("MOBILE_ADRS");
    		strArrayKeys.add("MAIL_MAGAZINE");
    		strArrayKeys.add("MEMBER_PWD");
    		strArrayKeys.add("DEVICE_TYPE");
    		strArrayKeys.add("DEVICE_ID");

    	} else if (mMethodName.equals("UpdateMember")) {
    		/** 
			 * UpdateMember 
			 * 定义更改会员     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		strArrayKeys.add("KANJI_NAME");
    		strArrayKeys.add("ADDRESS");
    		strArrayKeys.add("MOBILE_NO");
    		strArrayKeys.add("BIRTHDAY");
    		strArrayKeys.add("SEX_CD");
    		strArrayKeys.add("MAIL_MAGAZINE");
    		// Both the old and the new password keys are sent, the old one first.
    		strArrayKeys.add("MEMBER_PWD_OLD");
    		strArrayKeys.add("MEMBER_PWD");
    		
    	} else if (mMethodName.equals("RegisterMerchantMember")) {
    		/** 
			 * RegisterMerchantMember  
    		 * 定义正式会员     
			 * 引数:Uniq_Qr_Id(唯一QRCode),A_Id,C_Id,S_Id 
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		strArrayKeys.add("A_Id");
    		strArrayKeys.add("C_Id");
    		strArrayKeys.add("S_Id");
    		
    	} else if (mMethodName.equals("GetMemberCardList")) {
    		/** 
			 * GetMemberCardList  
    		 * 定义卡的取得     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		// GetMemberCardList and GetHistoryList share these three keys; Count and NextCount
    		// always come after the id key.
    		strArrayKeys.add("Count");
    		strArrayKeys.add("NextCount");

    	} else if (mMethodName.equals("GetHistoryList")) {
    		/** 
			 * GetHistoryList
    		 * 定义邮票/优惠券取得     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		strArrayKeys.add("Count");
    		strArrayKeys.add("NextCount");

    	} else if (mMethodName.equals("GetMemberQRCodeUrl")) {
    		/** 
			 * GetMemberQRCodeUrl 
    		 * 定义会员QRCode取得     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		strArrayKeys.add("PA_Id");
    		strArrayKeys.add("PC_Id");
    		strArrayKeys.add("PS_Id");
    		
    	} else if (mMethodName.equals("GetMerchantList")) {
    		/** 
			 * GetMerchantList 
    		 * 定义取得商户一覧     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		// GetMerchantList, GetUseHistoryList and GetRemainPointList send these same six keys;
    		// GetMemberQRCodeUrl sends the first four.
    		strArrayKeys.add("PA_Id");
    		strArrayKeys.add("PC_Id");
    		strArrayKeys.add("PS_Id");
    		strArrayKeys.add("Count");
    		strArrayKeys.add("NextCount");

    	} else if (mMethodName.equals("GetUseHistoryList")) {
    		/** 
			 * GetUseHistoryList  
    		 * 定义使用记录的取得     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		strArrayKeys.add("PA_Id");
    		strArrayKeys.add("PC_Id");
    		strArrayKeys.add("PS_Id");
    		strArrayKeys.add("Count");
    		strArrayKeys.add("NextCount");

    	} else if (mMethodName.equals("GetRemainPointList")) {
    		/** 
			 * GetRemainPointList
    		 * 定义邮票残高取得     
    		 * */
    		strArrayKeys.add("Uniq_Qr_Id");
    		strArrayKeys.add("PA_Id");
    		strArrayKeys.add("PC_Id");
    		strArrayKeys.add("PS_Id");
    		strArrayKeys.add("Count");
    		strArrayKeys.add("NextCount");
    	} 
    	// Earlier returned lists are not changed by later calls, because each call builds a new
    	// list.
    	return strArrayKeys;
    }
}
