/*
 * Static text, view and clipboard helpers share one class: blank checks that ignore runs of plain
 * spaces, string joining, HTML and colored-span building, format checks for email, phone, Chinese
 * name and ID number, masking of personal numbers and names, hex and MD5 output, currency text
 * sizing, clipboard read/write/clear, and URI query parsing. The methods do not depend on each
 * other's state. Clipboard calls all go through getClipboardManager, which prefers the cached
 * reference and otherwise asks the Context for the system service.
 */
package com.xt3011.h5gamedemo.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* 文本上的辅助类 */

@SuppressWarnings("all")
public class TextHelper {
	private static final AtomicReference<ClipboardManager> CLIPBOARD_MANAGER = new AtomicReference<>();
	private static final Pattern EMAIL_ADDRESS = Pattern.compile(
		"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+"
	);
	
	//判断文本是否为空
	public static boolean isNotEmpty(CharSequence value) {return !isEmpty(value);}
	public static boolean isEmpty(CharSequence value) {
		// Only ASCII space runs are removed, so "   " counts as empty while "\t" or "\n" still
		// counts as content.
		return value == null || value.toString().replaceAll(" +","").length() == 0;
	}

	//判断文本是否为空或者为null字符串
	public static boolean isEmptyOrNull(String value) {
		// The literal text "null" is treated as empty as well, for values that were stringified
		// from a null.
		return value == null || value.replaceAll(" +","").length() == 0
			|| value.equals("null");
	}
	
	
	//拼接字符串
	public static String joinString(List<String> list){
		return joinString(",", list);
	}
	
