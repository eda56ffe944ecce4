/*
 * Static helpers used across screens: alert dialogs, input checks, date and amount formatting, a
 * date comparison against now, and password hashing. No state is kept between calls.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CommonMethod {

	/**
	 * The yes button finishes only the given activity; cancel just closes the dialog.
	 */
	public static void finishThisAppDialog(final Activity activity, String msg) {
		AlertDialog alert = new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alert.show();
	}

	public static void showCheckErrorDialog(Activity ActNow, String strMsg) {
		AlertDialog.Builder b = new AlertDialog.Builder(ActNow);
		b.setMessage(strMsg);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.show();
	}

	public static void showCheckDialog(Activity ActNow, String strMsg) {
		AlertDialog.Builder b = new AlertDialog.Builder(ActNow);
		b.setMessage(strMsg);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.show();
	}

	/**
	 * 文字の長さチェック
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static boolean checkLength(String val, int min, int max) {
		boolean result = false;
		if (val != null) {
			try {
				// Length is counted in Shift_JIS bytes, so "abc" is 3 and two full-width kana are
				// 4. A null value or an encoding failure yields false.
				int strlen = val.getBytes("Shift_JIS").length;
				if (strlen >= min && strlen <= max) {
					result = true;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	public static boolean checkDigitRequired(String input) {
		if (input == null || input.trim().length() == 0) {
			return false;
		}

		// Blank input fails, and so does an all-digit zero such as "000", while non-digit text
		// like "12a" passes. An all-digit value too long for a long makes parseLong throw.
		if (checkNumber(input) && Long.parseLong(input) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 半角文字のみかチェック
	 * 
	 * @param input
	 * @return
	 */
	public static boolean checkDigitAlphabet(String input) {
		if (input == null) {
			return false;
		} else {
			// Requires one or more characters from printable ASCII (space to tilde) or the
			// half-width katakana range; an empty string fails.
			return input.matches("^[ -~｡-ﾟ]+$");
		}
	}

	public static boolean checkHankakuKana(String input) {
		String kanacode = "\uff71 \uff72 \uff73 \uff74 \uff75 \uff76 \uff77 \uff78 \uff79 \uff7a \uff8a \uff8b \uff8c \uff8d \uff8e \uff8f \uff90 \uff91 \uff92 \uff93 \uff85 \uff86 \uff87 \uff88 \uff89 \uff7b \uff7c \uff7d \uff7e \uff7f \uff80 \uff81 \uff82 \uff83 \uff84 \uff97 \uff98 \uff99 \uff9a \uff9b \uff94 \uff95 \uff96 \uff9c \uff66 \uff76\uff9e \uff77\uff9e \uff78\uff9e \uff79\uff9e \uff7a\uff9e \uff7b\uff9e \uff7c\uff9e \uff7d\uff9e \uff7e\uff9e \uff7f\uff9e \uff80\uff9e \uff81\uff9e \uff82\uff9e \uff83\uff9e \uff84\uff9e \uff8a\uff9e \uff8b\uff9e \uff8c\uff9e \uff8d\uff9e \uff8e\uff9e \uff8a\uff9f \uff8b\uff9f \uff8c\uff9f \uff8d\uff9f \uff8e\uff9f \uff9d \uff6c \uff6d \uff6e \uff6f \uff70\uff9e\uff9f\uff64\uff61\uff62\uff63\uff65";
		// Each character must occur somewhere in kanacode, so the spaces between its entries are
		// accepted too. An empty string returns true, and null throws.
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);

			if (-1 == kanacode.indexOf(c)) {
				return false;
			}
		}
		return true;
	}

	public static boolean checkNumber(String input) {
		char c;
		// Only ASCII 0 to 9 pass; an empty string returns true.
		for (int i = 0; i < input.length(); i++) {
			c = input.charAt(i);

			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	public static String handlerDate(String date) {
		String result = "";
		if (date != null && !date.equals("")) {
			date = date.trim();

			// Expects year/month/day as the first space-separated token, so "2015/3/7 10:00"
			// becomes "2015年03月07日". A token without two slashes, or with non-numeric parts,
			// throws.
			String[] temp1 = date.split(" ");
			String[] temp2 = temp1[0].trim().split("/");

			int month = Integer.parseInt(temp2[1]);
			int day = Integer.parseInt(temp2[2]);

			String tempMonth;
			String tempDay;
			if (month < 10) {
				tempMonth = "0" + month;
			} else {
				tempMonth = "" + month;
			}

			if (day < 10) {
				tempDay = "0" + day;
			} else {
				tempDay = "" + day;
			}

			result = temp2[0] + "年" + tempMonth + "月" + tempDay + "日";
		}
		return result;
	}

	/**
	 * 時間を比較する
	 * 
	 * @param dateData
	 * @return 時間大小比較
	 */
	public static int compareTime(DateData dateData) {
		Calendar calendar = Calendar.getInstance();

		// DateData's month is treated as 1-based and shifted to Calendar's 0-based month, and the
		// time is set to midnight. A past date gives a negative result, a later date a positive
		// one, and today normally a negative one because midnight has already passed.
		calendar.set(dateData.getYear(), dateData.getMonth() - 1, dateData.getDay(), 0, 0, 0);
		Date date = new Date();
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTime(date);
		return calendar.compareTo(calendarNow);
	}

	public static String FormatKingaku(String value) {
		String strRtn;
		// Only the part before the first dot counts, and every non-digit is dropped: "¥1,234.56"
		// becomes "1,234", and "-500" becomes "500". No digits, zero, or a value too large for a
		// long returns "0", while a null value throws before the try.
		String[] parts = value.split("\\.");
		try {
			String strKingaku = parts[0].replaceAll("\\D+", "").replaceAll("\r", "")
					.replaceAll("\n", "").trim();

			if (strKingaku.length() == 0) {
				return "0";
			}

			Long lRtn = Long.parseLong(strKingaku);
			if (lRtn == 0) {
				return "0";
			}

			DecimalFormat formatter = new DecimalFormat("#,###");
			strRtn = formatter.format(lRtn);

		} catch (Exception e) {
			Log.e("strRtn", e.toString());
			e.printStackTrace();
			strRtn = "0";
		}

		return strRtn;
	}

	public static boolean isEmail(String strEmail) {
		// Surrounding whitespace is allowed, and the domain must end in a dot followed by letters,
		// so "a.b@x-y.jp" matches and "a@b" does not.
		String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * パスワードを端末に保存する形にする（PBKDF2、会員IDをソルトとする）。平文は保存しない。
	 */
	public static String hashPassword(String memberId, String pwd) {
		try {
			// The salt is "member:" plus the member ID in UTF-8, with 10000 iterations and a
			// 256-bit key. The resulting 32 bytes encode to a 44-character Base64 string with no
			// line breaks, and any failure becomes an unchecked IllegalStateException.
			PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), ("member:" + memberId).getBytes("UTF-8"), 10000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
