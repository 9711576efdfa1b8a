package gui.utils;

import beans.model.DateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

	/**
	 * Formatters are per instance and SimpleDateFormat keeps mutable state, so one DateUtils
	 * should serve one thread at a time.
	 */
	private final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("dd/MM/yyyy");
	private final SimpleDateFormat FORMAT_MONTH = new SimpleDateFormat("MM/yyyy");
	private final SimpleDateFormat FORMAT_YEAR = new SimpleDateFormat("yyyy");
	private final SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public String formatDate(Date date) {
		return date == null ? null : FORMAT_DATE.format(date);
	}

	public String formatMonth(Date date) {
		return date == null ? null : FORMAT_MONTH.format(date);
	}

	public String formatYear(Date date) {
		return date == null ? null : FORMAT_YEAR.format(date);
	}

	public String formatDateTime(Date date) {
		return date == null ? null : FORMAT_DATE_TIME.format(date);
	}

	/**
	 * Null gives null; text that does not match throws ParseException. Parsing is lenient by
	 * default, so 32/01/2020 rolls into February.
	 */
	public Date parseDate(String date) throws ParseException {
		return date == null ? null : FORMAT_DATE.parse(date);
	}

	public Date parseMonth(String date) throws ParseException {
		return date == null ? null : FORMAT_MONTH.parse(date);
	}

	public Date parseYear(String date) throws ParseException {
		return date == null ? null : FORMAT_YEAR.parse(date);
	}

	public Date parseDateTime(String date) throws ParseException {
		return date == null ? null : FORMAT_DATE_TIME.parse(date);
	}

	/**
	 * Returns a separate Date, so later changes to either one leave the other alone.
	 */
	public static Date copy(Date date) {
		return date == null ? null : new Date(date.getTime());
	}

	public String formatVarDate(DateType dateType, Date date) {
		// id 2 is a month, id 3 a year, anything else a full date
		switch (dateType.getId()) {
		 case 2 :
			 return formatMonth(date);
		 case 3 :
			 return formatYear(date);
		 default :
			 return formatDate(date);
		}
		
	}
}
