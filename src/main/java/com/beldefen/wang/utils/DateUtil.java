/*
 * Converts between epoch timestamps, date strings and Date/Calendar values for display, counting
 * and comparison, using the device's default time zone and locale. Most formatters take epoch
 * seconds, multiply by 1000 and format with a new SimpleDateFormat, and many return an empty
 * string when anything throws. Methods that read "now" mostly go through currentTimeMillis, which
 * adds a stored offset in seconds to the system clock; some read new Date() or
 * Calendar.getInstance() directly and so skip that offset. getDates chains weekForNum, getWeekNum
 * and dayForWeek to walk a range of days and keep the chosen weekdays.
 */
package com.beldefen.wang.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    /**
     * Shared by formatDate(String, Date), parseDate and getAge; each replaces it with a new
     * formatter before use, so no pattern carries over from one call to the next.
     */
    private static SimpleDateFormat format;
    /**
     * 365 days in milliseconds: 365 × 86,400,000 = 31,536,000,000; getAge divides elapsed
     * milliseconds by it.
     */
    private static final long yearMillsecond = 31536000000L;

    /**
     * Runs getDates over a sample range with Monday, Tuesday and Sunday; the matches are printed
     * by getDates itself.
     */
    public static void main(String[] args) {

        getDates("2013-04-01", "2014-04-14", "星期一|星期二|星期日");

    }

    /**
     * Input is epoch seconds, scaled to milliseconds and printed as a dash-separated local date.
     */
    public static String SecondToDate(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sfd.format(date);
        return dateString;
    }

    /**
     * Same conversion as SecondToDate but with slashes; the String overload below uses dashes
     * instead.
     */
    public static String Second2Date(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy/MM/dd");
        String dateString = sfd.format(date);
        return dateString;
    }

    /**
     * Any exception from the string conversion or formatting is swallowed, leaving the empty
     * string as the result.
     */
    public static String Second2Date(String time) {
        String dateString = "";
        try {
            long l = StringUtils.stringTolong(time);
            Date date = new Date(l * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
            dateString = sfd.format(date);
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * Same seconds-string conversion with Chinese year, month and day markers; returns "" on any
     * exception.
     */
    public static String SecondToDateNianYueRi(String time) {
        String dateString = "";
        try {
            long l = StringUtils.stringTolong(time);
            Date date = new Date(l * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy年MM月dd日");
            dateString = sfd.format(date);
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * Adds a 24-hour hour:minute part to the Chinese date; returns "" on any exception.
     */
    public static String SecondToDateNianYueRiShifen(String time) {
        String dateString = "";
        try {
            long l = StringUtils.stringTolong(time);
            Date date = new Date(l * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            dateString = sfd.format(date);
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * Drops the year and keeps month, day and 24-hour time; returns "" on any exception.
     */
    public static String SecondToDateYueRiShifen(String time) {
        String dateString = "";
        try {
            long l = StringUtils.stringTolong(time);
            Date date = new Date(l * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("MM月dd日 HH:mm");
            dateString = sfd.format(date);
        } catch (Exception e) {
        }
        return dateString;
    }


    /**
     * Month and day only, with Chinese markers; returns "" on any exception.
     */
    public static String SecondToDateYueRi(String time) {
        String dateString = "";
        try {
            long l = StringUtils.stringTolong(time);
            Date date = new Date(l * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("MM月dd日");
            dateString = sfd.format(date);
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * 秒数时间戳转换成 yyyy.MM.dd HH:mm:ss
     *
     * @param timestamp
     * @return
     */
    public static String SecondToDateYueRishifen(String timestamp) {
        // Despite the name, this prints year, month, day and seconds, as the doc comment says.
        String dateString = "";
        try {
            long l = StringUtils.stringTolong(timestamp);
            Date date = new Date(l * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");// 这里的yyyy--要注意大小写
            dateString = sfd.format(date);
        } catch (Exception e) {

        }
        return dateString;
    }

    /**
     * Both sides are reduced to local yyyy-MM-dd strings, so any two instants on the same local
     * calendar day match; "now" includes the stored offset from currentTimeMillis.
     */
    public static boolean istoday(String time) {
        boolean istoday = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(new Date(currentTimeMillis()));
            long l = StringUtils.stringTolong(time);
            Date date = new Date(l * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
            String time_day = sfd.format(date);
            if (today.equals(time_day)) {
                istoday = true;
            } else {
                istoday = false;
            }
        } catch (Exception e) {
        }
        // Stays false when the conversion throws.
        return istoday;
    }

    /**
     * 秒数转换成时间   时分秒  23:00:00
     *
     * @param time
     * @return
     */
    public static String SecondToHMS(long time) {
        // The input is read as epoch seconds and printed as the local wall-clock time of that
        // instant, so the zone offset affects the result.
        Date date = new Date(time * 1000);
        SimpleDateFormat sfd = new SimpleDateFormat("HH:mm:ss");
        String dateString = sfd.format(date);
        return dateString;
    }


    /**
     * 当前时间转换成当天已过的秒数
     * @return
     */
    public static long TimeToSecond() {
        // Reads the system clock directly, without the offset added by currentTimeMillis.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curdate = new Date();
        String time = df.format(curdate);
        String[] ttime = time.split(" ");
        String[] ftime = ttime[1].split(":");
        // Example: 13:05:30 gives 13×3600 + 5×60 + 30 = 47,130 seconds since local midnight.
        long second = Long.parseLong(ftime[0]) * 3600 + Long.parseLong(ftime[1]) * 60 + Long.parseLong(ftime[2]);
        return second;
    }

    /**
     * 时间格式转换
     *
     * @param formatStr
     * @param date
     * @return
     */
    public static String formatDate(String formatStr, Date date) {
        // Pattern is compiled on every call; an invalid pattern makes the SimpleDateFormat
        // constructor throw.
        format = new SimpleDateFormat(formatStr);
        return format.format(date);
    }

    /**
     * 字符串转换为date
     *
     * @param formatStr
     * @param strDate
     * @return
     */
    public static Date parseDate(String formatStr, String strDate) {
        // Returns null when the text does not match the pattern, so callers must check before use.
        format = new SimpleDateFormat(formatStr);
        Date date = null;
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * 获取年龄
     *
     * @param szBirthDate
     * @return
     */
    public static String getAge(String szBirthDate) {
        // Strings starting with "0" skip parsing and return "".
        String age = "";
        if (!szBirthDate.startsWith("0")) {
            format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Elapsed milliseconds since the birth date are divided by a 365-day year and
                // truncated, so the result is the count of whole such years; a parse failure
                // leaves "".
                age = String.valueOf((new Date().getTime() - format.parse(szBirthDate)
                        .getTime()) / yearMillsecond);
            } catch (ParseException e) {
            }
        }
        return age;

    }

    /**
     * 根据开始时间和结束时间返回时间段内符合指定星期的日期集合
     *
     * @param beginDate
     * @param endDate
     * @param weekNames
     * @return String[]
     */
    public static String[] getDates(String beginDate, String endDate, String weekNames) {
        // Result holds yyyy-MM-dd strings from beginDate to endDate inclusive whose weekday
        // appears in weekNames.
        List dateList = new ArrayList();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String weekNums = weekForNum(weekNames);

        try {
            // Starts one day before beginDate so the first loop step, which adds a day, lands on
            // beginDate itself.
            String tempDateStr = format.format(format.parse(beginDate).getTime() - 86400000L);
            Date date = null;
            do {
                // Each step re-parses the formatted day, so the value restarts at local midnight
                // before one calendar day is added.
                Calendar cal = Calendar.getInstance();
                cal.setTime(format.parse(tempDateStr));
                cal.add(Calendar.DATE, 1);
                long targetT = cal.getTimeInMillis();
                date = new Date(targetT);
                tempDateStr = format.format(date);
                // String comparison works as date order only because both strings are zero-padded
                // yyyy-MM-dd; endDate must use the same form.
                if (tempDateStr.compareTo(endDate) > 0) {
                    break;
                }
                // DAY_OF_WEEK 从 1（星期日）开始，getWeekNum 从 0 开始
                if (weekNums.indexOf(String.valueOf(dayForWeek(date) - 1)) != -1) {
                    // Each match is also printed to standard output.
                    System.out.println(tempDateStr);
                    dateList.add(tempDateStr);
                }
            } while (true);
        } catch (ParseException e) {
            // On a parse failure the dates collected so far are still returned.
            e.printStackTrace();
        }

        String[] dateStrList = new String[dateList.size()];
        dateList.toArray(dateStrList);

        return dateStrList;
    }

    /**
     * 根据一个日期，返回是星期几的数字
     *
     * @param date
     * @return
     */

    public static Integer dayForWeek(Date date) {

        // Returns Calendar.DAY_OF_WEEK in the default zone: 1 for Sunday up to 7 for Saturday;
        // getDates subtracts 1 to match getWeekNum.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /*
      假如秒数   返回当前秒数是星期几
     */
    public static String SecondForWeek(long second) {
        // "EEEE" gives the full weekday name in the default locale, for epoch seconds.
        String dateString = "";
        try {

            Date date = new Date(second * 1000);
            SimpleDateFormat sfd = new SimpleDateFormat("EEEE");
            dateString = sfd.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /*比如说：星期日|星期一 返回 01*/
    public static String weekForNum(String cnweekNames) {
        // Concatenates one getWeekNum result per name, so "星期一|星期二|星期日" becomes "120"; input
        // without "|" is treated as a single name.
        String engweekNames = "";
        if (cnweekNames.indexOf("|") != -1) {
            String weekName[] = cnweekNames.split("\\|");
            for (int i = 0; i < weekName.length; i++) {
                engweekNames += getWeekNum(weekName[i]).toString();
            }
        } else {
            engweekNames += getWeekNum(cnweekNames).toString();
        }
        return engweekNames;
    }

    /**
     * 汉语星期转换成数字
     *
     * @param weekName
     * @return
     */
    public static Integer getWeekNum(String weekName) {

        // Accepts either the Chinese or the English name; anything else, including null, returns
        // -1.
        Integer weekNum = -1;
        if ("星期日".equals(weekName) || "Sunday".equals(weekName)) {
            weekNum = 0;

        } else if ("星期一".equals(weekName) || "Monday".equals(weekName)) {
            weekNum = 1;

        } else if ("星期二".equals(weekName) || "Tuesday".equals(weekName)) {
            weekNum = 2;

        } else if ("星期三".equals(weekName) || "Wednesday".equals(weekName)) {
            weekNum = 3;

        } else if ("星期四".equals(weekName) || "Thursday".equals(weekName)) {
            weekNum = 4;

        } else if ("星期五".equals(weekName) || "Friday".equals(weekName)) {
            weekNum = 5;
        } else if ("星期六".equals(weekName) || "Saturday".equals(weekName)) {
            weekNum = 6;
        }

        return weekNum;
    }

    /**
     * 把秒数时间戳转换为Date
     *
     * @param time
     * @return
     */

    public static Date getTimestamp_second(String time) {
        // Treats the string as epoch seconds.
        long l = StringUtils.stringTolong(time);
        return new Date(l * 1000);
    }

    /**
     * 取出本周  想要的哪天的日期
     *
     * @param timestamp
     * @param day
     * @return
     */
    public static Date getDayThisWeek(long timestamp, int day) {
        // Moves to the given Calendar.DAY_OF_WEEK (1 = Sunday) within the week of the timestamp,
        // keeping its time of day; which days count as that week follows the default locale's
        // first day of week.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.DAY_OF_WEEK, day);
        return calendar.getTime();
    }

    /**
     * True only when today is strictly later than the given year, month and day; the same day
     * returns false.
     */
    public static boolean isbefore(String year, String month, String day) {

        boolean isbefore = false;

        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DATE);

        // Non-numeric parts make Integer.valueOf throw NumberFormatException, which is not caught
        // here.
        int ty = Integer.valueOf(year).intValue();
        int tm = Integer.valueOf(month).intValue();
        int td = Integer.valueOf(day).intValue();


        if (y > ty) {
            isbefore = true;
        } else if (y < ty) {
            isbefore = false;
        } else if (y == ty) {
            if (m > tm) {
                isbefore = true;
                return isbefore;
            } else if (m < tm) {
                isbefore = false;
                return isbefore;
            } else if (m == tm) {
                if (d > td) {
                    isbefore = true;
                    return isbefore;
                } else if (d < td) {
                    isbefore = false;
                    return isbefore;
                } else if (d == td) {
                    isbefore = false;
                    return isbefore;
                }
            }
        }

        return isbefore;
    }

    /**
     * Gives the same instant as new Date(timestamp), passed through a default-zone Calendar.
     */
    public static Date getDayByMs(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.getTime();
    }

    /**
     * 的到指定日期的前一天的日期
     *
     * @param date 当前日期    格式：yyyy-MM-dd
     * @param n    前n天 n = 1
     * @return 前一天日期的字符串
     */
    public static String getBeforeDay(String date, int n) {
        // Expects yyyy-MM-dd; fewer than three dash-separated parts throw an index exception.
        String year = date.split("-")[0];
        String month = date.split("-")[1];
        String day = date.split("-")[2];
        int y = Integer.parseInt(year);
        int m = Integer.parseInt(month);
        int d = Integer.parseInt(day);

        Calendar c = Calendar.getInstance();
        // Only year, month and day are set, so the calendar keeps the current time of day, which
        // does not affect the date fields read below.
        c.set(y, m - 1, d);

        int daybefore = c.get(Calendar.DATE) - n;
//        当日期减去天数，大于1的时候。年和月保持不变  day减去n就可以了
//        当日期减去天数，小于1的时候  要少一个月或者一年
        c.set(Calendar.DATE, daybefore);

        // The default lenient Calendar normalises a day of 0 or below into the previous month or
        // year: the 1st of March minus one day becomes the last day of February.
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH) + 1;
        int dd = c.get(Calendar.DATE);
        String dateString;
        // Pads month and day to two digits so the result keeps the yyyy-MM-dd shape.
        if (dd < 10 && mm < 10) {
            dateString = yy + "-0" + mm + "-0" + dd;
        } else if (mm < 10) {
            dateString = yy + "-0" + mm + "-" + dd;
        } else if (dd < 10) {
            dateString = yy + "-" + mm + "-0" + dd;
        } else {
            dateString = yy + "-" + mm + "-" + dd;
        }
        return dateString;
    }


    /**
     * 得到指定日期的后一天
     *
     * @param date 当前日期     格式：yyyy-MM-dd
     * @return 后一天的日期字符串
     */
    public static String getAfterDay(String date) {
        // Expects yyyy-MM-dd; fewer than three dash-separated parts throw an index exception.
        String year = date.split("-")[0];
        String month = date.split("-")[1];
        String day = date.split("-")[2];
        int y = Integer.parseInt(year);
        int m = Integer.parseInt(month);
        int d = Integer.parseInt(day);

        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, d);

        //得到当前节点的日
        int daybefore = c.get(Calendar.DATE) + 1;
        // Lenient normalisation rolls a day past the month's end forward: the 31st of December
        // plus one becomes the 1st of January of the next year.
        c.set(Calendar.DATE, daybefore);

        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH) + 1;
        int dd = c.get(Calendar.DATE);
        String dateString;
        // Pads month and day to two digits so the result keeps the yyyy-MM-dd shape.
        if (dd < 10 && mm < 10) {
            dateString = yy + "-0" + mm + "-0" + dd;
        } else if (mm < 10) {
            dateString = yy + "-0" + mm + "-" + dd;
        } else if (dd < 10) {
            dateString = yy + "-" + mm + "-0" + dd;
        } else {
            dateString = yy + "-" + mm + "-" + dd;
        }
        return dateString;
    }

    /**
     * 返回时间（年月日）  的  星期几
     *
     * @param datetime
     * @return
     */
    public static String getWeekday(String datetime) {

        // "yyyy-M-d" parses both padded and unpadded month and day; "E" gives the short weekday
        // name in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat sdf2 = new SimpleDateFormat("E");
        Date date = null;
        try {
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns "" when parsing failed.
        return date == null ? "" : sdf2.format(date);
    }


    //返回截取出来的日期   格式如：8月2日
    public static String getMonthAndDay(String dataTime) {
        // Takes the text before the first space and splits it on "-"; with "16-07-22 20:00:00"
        // this gives "07月22日", keeping leading zeros.
        String targetDate = "";
        try {
            if (TextUtils.isEmpty(dataTime)) {
                return "";
            }
            // 16-07-22 20:00:00
            String allTime[] = dataTime.split(" ");
            String wholeDate = allTime[0];
            String shortData[] = wholeDate.split("-");
            targetDate = shortData[1] + "月" + shortData[2] + "日";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return targetDate;
    }

    /**
     * 返回   13：50
     *
     * @param str  13:50:00
     * @return
     */
    public static String getHourAndMin(String str) {
        // Keeps the first two colon-separated parts; input without a colon throws an index
        // exception to the caller.
        String shortstr[] = str.split(":");
        String targetStr = shortstr[0] + ":" + shortstr[1];
        return targetStr;
    }


    /**
     * 得到现在的时间和明天的日期
     *
     * @return 07-14,07-15
     */
    public static String getNowDateAndTomorrow() {
        // Today comes from new Date() and tomorrow from Calendar.add, both from the system clock
        // without the stored offset.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String newDate = sdf.format(date);
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year, so the last day of December pairs with "01-01".
        c.add(Calendar.DAY_OF_MONTH, 1);
        String str = "";

        int mouth = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Pads tomorrow's month and day to two digits to match the "MM-dd" form of today.
        if (mouth < 10 && day < 10) {
            str = newDate + ",0" + mouth + "-0" + day;

        } else if (day < 10 && mouth >= 10) {
            str = newDate + "," + mouth + "-0" + day;
        } else if (day >= 10 && mouth < 10) {
            str = newDate + ",0" + mouth + "-" + day;
        } else {
            str = newDate + "," + mouth + "-" + day;
        }
        return str;
    }


    /**
     * 得到当前时间和明天的完整日期
     *
     * @return 2016-07-14,2016-07-15
     */
    public static String getFullDateStr() {
        // Same as getNowDateAndTomorrow but with the year on both halves, joined by a comma.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String newDate = sdf.format(date);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        String str = "";
        int year = c.get(Calendar.YEAR);
        int mouth = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Pads tomorrow's month and day to two digits to match the "yyyy-MM-dd" form of today.
        if (mouth < 10 && day < 10) {
            str = newDate + "," + year + "-0" + mouth + "-0" + day;
        } else if (day < 10 && mouth >= 10) {
            str = newDate + "," + year + "-" + mouth + "-0" + day;
        } else if (day >= 10 && mouth < 10) {
            str = newDate + "," + year + "-0" + mouth + "-" + day;
        } else {
            str = newDate + "," + year + "-" + mouth + "-" + day;
        }
        return str;
    }

    /**
     * 根据年 月 获取对应的日数
     *
     * @param year
     * @param month
     * @return
     */
    public static int getLastDay(String year, String month) {

        // Strips the Chinese year and month markers so inputs such as "2月" parse as plain numbers.
        year = year.replace("年", "").trim();
        month = month.replace("月", "").trim();

        int y = Integer.parseInt(year);
        int m = Integer.parseInt(month);
        Calendar c = Calendar.getInstance();
        // Day is set to 1 so a current day-of-month greater than the target month's length cannot
        // roll the calendar into the next month; February of a leap year then gives 29.
        c.set(y, m - 1, 1);
        int dateOfMonth = c.getActualMaximum(Calendar.DATE);
        return dateOfMonth;
    }

    /**
     * Today's local date using currentTimeMillis, so it includes the stored offset.
     */
    public static String getFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String filename = sdf.format(new Date(currentTimeMillis()));
        return filename;
    }

    /**
     * Current local date and time using currentTimeMillis, so it includes the stored offset.
     */
    public static String getDateEN() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date2 = sdf.format(new Date(currentTimeMillis()));
        return date2;// 格式化后得到的时间
    }

    /* 将毫秒数换成日期 年月日 时分*/
    public static String getDateymhs(long pDate) {
        // Unlike most formatters here, this input is in milliseconds, not seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = dateFormat.format(new Date(pDate));
        return dateStr;// 格式化后得到的时间
    }

    /**
     * 将当前时间转换成日期
     *
     * @return
     */
    public static String getNowDate() {
        // Today's local date from currentTimeMillis; "" if formatting throws.
        String dateString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dateString = sdf.format(new Date(currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }


    /**
     * 将当前时间转换成年月
     *
     * @return
     */
    public static String getNowYM() {
        // Current local year and month from currentTimeMillis.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String dateString = sdf.format(new Date(currentTimeMillis()));
        return dateString;
    }

    /**
     * 判断输出的日期是否大于当前时间
     *
     * @param date
     * @return
     */
    public static boolean isBigCurrentTime(String date) {
        // Only the date part is used: local midnight of the given day is compared with the system
        // clock, so true only for tomorrow or later.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date nowDate = new Date();
            Date agoDate = sdf.parse(date + " 00:00:00");
            long nowTime = nowDate.getTime();
            long agoTime = agoDate.getTime();
            if (nowTime < agoTime) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Also reached when parsing fails.
        return false;
    }

    /**
     * 有开始日期和结束日期，算中间的天数   格式均为：2017-02-23
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static long getDayFromStimeToEtime(String startDate, String endDate) {
        // Division truncates, and an end before the start gives a negative count; a parse failure
        // leaves 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
        long diff;
        long day = 0;
        Date sDate = null;
        Date eDate = null;
        try {
            sDate = format.parse(startDate);
            eDate = format.parse(endDate);
            //获得两个时间的毫秒时间差异
            diff = eDate.getTime() - sDate.getTime();
            day = diff / nd;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /*传入日期格式字符串  返回秒数   格式1995-06-08*/
    public static long getDateToSecond(String date) {
        // Returns epoch seconds of local midnight on the given day, or 0 when parsing fails.
        long second = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = dateFormat.parse(date);
            second = dateTime.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second;
    }

    /*传入日期格式字符串  返回秒数   格式2016-12-25 00:55:41*/
    public static long getDateToSeconds(String date) {
        // Null or empty input returns 0; a parse failure also leaves 0, since 0 divided by 1000
        // stays 0.
        long second = 0;
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sfD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                second = sfD.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            second = second / 1000;
        }
        return second;
    }

    /**
     * 获取距结束时间的剩余时间  格式 分:秒
     *
     * @param endTime 秒数时间戳
     */
    public static String getSecondDate(long endTime) {
        // Counts down to an end time in epoch seconds; a past end time returns "".
        String result = "";

        try {
            //获得两个时间的毫秒时间差异
            long diff = endTime * 1000 - currentTimeMillis();
            if (diff < 0) {

            } else {
                long day = diff / (1000 * 60 * 60 * 24);
                // Only minute-of-hour and seconds go into the result, so whole hours and days are
                // dropped: 1 h 2 min 5 s left shows as "02:05".
                long hour = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minute = (diff % (1000 * 60 * 60)) / (1000 * 60);
                long s = (diff % (60 * 1000)) / 1000;

                StringBuilder stringBuilder = new StringBuilder();

                if (minute < 10) {
                    stringBuilder.append("0" + minute + ":");
                } else {
                    stringBuilder.append(minute + ":");
                }
                if (s < 10) {
                    stringBuilder.append("0" + s);
                } else {
                    stringBuilder.append(s + "");
                }
                result = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts down to a "yyyy-MM-dd HH:mm:ss" time; null, empty or past input returns "".
     */
    public static String getDate(String futureString) {
        String result = "";

        if (TextUtils.isEmpty(futureString)) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date futureDate = null;

            futureDate = format.parse(futureString);
            //获得两个时间的毫秒时间差异
            long diff = futureDate.getTime() - currentTimeMillis();
            if (diff < 0) {

            } else {
                long day = diff / (1000 * 60 * 60 * 24);
                long hour = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minute = (diff % (1000 * 60 * 60)) / (1000 * 60);
                long s = (diff % (60 * 1000)) / 1000;

                StringBuilder stringBuilder = new StringBuilder();

                // A day prefix appears only for one day or more: 90,061,000 ms left (1 d 1 h 1 min
                // 1 s) gives "1天01:01:01".
                if (day > 0) {
                    stringBuilder.append(day + "天");

                }
                if (hour < 10) {
                    stringBuilder.append("0" + hour + ":");
                } else {
                    stringBuilder.append(hour + ":");
                }
                if (minute < 10) {
                    stringBuilder.append("0" + minute + ":");
                } else {
                    stringBuilder.append(minute + ":");
                }
                if (s < 10) {
                    stringBuilder.append("0" + s);
                } else {
                    stringBuilder.append(s + "");
                }

                result = stringBuilder.toString();
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取经过时间  格式 分:秒
     *
     * @param startTimeStamp 时间戳
     */
    public static String getafterDate(long startTimeStamp) {
        // Time elapsed since a start in epoch seconds; a start later than now returns "".
        String result = "";
        try {
            //获得两个时间的毫秒时间差异
            long diff = currentTimeMillis() - startTimeStamp * 1000;
            if (diff < 0) {

            } else {
                long day = diff / (1000 * 60 * 60 * 24);
                // As in getSecondDate, only minute-of-hour and seconds appear, so elapsed hours
                // and days are dropped.
                long hour = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minute = (diff % (1000 * 60 * 60)) / (1000 * 60);
                long s = (diff % (60 * 1000)) / 1000;

                StringBuilder stringBuilder = new StringBuilder();

                if (minute < 10) {
                    stringBuilder.append("0" + minute + ":");
                } else {
                    stringBuilder.append(minute + ":");
                }
                if (s < 10) {
                    stringBuilder.append("0" + s);
                } else {
                    stringBuilder.append(s + "");
                }
                result = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*yyyy-MM-dd 比较*/
    public static boolean isafter(String Date1, String Date2) {
        // True when Date1 is on or after Date2; equal strings skip parsing.
        boolean isafter = true;
        try {
            isafter = true;
            if (Date1.equals(Date2)) {
                isafter = true;
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                long d1 = dateFormat.parse(Date1).getTime();
                long d2 = dateFormat.parse(Date2).getTime();
                if (d1 < d2) {
                    isafter = false;
                } else {
                    isafter = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null or unparsable input, returns false.
            isafter = false;
        }
        return isafter;
    }

    /**
     * Shifts the system clock by a stored number of seconds read under "local_time_stamp" with
     * default 0; every caller here that uses this method sees the shifted time.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + Long.valueOf(SharedPreferencesUtils.getParam("local_time_stamp", 0)) * 1000;
    }

    /**
     * 格式化日期，如24小时转为12小时等
     *
     * @return
     */
    public static String formatDate(String inFormat, String outFormat, String date) {
        // Reparses text from one pattern into another, for example "HH:mm" to "hh:mm a" turns
        // 13:50 into 01:50 plus the default locale's PM marker; a parse failure returns "".
        String dateStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat(outFormat);
        SimpleDateFormat sim = new SimpleDateFormat(inFormat);
        try {
            dateStr = sdf.format(sim.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /* 秒数按指定格式转换成日期*/
    public static String formatDate(String pattern, long pDate) {
        // Input is epoch seconds, scaled to milliseconds before formatting.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String dateStr = "";
        try {
            dateStr = dateFormat.format(new Date(pDate * 1000));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 时间戳转换 传入秒数字符串转
     *
     * @param pattern
     * @param pDate
     * @return
     */
    public static String formatDate(String pattern, String pDate) {
        // Same as the long overload but the seconds come as a string; any exception returns "".
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String dateStr = "";
        try {
            dateStr = dateFormat.format(new Date(StringUtils.stringTolong(pDate) * 1000));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 计算出年龄
     *
     * @param birthTimeString
     * @return
     */
    public static String age(String birthTimeString) {
        // Age is the difference of calendar years from Date.getYear, so month and day play no
        // part; a parse failure returns "".
        String age = "";
        // 字符串日期转成Data
        SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
        Date birthTimeDate;
        try {
            birthTimeDate = format.parse(birthTimeString);
            age = "" + (new Date().getYear() - birthTimeDate.getYear());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return age;
    }
}
