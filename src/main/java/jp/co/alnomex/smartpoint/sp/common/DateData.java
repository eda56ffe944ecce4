/*
 * Holds a calendar date as plain year, month and day numbers with month counted from 1, either
 * today's or given ones, and formats it as a zero-padded slash-separated string.
 */
package jp.co.alnomex.smartpoint.sp.common;

import java.util.Calendar;

/**
 * 年月日（月は1始まり）
 */
public class DateData {
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * 今日の日付
	 */
	public DateData() {
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to match the 1-based months the other
		// constructor and the setters take.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public DateData(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	public void setmYear(int year) {
		mYear = year;
	}

	public void setmMonth(int month) {
		mMonth = month;
	}

	public void setmDay(int day) {
		mDay = day;
	}

	/**
	 * "yyyy/MM/dd" 形式の文字列
	 */
	public String toDateString() {
		// Fields are printed as stored with no range check; a month of 3 becomes 03, a year of 987
		// becomes 0987, and wider values are not cut.
		return String.format("%04d/%02d/%02d", mYear, mMonth, mDay);
	}
}
