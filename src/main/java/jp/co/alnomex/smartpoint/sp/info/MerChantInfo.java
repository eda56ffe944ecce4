package jp.co.alnomex.smartpoint.sp.info;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * マーチャント情報
 * 
 */
public class MerChantInfo implements Serializable {

	/**
	 * 会員ID
	 */
	private String member_Id;
	/**
	 * 住所
	 */
	private String address;
	/**
	 * 電話番号
	 */
	private String tel_No;
	/**
	 * エリア
	 */
	private String a_Id;
	/**
	 * チェーン
	 */
	private String c_Id;
	/**
	 * ストア
	 */
	private String s_Id;
	/**
	 * パッティションアプリカーション
	 */
	private String pa_Id;
	/**
	 * パッティションキャンペーン
	 */
	private String pc_Id;
	/**
	 * パッティションストア
	 */
	private String ps_Id;
	/**
	 * 店舗名
	 */
	private String store_Name;
	/**
	 * 画像（Bitmapはシリアライズできないため対象外）
	 */
	private transient Bitmap image;
	/**
	 * サイン
	 */
	private int sign;
	/**
	 * 日付
	 */
	private String date;
	/**
	 * 積算点数
	 */
	private String useMoney;
	/**
	 * 加算点数
	 */
	private String addPoint;
	/**
	 * 使用点数
	 */
	private String usePoint;

	/**
	 * 使用人名
	 */
	private String useName;
	/**
	 * インフォメモ
	 */
	private String info_Memo1;
	/**
	 * インフォメモ２
	 */
	private String info_Memo2;
	/**
	 * インフォメモ３
	 */
	private String info_Memo3;
	/**
	 * 店舗イメージ
	 */
	private String store_Image;
	/**
	 * 日付
	 */
	private String regist_Date;
	/**
	 * 残り
	 */
	private String remain;
	/**
	 * 履歴日付
	 */
	private String hist_Date;
    /**
     * ポイントカードフラグ
     */
    private String member_Cls;

    /**
     * 初期化
     */
    public MerChantInfo() {
    }

    /**
     * @return 会員ID
     */
    public String getMember_Id() {
        // The constructor sets nothing, so every field starts as null (sign as 0) and each getter
        // returns the last value set, with no default filled in.
        return member_Id;
    }

    /**
     * @param member_Id 会員ID
     */
    public void setMember_Id(String member_Id) {
        // Setters store the value exactly as given, with no checks, so null or empty strings pass
        // through unchanged and readers must handle them.
        this.member_Id = member_Id;
    }

    /**
     * @return 住所
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address 住所
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return 電話番号
     */
    public String getTel_No() {
        return tel_No;
    }

    /**
     * @param tel_No 電話番号
     */
    public void setTel_No(String tel_No) {
        this.tel_No = tel_No;
    }

    /**
     * @return エリア
     */
    public String getA_Id() {
        return a_Id;
    }

    /**
     * @param a_Id エリア
     */
    public void setA_Id(String a_Id) {
        this.a_Id = a_Id;
    }

    /**
     * @return チェーン
     */
    public String getC_Id() {
        return c_Id;
    }

    /**
     * @param c_Id チェーン
     */
    public void setC_Id(String c_Id) {
        this.c_Id = c_Id;
    }

    /**
     * @return ストア
     */
    public String getS_Id() {
        return s_Id;
    }

    /**
     * @param s_Id ストア
     */
    public void setS_Id(String s_Id) {
        this.s_Id = s_Id;
    }

    /**
     * @return パッティションアプリカーション
     */
    public String getPa_Id() {
        return pa_Id;
    }

    /**
     * @param pa_Id パッティションアプリカーション
     */
    public void setPa_Id(String pa_Id) {
        this.pa_Id = pa_Id;
    }

    /**
     * @return パッティションキャンペーン
     */
    public String getPc_Id() {
        return pc_Id;
    }

    /**
     * @param pc_Id パッティションキャンペーン
     */
    public void setPc_Id(String pc_Id) {
        this.pc_Id = pc_Id;
    }

    /**
     * @return パッティションストア
     */
    public String getPs_Id() {
        return ps_Id;
    }

    /**
     * @param ps_Id パッティションストア
     */
    public void setPs_Id(String ps_Id) {
        this.ps_Id = ps_Id;
    }

    /**
     * @return 店舗名
     */
    public String getStore_Name() {
        return store_Name;
    }

