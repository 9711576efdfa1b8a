/*
 * Converts between Date values and day, month, year or date-time text with four fixed patterns
 * held per instance; null passes through as null, and formatVarDate picks the pattern from a
 * DateType id.
 */
package gui.utils;

import beans.model.DateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

	/**
	 * SimpleDateFormat keeps mutable state, so one DateUtils instance must not be used from
	 * several threads at once without outside locking.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("MM/yyyy");
	private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public String formatDate(Date date) {
		return date == null ? null : dateFormat.format(date);
	}

	public String formatMonth(Date date) {
		return date == null ? null : monthFormat.format(date);
	}

	public String formatYear(Date date) {
		return date == null ? null : yearFormat.format(date);
	}

	public String formatDateTime(Date date) {
		return date == null ? null : dateTimeFormat.format(date);
	}

	public Date parseDate(String date) throws ParseException {
		// The formatter is lenient by default, so "32/01/2024" yields 1 February 2024 instead of
		// failing; ParseException comes only when the text's start does not match.
		return date == null ? null : dateFormat.parse(date);
	}

	public Date parseMonth(String date) throws ParseException {
		return date == null ? null : monthFormat.parse(date);
	}

	public Date parseYear(String date) throws ParseException {
		return date == null ? null : yearFormat.parse(date);
	}

	public Date parseDateTime(String date) throws ParseException {
		return date == null ? null : dateTimeFormat.parse(date);
	}

	public static Date copy(Date date) {
		return date == null ? null : new Date(date.getTime());
	}

	public String formatVarDate(DateType dateType, Date date) {
		// id 2 is a month, id 3 a year, anything else a full date
		switch (dateType.getId()) {
		 case DateType.MONTH :
			 return formatMonth(date);
		 case DateType.YEAR :
			 return formatYear(date);
		 default :
			 return formatDate(date);
		}
		
	}
}
