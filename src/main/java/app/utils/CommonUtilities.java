/*
 * Static helpers for null-tolerant date formatting, emptiness checks, null-text cleanup and
 * numeric or date parsing tests; the parsing checks report false instead of throwing.
 */
package app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class CommonUtilities {
	public static String formatDate(SimpleDateFormat dateFormat, Date date) {
		if (date != null) {
			return dateFormat.format(date);
		}

		return null;
	}

	public static String formatDate(Date date) {
		if (date != null) {
			// Builds a new 24-hour pattern formatter on each call.
			return formatDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"), date);
		}

		return null;
	}

	public static boolean isEmpty(String str) {
		return ((str == null) || str.equals(""));
	}

	/**
	 * Only null counts as empty here; a String-typed argument picks the String overload instead,
	 * which also treats "" as empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(Collection<?> collection) {
		if (collection == null) {
			return true;
		}
		return collection.isEmpty();
	}

	public static String replaceNullWith(String sString) {
		if (isEmpty(sString)) {
			return "-";
		}

		return sString;
	}

	public static String replaceNull(String sString) {
		return replaceNull(sString, true);
	}

	public static String replaceNull(String sString, boolean trimSpace) {

		// The trimmed text "null" in any case, e.g. "  NULL ", also becomes an empty string.
		if ((null == sString) || (sString.trim().equalsIgnoreCase("null"))) {
			sString = "";
		} else {
			if (trimSpace) {
				sString = sString.trim();
			}
		}

		return sString;
	}

	public static boolean isNumeric(String s) {
		try {
			// Accepts only whole numbers within long range, so "12.5" returns false.
			Long.parseLong(s);
		} catch (NumberFormatException numberFormatException) {
			return false;
		} catch (NullPointerException nullPointerException) {
			return false;
		}
		return true;
	}

	public static boolean isDateTime(String s) {
		try {
			// Uses a 12-hour hh pattern, unlike formatDate; a null input fails through the generic
			// catch.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			sdf.parse(s);
		} catch (ParseException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
		} catch (NumberFormatException numberFormatException) {
			return false;
		} catch (NullPointerException nullPointerException) {
			return false;
		}
		return true;
	}
}