    /**
     * @param store_Name 店舗名
     */
    public void setStore_Name(String store_Name) {
        this.store_Name = store_Name;
    }

    /**
     * @return 画像
     */
    public Bitmap getImage() {
        // The Bitmap is held by reference, so this holder and whoever set it share one object, and
        // changes to that bitmap show up here too.
        return image;
    }

    /**
     * @param image 画像
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * @return サイン
     */
    public int getSign() {
        // Sign is the only int field, so it reads as 0 until set, while every other field reads as
        // null.
        return sign;
    }

    /**
     * @param sign サイン
     */
    public void setSign(int sign) {
        this.sign = sign;
    }

    /**
     * @return 日付
     */
    public String getDate() {
        // date, regist_Date and hist_Date are separate fields, and setting one leaves the other
        // two unchanged.
        return date;
    }

    /**
     * @param date 日付
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return 積算点数
     */
    public String getUseMoney() {
        // Amounts and points are kept as text, so nothing here parses them or checks a range, and
        // any number conversion and its failure belong to the caller.
        return useMoney;
    }

    /**
     * @param useMoney 積算点数
     */
    public void setUseMoney(String useMoney) {
        this.useMoney = useMoney;
    }

    /**
     * @return 加算点数
     */
    public String getAddPoint() {
        return addPoint;
    }

    /**
     * @param addPoint 加算点数
     */
    public void setAddPoint(String addPoint) {
        this.addPoint = addPoint;
    }

    /**
     * @return 使用点数
     */
    public String getUsePoint() {
        return usePoint;
    }

    /**
     * @param usePoint 使用点数
     */
    public void setUsePoint(String usePoint) {
        this.usePoint = usePoint;
    }

    /**
     * @return 使用人名
     */
    public String getUseName() {
        return useName;
    }

    /**
     * @param useName 使用人名
     */
    public void setUseName(String useName) {
        this.useName = useName;
    }

    /**
     * @return info_Memo1 インフォメモ
     */
    public String getInfo_Memo1() {
        // The three memo fields are independent, so setting one neither clears nor shifts the
        // others.
        return info_Memo1;
    }

    /**
     * @param info_Memo1 インフォメモ
     */
    public void setInfo_Memo1(String info_Memo1) {
        this.info_Memo1 = info_Memo1;
    }

    /**
     * @return info_Memo2 インフォメモ２
     */
    public String getInfo_Memo2() {
        return info_Memo2;
    }

    /**
     * @param info_Memo2 インフォメモ２
     */
    public void setInfo_Memo2(String info_Memo2) {
        this.info_Memo2 = info_Memo2;
    }

    /**
     * @return info_Memo3 インフォメモ３
     */
    public String getInfo_Memo3() {
        return info_Memo3;
    }

    /**
     * @param info_Memo3 インフォメモ３
     */
    public void setInfo_Memo3(String info_Memo3) {
        this.info_Memo3 = info_Memo3;
    }

    /**
     * @return store_Image 店舗イメージ
     */
    public String getStore_Image() {
        return store_Image;
    }

    /**
     * @param store_Image 店舗イメージ
     */
    public void setStore_Image(String store_Image) {
        this.store_Image = store_Image;
    }

    /**
     * @return regist_Date 日付
     */
    public String getRegist_Date() {
        return regist_Date;
    }

    /**
     * @param regist_Date 日付
     */
    public void setRegist_Date(String regist_Date) {
        this.regist_Date = regist_Date;
    }

	/**
	 * @return remain
	 */
	public String getRemain() {
		// remain is plain text with no link to addPoint or usePoint, so nothing here recomputes it
		// when those change.
		return remain;
	}

	/**
	 * @param remain
	 */
	public void setRemain(String remain) {
		this.remain = remain;
	}

	/**
	 * @return hist_Date
	 */
	public String getHist_Date() {
		return hist_Date;
	}

	/**
	 * @param hist_Date
	 */
	public void setHist_Date(String hist_Date) {
		this.hist_Date = hist_Date;
	}

    /**
     * @return ポイントカードフラグ
     */
    public String getMember_Cls() {
        // member_Cls takes any string, and nothing here limits it to particular flag values.
        return member_Cls;
    }

    /**
     * @param member_Cls ポイントカードフラグ
     */
    public void setMember_Cls(String member_Cls) {
        this.member_Cls = member_Cls;
    }
}
