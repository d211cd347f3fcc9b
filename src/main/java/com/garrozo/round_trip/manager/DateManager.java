/*
 * Static helpers that format, parse, compare and subtract date strings, and build year-month
 * labels for a calendar. Each call makes its own SimpleDateFormat, so no formatter state is shared
 * between calls. Most parsing helpers catch parse errors and return a fallback (empty string, 0,
 * false or null). getDate(String, String) and dateReplace do not catch anything and can throw on
 * bad input.
 */
package com.garrozo.round_trip.manager;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 文件名称：DateManager.java
 * 功能描述：日期管理类
 */
@SuppressLint({ "SimpleDateFormat" })
public class DateManager
{

	/**
	 * 格式化日期，返回指定的日期格式字符串
	 * 
	 * @param dateString
	 * @param dataFormat
	 * @return
	 */
	public static String getDate(String dateString, String dataFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat(dataFormat);
		// new Date(String) parses by its own legacy rules, not by dataFormat; the pattern only
		// shapes the output, and unparsable text throws IllegalArgumentException.
		return format.format(new Date(dateString));
	}

	/**
	 * 格式化时间，返回指定的日期格式字符串
	 * @param dateString
	 * @param dataFormat
	 * @return
	 */
	public static String getTimeDate(String dateString, String dataFormat)
	{
		String str = "";
		SimpleDateFormat format = new SimpleDateFormat(dataFormat);
		try
		{
			// Parsing and formatting with one pattern normalizes the text: with "HH:mm", "9:05"
			// comes back as "09:05". A parse error returns the empty string.
			str = format.format(format.parse(dateString));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 格式化任务时间
	 * @return
	 */
	public static String formartTaskTime(String dateString)
	{
		String str = "";
		// Same round trip as getTimeDate, with both formatters fixed to HH:mm.
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
		try
		{
			Date date = f.parse(dateString);
			str = formater.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 日历
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCalendarStringDate(long date)
	{
		Date dat = new Date(date);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		String sb = format.format(gc.getTime());
		return sb;
	}

	/**
	 * 日历
	 * 
	 * @param month
	 * @return
	 */

	public static String getCalendarMonthDate(int month)
	{
		Calendar time = Calendar.getInstance();// 日历对象
		time.set(Calendar.DAY_OF_MONTH, 1);// 月底时(如31日)设到短的月份会进到下个月
		// month is a zero-based Calendar.MONTH value and the year stays the current one, so 11
		// gives December of this year; with lenient fields, 12 rolls into January of next year.
		time.set(Calendar.MONTH, month);// 设置月份

		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		return format.format(time.getTime());
	}

	/**
	 * 返回是否超过当前月
	 * 
	 * @param month
	 * @return
	 */
	public static boolean isExcessCalendarMonth(int month)
	{
		boolean ret = false;
		Calendar time = Calendar.getInstance();// 日历对象
		time.set(Calendar.MONTH, month);// 设置月份

		long milSecond = time.getTime().getTime();// 获取设置月份后的毫秒数
		long curSecond = System.currentTimeMillis();
		// Only the month changes; the day and time of day stay as now. Example: in June (5), month
		// 3 gives an April instant, earlier than now, so the result is true. Passing the current
		// month also gives true, because time was read before currentTimeMillis.
		if (milSecond <= curSecond)
		{
			ret = true;
		}

		return ret;
	}

	/**
	 * 格式化日期，返回指定的日期格式字符串
	 * 
	 * @param dateString
	 * @param dataFormat
	 * @return
	 */
	public static String getDate(long dateString, String dataFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat(dataFormat);
		return format.format(new Date(dateString));
	}

	/**
	 * 验证输入的字符串是否为指定的日期格式
	 * 
	 * @param str
	 * @param dataFormat
	 * @return
	 */
	public static boolean isFormatDate(String str, String dataFormat)
	{
		boolean isFormat = false;
		SimpleDateFormat format = new SimpleDateFormat(dataFormat);
		try
		{
			format.parse(str);
			// Any exception, a null str included, leaves false; parse(String) does not need to
			// consume the whole string, so trailing text after a match still counts as valid.
			isFormat = true;
		}
		catch (Exception e)
		{
		}
		return isFormat;
	}

	/**
	 * 功能描述：比较两个日期大小
	 * 
	 * @param DATE1
	 * @param DATE2
	 * @return int
	 */

	public static int compareDate(String DATE1, String DATE2, String dataFormat)
	{
		DateFormat df = new SimpleDateFormat(dataFormat);

		int i = 0;
		try
		{
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			// Returns 1, -1 or 0; 0 is also returned when either string fails to parse.
			if (dt1.getTime() > dt2.getTime())
			{
				// 大于
				i = 1;
			}
			else if (dt1.getTime() < dt2.getTime())
			{
				// 小于
				i = -1;
			}

		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return i;
	}

	/**
	 * 计算time1-time2 功能描述：
	 * 
	 * @param time1
	 * @param time2
	 * @param dataFormat
	 * @return
	 */
	public static Date timeDifference(String time1, String time2, String dataFormat)
	{
		Date d1 = null;
		try
		{
			DateFormat df = new SimpleDateFormat(dataFormat);
			Date dt1 = df.parse(time1);
			Date dt2 = df.parse(time2);
			// The difference in milliseconds is wrapped as a Date, so read it with getTime():
			// "10:30" minus "10:00" under "HH:mm" gives 1800000, and an earlier time1 gives a
			// negative value. The result is null on parse failure.
			long time = dt1.getTime() - dt2.getTime();
			d1 = new Date(time);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();

		}
		return d1;
	}

	/**
	 * 截取年月日
	 * @param length
	 * @param dateString
	 * @return
	 */
	public static String dateReplace(int length, String dateString)
	{
		// Throws when dateString is null or shorter than length. Example: length 16 on text shaped
		// "yyyy-MM-ddTHH:mm:ss" keeps 16 characters and turns the T into a space, giving
		// "yyyy-MM-dd HH:mm".
		dateString = dateString.substring(0, length);
		dateString = dateString.replace("T", " ");
		return dateString;
	}

}
