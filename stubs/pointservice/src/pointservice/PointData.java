/*
 * Stand-in for the point service (stubs/pointservice): the members, card groups, stores, cards,
 * point lots and use history it holds, and the twelve methods the app calls, each answered from
 * that data. Seeded from seed.txt; changes last while the service runs.
 */
package pointservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PointData {

	static final class Store {
		String a, c, s, group, name, color, address, tel, memo1, memo2, memo3;
	}

	static final class Card {
		String group, cls, registDate, memberNo;
	}

	static final class Member {
		String id, qr, mail, pwd, name, state, address, mobile, birthday, sex, magazine, registDate;
		final List<Card> cards = new ArrayList<Card>();
	}

	private final Map<String, String> settings = new HashMap<String, String>();
	private final List<Store> stores = new ArrayList<Store>();
	private final List<Member> members = new ArrayList<Member>();
	/** Point lots: UNIQ_QR_ID, group, points, PO_LIMIT_DATE. */
	private final List<String[]> lots = new ArrayList<String[]>();
	/** Use history: UNIQ_QR_ID, store, HIST_CLS, HIST_DATE, USE_MONEY, ADD_POINT, USE_NAME, USE_POINT. */
	private final List<Object[]> hists = new ArrayList<Object[]>();
	private final String base;

	PointData(List<String> lines, String base) {
		this.base = base;
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "setting":
				settings.put(f[1], f[2]);
				break;
			case "store":
				Store st = new Store();
				st.a = f[1]; st.c = f[2]; st.s = f[3];
				st.group = group(f[4], f[5], f[6]);
				st.name = f[7]; st.color = f[8]; st.address = f[9]; st.tel = f[10];
				st.memo1 = f[11]; st.memo2 = f[12]; st.memo3 = f[13];
				stores.add(st);
				break;
			case "member":
				Member m = new Member();
				m.id = f[1]; m.qr = f[2]; m.mail = f[3]; m.pwd = f[4]; m.name = f[5];
				m.state = f[6]; m.address = f[7]; m.mobile = f[8]; m.birthday = f[9];
				m.sex = f[10]; m.magazine = f[11]; m.registDate = f[12];
				members.add(m);
				break;
			case "card":
				addCard(memberByQr(f[1]), group(f[2], f[3], f[4]), f[5], f[6]);
				break;
			case "lot":
				lots.add(new String[] { f[1], group(f[2], f[3], f[4]), f[5], f[6] });
				break;
			case "hist":
				hists.add(new Object[] { f[1], store(f[2], f[3], f[4]), f[5], f[6], f[7], f[8], f[9], f[10] });
				break;
			default:
				throw new IllegalArgumentException("unknown seed line: " + line);
			}
		}
	}

	/** Answers one call; an unexpected failure answers Result 9. */
	synchronized Map<String, String> call(String method, Map<String, String> p) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("Result", "0");
		try {
			String code = dispatch(method, p, out);
			if (code == null) {
				return null;
			}
			out.put("Result", code);
		} catch (RuntimeException e) {
			out.clear();
			out.put("Result", "9");
		}
		return out;
	}

	/** Fills out and gives the Result code, or null for an unknown method. */
	private String dispatch(String method, Map<String, String> p, Map<String, String> out) {
		Member m = memberByQr(v(p, "Uniq_Qr_Id"));
		switch (method) {
		case "GetMemberAppMenu":
			out.put("MANUAL_URL", base + "/manual.html");
			out.put("QR_CONFIRM_MSG", settings.getOrDefault("QR_CONFIRM_MSG", ""));
			return "0";
		case "LoginWithEMail":
			return login(v(p, "mobileAdrs"), v(p, "pwd"), out);
		case "PreRegisterMember":
			return preRegister(p);
		case "UpdateMember":
			return update(m, p);
		case "GetMerchant": {
			Store st = store(v(p, "A_Id"), v(p, "C_Id"), v(p, "S_Id"));
			if (st == null) {
				return "3";
			}
			out.putAll(storeFields(st));
			out.put("IS_REG", m != null && card(m, st.group) != null ? "1" : "0");
			String[] g = st.group.split("/");
			out.put("PA_ID", g[0]);
			out.put("PC_ID", g[1]);
			out.put("PS_ID", g[2]);
			return "0";
		}
		case "RegisterMerchantMember": {
			Store st = store(v(p, "A_Id"), v(p, "C_Id"), v(p, "S_Id"));
			if (st == null || m == null) {
				return "3";
			}
			if (card(m, st.group) == null) {
				addCard(m, st.group, "0", today());
			}
			return "0";
		}
		case "GetMemberCardList":
		case "GetHistoryList": {
			if (m == null) {
				return "3";
			}
			List<Card> cards = new ArrayList<Card>();
			for (Card card : m.cards) {
				if (method.equals("GetMemberCardList") || lastUse(m, card.group) != null) {
					cards.add(card);
				}
			}
			if (method.equals("GetHistoryList")) {
				cards.sort(Comparator.comparing((Card card) -> time(lastUse(m, card.group))).reversed());
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Card card : cards) {
				rows.add(cardRow(m, card));
			}
			return page(rows, method.equals("GetMemberCardList") ? "MerchantList" : "HistoryList", p, out);
		}
		case "GetMerchantList": {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Store st : stores) {
				if (st.group.equals(group(p))) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("A_ID", st.a);
					row.put("C_ID", st.c);
					row.put("S_ID", st.s);
					row.putAll(storeFields(st));
					rows.add(row);
				}
			}
			return page(rows, "MerchantList", p, out);
		}
		case "GetUseHistoryList": {
			List<Object[]> list = new ArrayList<Object[]>();
			for (Object[] h : hists) {
				if (h[0].equals(v(p, "Uniq_Qr_Id")) && ((Store) h[1]).group.equals(group(p))) {
					list.add(h);
				}
			}
			list.sort(Comparator.comparing((Object[] h) -> time((String) h[3])).reversed());
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Object[] h : list) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("HIST_CLS", (String) h[2]);
				row.put("HIST_DATE", (String) h[3]);
				row.put("STORE_NAME", ((Store) h[1]).name);
				row.put("STORE_IMAGE", image((Store) h[1]));
				row.put("USE_MONEY", (String) h[4]);
				row.put("ADD_POINT", (String) h[5]);
				row.put("USE_NAME", (String) h[6]);
				row.put("USE_POINT", (String) h[7]);
				rows.add(row);
			}
			return page(rows, "HistoryList", p, out);
		}
		case "GetRemainPointList": {
			if (m == null || card(m, group(p)) == null) {
				return "3";
			}
			List<String[]> list = new ArrayList<String[]>();
			for (String[] lot : lots) {
				if (lot[0].equals(m.qr) && lot[1].equals(group(p)) && Integer.parseInt(lot[2]) > 0) {
					list.add(lot);
				}
			}
			list.sort(Comparator.comparing((String[] lot) -> time(lot[3])));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] lot : list) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("PO_LIMIT_DATE", lot[3]);
				row.put("REMAIN", lot[2]);
				rows.add(row);
			}
			out.put("REMAIN", String.valueOf(remain(m, group(p))));
			String last = lastUse(m, group(p));
			out.put("HIST_DATE", last == null ? "" : last);
			return page(rows, "HistoryList", p, out);
		}
		case "GetMemberQRCodeUrl": {
			Card card = m == null ? null : card(m, group(p));
			if (card == null) {
				return "3";
			}
			out.put("QrCode_Url", base + "/qr/" + card.memberNo + ".png");
			return "0";
		}
		default:
			return null;
		}
	}

	private String login(String mail, String pwd, Map<String, String> out) {
		if (mail.isEmpty() || pwd.isEmpty()) {
			return "1";
		}
		Member m = null;
		for (Member each : members) {
			if (each.mail.equals(mail) && each.pwd.equals(pwd)) {
				m = each;
			}
		}
		if (m == null) {
			return "3";
		}
		if (!m.state.equals("0")) {
			return m.state;
		}
		Card home = m.cards.isEmpty() ? null : m.cards.get(0);
		Store homeStore = home == null ? null : headStore(home.group);
		out.put("MEMBER_ID", m.id);
		out.put("KANJI_NAME", m.name);
		out.put("MEMBER_CLS", home == null ? "" : home.cls);
		out.put("STORE_NAME", homeStore == null ? "" : homeStore.name);
		out.put("REMAIN", String.valueOf(home == null ? 0 : remain(m, home.group)));
		out.put("UNIQ_QR_ID", m.qr);
		out.put("ADDRESS", m.address);
		out.put("MOBILE_NO", m.mobile);
		out.put("MOBILE_ADRS", m.mail);
		out.put("MEMBER_PWD", m.pwd);
		out.put("REGIST_DATE", m.registDate);
		out.put("MAINTE_URL", "");
		out.put("BIRTHDAY", m.birthday);
		out.put("MAIL_MAGAZINE", m.magazine);
		out.put("SEX_CD", m.sex);
		return "0";
	}

	private String preRegister(Map<String, String> p) {
		for (String name : new String[] { "PA_Id", "PC_Id", "PS_Id", "KANJI_NAME", "MOBILE_NO", "MOBILE_ADRS", "MEMBER_PWD" }) {
			if (v(p, name).isEmpty()) {
				return "1";
			}
		}
		if (headStore(group(p)) == null) {
			return "3";
		}
		for (Member each : members) {
			if (each.mail.equals(v(p, "MOBILE_ADRS"))) {
				return "4";
			}
		}
		for (Member each : members) {
			if (each.mobile.equals(v(p, "MOBILE_NO"))) {
				return "5";
			}
		}
		Member m = new Member();
		long id = 0;
		for (Member each : members) {
			id = Math.max(id, Long.parseLong(each.id));
		}
		m.id = String.valueOf(id + 1);
		m.qr = "QR" + m.id;
		m.mail = v(p, "MOBILE_ADRS");
		m.pwd = v(p, "MEMBER_PWD");
		m.name = v(p, "KANJI_NAME");
		m.state = "4";
		m.address = v(p, "ADDRESS");
		m.mobile = v(p, "MOBILE_NO");
		m.birthday = birthday(v(p, "BIRTHDAY"));
		m.sex = v(p, "SEX_CD");
		m.magazine = v(p, "MAIL_MAGAZINE");
		m.registDate = today();
		members.add(m);
		addCard(m, group(p), "0", m.registDate);
		return "0";
	}

	private String update(Member m, Map<String, String> p) {
		if (v(p, "Uniq_Qr_Id").isEmpty() || v(p, "KANJI_NAME").isEmpty()) {
			return "1";
		}
		if (m == null) {
			return "3";
		}
		if (!m.pwd.equals(v(p, "MEMBER_PWD_OLD"))) {
			return "4";
		}
		for (Member each : members) {
			if (each != m && each.mobile.equals(v(p, "MOBILE_NO"))) {
				return "6";
			}
		}
		m.name = v(p, "KANJI_NAME");
		m.address = v(p, "ADDRESS");
		m.mobile = v(p, "MOBILE_NO");
		m.birthday = birthday(v(p, "BIRTHDAY"));
		m.sex = v(p, "SEX_CD");
		m.magazine = v(p, "MAIL_MAGAZINE");
		if (!v(p, "MEMBER_PWD").isEmpty()) {
			m.pwd = v(p, "MEMBER_PWD");
		}
		return "0";
	}

	/** The colour of a store's placeholder image, by its key "A-C-S"; null when it has none. */
	synchronized String imageColor(String key) {
		String[] ids = key.split("-");
		Store st = ids.length == 3 ? store(ids[0], ids[1], ids[2]) : null;
		return st == null || st.color.isEmpty() ? null : st.color;
	}

	/** Whether some member holds a card with that member number. */
	synchronized boolean isCardMemberNo(String memberNo) {
		for (Member m : members) {
			for (Card card : m.cards) {
				if (card.memberNo.equals(memberNo)) {
					return true;
				}
			}
		}
		return false;
	}

	private String page(List<Map<String, String>> rows, String listName, Map<String, String> p, Map<String, String> out) {
		if (rows.isEmpty()) {
			return "3";
		}
		int count = Integer.parseInt(v(p, "Count"));
		int from = Math.max(Integer.parseInt(v(p, "NextCount")) - 1, 0);
		int to = Math.min(from + count, rows.size());
		StringBuilder json = new StringBuilder("{\"").append(listName).append("\":[");
		for (int i = from; i < to; i++) {
			json.append(i > from ? ",{" : "{");
			String sep = "";
			for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
				json.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
				sep = ",";
			}
			json.append('}');
		}
		out.put("HasNext", to < rows.size() ? "1" : "0");
		out.put("AllCount", String.valueOf(rows.size()));
		out.put("JsonString", json.append("]}").toString());
		return "0";
	}

	private Map<String, String> cardRow(Member m, Card card) {
		String[] g = card.group.split("/");
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("PA_ID", g[0]);
		row.put("PC_ID", g[1]);
		row.put("PS_ID", g[2]);
		row.putAll(storeFields(headStore(card.group)));
		row.put("MEMBER_ID", card.memberNo);
		row.put("MEMBER_CLS", card.cls);
		row.put("REMAIN", String.valueOf(remain(m, card.group)));
		row.put("REGIST_DATE", card.registDate);
		String last = lastUse(m, card.group);
		row.put("HIST_DATE", last == null ? "" : last);
		return row;
	}

	private Map<String, String> storeFields(Store st) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("STORE_NAME", st.name);
		f.put("STORE_IMAGE", image(st));
		f.put("ADDRESS", st.address);
		f.put("TEL_NO", st.tel);
		f.put("INFO_MEMO1", st.memo1);
		f.put("INFO_MEMO2", st.memo2);
		f.put("INFO_MEMO3", st.memo3);
		return f;
	}

	private String image(Store st) {
		return st.color.isEmpty() ? "" : base + "/img/" + st.a + "-" + st.c + "-" + st.s + ".png";
	}

	private int remain(Member m, String group) {
		int sum = 0;
		for (String[] lot : lots) {
			if (lot[0].equals(m.qr) && lot[1].equals(group)) {
				sum += Integer.parseInt(lot[2]);
			}
		}
		return sum;
	}

	/** The newest HIST_DATE of the member at that card group, or null. */
	private String lastUse(Member m, String group) {
		String last = null;
		for (Object[] h : hists) {
			if (h[0].equals(m.qr) && ((Store) h[1]).group.equals(group)
					&& (last == null || time((String) h[3]) > time(last))) {
				last = (String) h[3];
			}
		}
		return last;
	}

	private void addCard(Member m, String group, String cls, String registDate) {
		Card card = new Card();
		card.group = group;
		card.cls = cls;
		card.registDate = registDate;
		card.memberNo = m.id + "-" + group.replace("/", "");
		m.cards.add(card);
	}

	private Card card(Member m, String group) {
		for (Card card : m.cards) {
			if (card.group.equals(group)) {
				return card;
			}
		}
		return null;
	}

	private Member memberByQr(String qr) {
		for (Member m : members) {
			if (m.qr.equals(qr)) {
				return m;
			}
		}
		return null;
	}

	private Store store(String a, String c, String s) {
		for (Store st : stores) {
			if (st.a.equals(a) && st.c.equals(c) && st.s.equals(s)) {
				return st;
			}
		}
		return null;
	}

	private Store headStore(String group) {
		for (Store st : stores) {
			if (st.group.equals(group)) {
				return st;
			}
		}
		return null;
	}

	private static String group(String pa, String pc, String ps) {
		return pa + "/" + pc + "/" + ps;
	}

	private static String group(Map<String, String> p) {
		return group(v(p, "PA_Id"), v(p, "PC_Id"), v(p, "PS_Id"));
	}

	private static String v(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value.trim();
	}

	/** yyyyMMdd as sent by the app to the stored yyyy/M/d; empty stays empty. */
	private static String birthday(String yyyymmdd) {
		if (yyyymmdd.isEmpty()) {
			return "";
		}
		return format("yyyy/M/d", parse("yyyyMMdd", yyyymmdd));
	}

	private static long time(String date) {
		return parse(date.contains(":") ? "yyyy/M/d H:mm:ss" : "yyyy/M/d", date).getTime();
	}

	private static String today() {
		return format("yyyy/M/d", new Date());
	}

	private static Date parse(String pattern, String value) {
		try {
			return new SimpleDateFormat(pattern).parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