	/*
	 * 用delimiter把list中的元素拼接成一个字符串，
	 * list为null或为空时返回空字符串
	 */
	public static String joinString(CharSequence delimiter, List<String> list){
		if(list == null || list.isEmpty())
			return "";

		StringBuilder builder=new StringBuilder();
		for (int i = 0; i < list.size(); i++){
			// The delimiter goes after every element except the last, so ["a","b","c"] with ","
			// gives "a,b,c" and a single element gives just that element.
			if(i<(list.size() - 1)){
				builder.append(list.get(i)).append(delimiter);
			} else {
				builder.append(list.get(i));
			}
		}
		return builder.toString();
	}
	
	
	//解析HTML字符串
	public static Spanned fromHtml(String html) {
		// API 24 and above need an explicit mode flag; FROM_HTML_MODE_LEGACY keeps the same block
		// spacing as the one-argument call used on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(html);
		}
	}
	
	
	//设置字符串样式
	public static SpannableString setTextSpannable(String content,
		@ColorInt int foregroundColor, String... matchRegexs) {
		SpannableString spannableString = new SpannableString(content);
		// Every match of every regex gets its own color span; spans from different patterns may
		// overlap, and an empty varargs returns the text unstyled.
		for (String regex : matchRegexs) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				spannableString.setSpan(new ForegroundColorSpan(foregroundColor),
					matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
	
	
	//判断是否是邮箱地址
	public static boolean isEmail(String email) {
		if (email != null && email.length() > 0) {
			email = email.replaceAll(" +", "");
			return EMAIL_ADDRESS.matcher(email).matches();
		}
		return false;
	}
	
	
	//判断是否为手机号
	public static boolean isMobile(String mobile) {
		return isMobile(mobile, 11);
	}
	
	
	//判断是否为手机号
	public static boolean isMobile(String mobile, int count) {
		if (mobile != null && mobile.length() > 0) {
			mobile = mobile.replaceAll(" +", "");
			// Both conditions must hold after removing spaces: Patterns.PHONE accepts the format
			// and the digit count equals count, 11 by default.
			return Patterns.PHONE.matcher(mobile).matches() && mobile.length() == count;
		}
		return false;
	}
	
	
	//判断是否为中文
	public static boolean isChinese(String name) {
		if(isEmpty(name)) return false;
		String regex;
		// With a middle dot, exactly one '·' or '•' must sit between two runs of CJK characters,
		// as in "阿·买提"; without one, the whole string must be CJK.
		if (name.contains("·") || name.contains("•")) {
			regex = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
		} else {
			regex = "^[\\u4e00-\\u9fa5]+$";
		}
		return name.matches(regex);
	}
	
	
	//验证身份证
	public static boolean isIdCard(String value) {
		if(isEmpty(value)) return false;
		String regex = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
		// Upper-casing first lets a trailing lowercase 'x' pass; valid forms are 15 digits, or 17
		// digits plus a digit or 'X'.
		return value.toUpperCase().matches(regex);
	}
	
	
	//隐藏手机号码
	public static String hideMobileNumber(String value) {
		value = value.replaceAll(" +","");
		if(value.isEmpty()) return "";
		// Values of five characters or fewer are returned unmasked because the three-plus-two kept
		// characters would cover them.
		if(value.length() <= 5) return value;
		int length = value.length();
		StringBuilder builder = new StringBuilder(length);
		String f = value.substring(0,3);
		String e = value.substring(length - 2,length);
		builder.append(f);
		// Everything between the first 3 and last 2 characters becomes '*', so "13812345678" turns
		// into "138******78".
		length = length - f.length() - e.length();
		for(int i = 0;i < length;i++)
			builder.append("*");
		builder.append(e);
		return builder.toString();
	}
	
	
	//隐藏真实姓名
	public static String hideRealName(String value) {
		value = value.replaceAll(" +","");
		if(value.isEmpty()) return "";
		String f = value.substring(0, 1);
		StringBuilder builder = new StringBuilder(value.length());
		builder.append(f);
		// Only the first character stays visible, so a three-character name becomes the first
		// character followed by "**".
		for(int i = 1; i < value.length(); i++)
			builder.append("*");
		return builder.toString();
	}
	
	
	//隐藏身份证号
	public static String hideIdCardNumber(String value) {
		if(value == null) return "";
		value = value.replaceAll(" +","");
		if(value.isEmpty()) return "";
		// Up to seven characters are returned as-is; longer values keep the first 5 and last 2, so
		// an 18-character ID shows 11 stars.
		if(value.length() <= 7) return value;
		int length = value.length();
		StringBuilder builder = new StringBuilder(length);
		String f = value.substring(0,5);
		String e = value.substring(length - 2,length);
		builder.append(f);
		length = length - f.length() - e.length();
		for(int i = 0;i < length;i++)
			builder.append("*");
		builder.append(e);
		return builder.toString();
	}

	//获取文本输入框的文本
	public static String getEditText(EditText ed) {
		Editable editable = ed.getText();
		// An EditText with a null Editable yields "" so callers never receive null.
		if (editable != null) {
			return editable.toString();
		} else {
			return "";
		}
	}
	
	
	//十六进制格式化
	public static String byte2HexFormatted(byte[] arr) {
		StringBuilder str = new StringBuilder(arr.length * 2);
		for (int i = 0; i < arr.length; i++) {
			// Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff"; the last
			// two characters are kept and single digits are zero-padded, so {10, -1} formats as
			// "0A:FF".
			String h = Integer.toHexString(arr[i]);
			int l = h.length();
			if (l == 1) h = "0" + h;
			if (l > 2) h = h.substring(l - 2, l);
			str.append(h.toUpperCase(Locale.getDefault()));
			if (i < (arr.length - 1)) {
				str.append(':');
			}
		}
		return str.toString();
	}

	
	//设置金额文本，货币符号使用较小的字号
	public static void setTextCurrencyAmount(@NonNull TextView itemView, String currencyAmount) {
		int textSize = (int)itemView.getTextSize();
		// Integer division sets the symbol to about two thirds of the current size, so 36 px gives
		// 24 px and 20 px gives 12 px.
		int currencySize = textSize / 3 * 2;
		String currencySymbol = BigDecimalHelper.getCurrencySymbol();
		StringBuilder amountBuilder = new StringBuilder();
		amountBuilder.append(currencySymbol);
		// A blank amount is shown as "0.00" after the symbol.
		if(isEmpty(currencyAmount)) {
			amountBuilder.append("0.00");
		} else {
			amountBuilder.append(currencyAmount);
		}
		String amountText = amountBuilder.toString();
		SpannableString amountSpan = new SpannableString(amountText);
		int diffStart = 0;
		int diffEnd = currencySymbol.length();
		// The symbol span covers [0, symbol length) and the amount span covers the rest, so only
		// the symbol is drawn smaller.
		amountSpan.setSpan(new AbsoluteSizeSpan(currencySize), diffStart, diffEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountSpan.setSpan(new AbsoluteSizeSpan(textSize), diffEnd, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemView.setText(amountSpan);
	}

	public static void plainText(Context context, CharSequence text) {
		plainText(context, "", text, null);
	}

	public static void plainText(Context context, CharSequence text, Runnable callback) {
		plainText(context, "", text, callback);
	}

	public static void plainText(Context context, CharSequence label, CharSequence text) {
		plainText(context, label, text, null);
	}

	public static void plainText(Context context, CharSequence label, CharSequence text,
		Runnable callback) {
		// Blank text, meaning null or only spaces, writes nothing to the clipboard and skips the
		// callback; a null label is replaced with "".
		if (isEmpty(text)) return;
		ClipData clipData = ClipData.newPlainText(label == null ? "" : label, text);
		getClipboardManager(context).setPrimaryClip(clipData);
		if (callback != null) callback.run();
	}

	public static CharSequence getClipboardText(Context context) {
		ClipData clipData = getClipboardManager(context).getPrimaryClip();
		// Only clips that declare text/plain are read; the first item's text is returned, or
		// coerceToText converts it when it has no text, and anything else yields "".
		if (clipData != null && clipData.getDescription().hasMimeType(
			ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			ClipData.Item item = clipData.getItemAt(0);
			if (item != null && item.getText() != null) {
				return item.getText();
			} else if (item != null) {
				return item.coerceToText(context);
			}
		}
		return "";
	}

	public static boolean hasPrimaryClip(Context context) {
		return getClipboardManager(context).hasPrimaryClip();
	}

	public static void clearClipboard(Context context) {
		if (!TextHelper.hasPrimaryClip(context)) return;
		ClipboardManager clipboardManager = getClipboardManager(context);
		// API 28 and above can clear the clip directly; older releases overwrite it instead, on a
		// background thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			clipboardManager.clearPrimaryClip();
		} else {
			new Thread(() -> {
				ClipData clipData = clipboardManager.getPrimaryClip();
				List<ClipData> clipDataList = new ArrayList<>();
				// For each item, an empty clip is queued for every MIME type the description
				// declares, checked in the order URI list, intent, plain text, HTML.
				for (int i = 0; i < clipData.getItemCount(); i++) {
					if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
						ClipData emptyClipData = ClipData.newRawUri("", null); // 创建一个空内容的剪切板数据
						clipDataList.add(emptyClipData);
					}
					if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT)) {
						ClipData emptyClipData = ClipData.newIntent("", null); // 创建一个空内容的剪切板数据
						clipDataList.add(emptyClipData);
					}
					if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
						ClipData emptyClipData = ClipData.newPlainText("", ""); // 创建一个空内容的剪切板数据
						clipDataList.add(emptyClipData);
					}
					if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
						ClipData emptyClipData = ClipData.newHtmlText("", "", ""); // 创建一个空内容的剪切板数据
						clipDataList.add(emptyClipData);
					}
				}
				// Each queued clip is set in turn, so the last one queued ends up as the primary
				// clip.
				for (ClipData data : clipDataList) {
					if (data != null) {
						clipboardManager.setPrimaryClip(data);
					}
				}
			}).start();
		}
	}

	public static ClipboardManager getClipboardManager(Context context) {
		// The cached manager wins when one is stored; otherwise the Context's clipboard service is
		// fetched on each call.
		return (ClipboardManager)(CLIPBOARD_MANAGER.get() != null ? CLIPBOARD_MANAGER.get()
			: context.getSystemService(Context.CLIPBOARD_SERVICE));
	}

	/**
	 * 解析Uri的查询参数
	 */
	public static Map<String, String> getUriParameters(@NonNull Uri uri) {
		@Nullable
		String query = uri.getEncodedQuery();
		if (query == null) {
			return Collections.emptyMap();
		}
		Map<String, String> params = new LinkedHashMap<>();
		int start = 0;
		do {
			int next = query.indexOf('&', start);
			// Each parameter spans from start to the next '&' or the end of the query; an '='
			// found beyond that boundary belongs to a later parameter, so the name runs to end and
			// the value is "".
			int end = (next == -1) ? query.length() : next;
			int separator = query.indexOf('=', start);
			if (separator > end || separator == -1) {
				separator = end;
			}
			String name = query.substring(start, separator);
			// Nameless parts such as "=x" or "&&" are dropped; for "a=1&b" the map is {a=1, b=""},
			// and a repeated name keeps its first position but the last value.
			if (!(isEmpty(name))) {
				String value = (separator == end) ? "" : query.substring(separator + 1, end);
				params.put(Uri.decode(name), Uri.decode(value));
			}
			// Move start past the end of this parameter.
			start = end + 1;
		} while (start < query.length());

		// A null query returns the shared empty map; either way the result cannot be modified.
		return Collections.unmodifiableMap(params);
	}

	public static String toMD5(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(value.getBytes("UTF-8"));
			StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking with 0xff turns the signed byte into 0 to 255, and values below 16 get a
				// leading '0' so every byte yields two lowercase hex digits.
				int i = b & 0xff;
				if (i < 0x10) stringBuilder.append("0");
				stringBuilder.append(Integer.toHexString(i));
			}
			return stringBuilder.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// If the algorithm or charset is unavailable, "" is returned instead of throwing.
			return "";
		}
	}
}
