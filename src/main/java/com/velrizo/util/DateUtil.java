/*
 * Formats and parses dates with SimpleDateFormat patterns, compares timestamp strings with each
 * other or with the current clock, and builds fixed-frame command strings that embed the current
 * time. Each method creates its own formatter on every call, so no formatter instance is shared
 * between calls or threads. Parse failures are handled per method: some return null, false or 0,
 * while toDate lets ParseException reach the caller.
 */
package com.velrizo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateUtil {
    /**
     * Default pattern for getDate and the getStringDate overloads, also used when a caller passes
     * an empty format.
     */
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    private DateUtil() {
    }

    /**
     * 将时间转换成 yyyy/MM/dd HH:mm:ss 格式字符串
     * @param date 时间
     * @return yyyy/MM/dd HH:mm:ss
     */
    public static String  toString(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式字符串转换成 Date 对象
     * @param date yyyy-MM-dd HH:mm:ss 格式字符串
     * @return 时间 Date 对象
     * @throws ParseException 解析异常
     */
    public static Date toDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(date);
    }

    public static Date getDate(String date){
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DateUtil.DATE_FORMAT);
        Date ret = null;
        // A string rejected by StringUtil.isNull, or one that fails to parse, leaves the result
        // null instead of throwing.
        if (!StringUtil.isNull(date)) {
            try {
                ret =dateFormatter.parse(date);
            } catch (ParseException e) {
            }
        }
        return ret;
    }
    public static String getDateForft() {
        return DateUtil.getStringDate("yyyy-MM-dd HH:mm:ss");
    }

    public static String getStringDate(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DateUtil.DATE_FORMAT);
        return (date != null) ? dateFormatter.format(date) : "";
    }
    public static String getStringDate(Date date,String format) {
        SimpleDateFormat dateFormatter = null;
        // An empty format falls back to yyyy/MM/dd, and a null date still yields an empty string.
        if(StringUtil.isEmpty(format)){
            dateFormatter = new SimpleDateFormat(DateUtil.DATE_FORMAT);
        }else{
            dateFormatter = new SimpleDateFormat(format);
        }

        return (date != null) ? dateFormatter.format(date) : "";
    }
    public static String getStringDate(String format) {
        SimpleDateFormat dateFormatter = null;
        if(StringUtil.isEmpty(format)){
            dateFormatter = new SimpleDateFormat(DateUtil.DATE_FORMAT);
        }else{
            dateFormatter = new SimpleDateFormat(format);
        }
        return dateFormatter.format(new Date());
    }
    /**
     * 用传入日期的年份和当年第几天替换当前时间的年份和日期，
     * 时分秒保留当前时间
     */
    public static Date dateAddTime(Date date){

        //今天日期
        Calendar today = Calendar.getInstance();

        //要校正的时间
        Calendar newCalendar = Calendar.getInstance() ;
        newCalendar.setTime(date);

        //校正第几年 和天
        today.set(Calendar.YEAR,newCalendar.get(Calendar.YEAR));
        today.set(Calendar.DAY_OF_YEAR, newCalendar.get(Calendar.DAY_OF_YEAR));

        return today.getTime() ;
    }

    public static String getDateCmd()
    {
        // 当前时间
        Date nowDate = new Date();
        // 当前时间的cmd指令
        String cmd = "FA0802000F";
        // Each field is padded to two characters by prefixing "0" and keeping the last two: 7
        // seconds becomes "07", and 42 becomes "042" and then "42".
        String seconds = "0" + nowDate.getSeconds();
        seconds = seconds.substring(seconds.length() - 2);

        String minutes = "0" + nowDate.getMinutes();
        minutes = minutes.substring(minutes.length() - 2);

        String hour = "0" + nowDate.getHours();
        hour = hour.substring(hour.length() - 2);

        String date = "0" + nowDate.getDate();
        date = date.substring(date.length() - 2);

        String month = "0" + (nowDate.getMonth() + 1);
        month = month.substring(month.length() - 2);

        // getDay counts weekdays from 0 for Sunday to 6, so this field runs from "00" to "06".
        String week = "0" + nowDate.getDay();
        week = week.substring(week.length() - 2);

        // getYear returns the year minus 1900, so 124 becomes 2024 and is then cut to "24".
        String ys = Integer.toString(nowDate.getYear() < 1900 ? nowDate.getYear() + 1900 : nowDate.getYear());
        ys = ys.substring(ys.length() - 2);
        // The field order is seconds, minutes, hours, day of month, month, weekday and two-digit
        // year, placed between the fixed prefix and the fixed "0000AF" suffix.
        cmd += seconds + minutes + hour + date + month + week + ys;
        cmd += "0000AF";
        return cmd;
    }

    /**
     * 获取当前时间的CMD指令
     */
    public static String getHostDateCmd()
    {
        Date nowDate = new Date(); // 当前时间
        // This pattern emits the same two-digit seconds, minutes, hours, day and month sequence
        // that getDateCmd builds by hand.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("ssmmHHddMM"); // 当前时间转成字符串格式
        SimpleDateFormat yearFm = new SimpleDateFormat("yyy");
        String smhdm = dateFormatter.format(nowDate);

        String week = "0" + nowDate.getDay();
        week = week.substring(week.length() - 2);

        String cmd = "FA0802000F";
        String ys = yearFm.format(nowDate);
        ys = ys.substring(ys.length() - 2);
        cmd += smhdm + week + ys;
        cmd += "0000AF";
        return cmd;
    }

    /**
     * 比较两个日期的大小
     *
     * @param dStr1
     * @param dStr2
     * @return 1 dStr1大于dStr2 0 相等或解析失败 -1 dStr1小于dStr2
     */
    public static int compare_date(String dStr1, String dStr2)
    {
        // The result stays 0 when both strings parse to the same instant, or when either fails to
        // parse after its stack trace is printed.
        int result = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(dStr1);
            Date dt2 = df.parse(dStr2);
            if (dt1.getTime() > dt2.getTime()) {
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = -1;
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * 判断传入时间 (yyyy-MM-dd HH:mm:ss) 与当前时间相差是否不超过 millis 毫秒; a parse failure
     * gives false.
     */
    public static boolean checkInTime(String date, long millis) {
        try {
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            // The absolute difference accepts times on either side of now: with millis 60000, a
            // time 30 seconds in the future gives true.
            return Math.abs(System.currentTimeMillis() - time.getTime()) <= millis;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前时间减去传入时间是否不超过24小时
     */
    public static boolean isNotINUsable(String date){
        boolean result = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start= sdf.parse(date);//第一个日期
            Date end = new Date();//第二个日期
            long diff =  end .getTime() - start.getTime();//时间戳差
            // Hours are kept as a double so fractions count, and 24.5 hours ago gives false. Any
            // future time gives a negative value and so gives true, while a parse failure leaves
            // the result false.
            double hours = diff*1.0/(1000*60*60);
            if (hours <= 24) {
                result = true;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

}
