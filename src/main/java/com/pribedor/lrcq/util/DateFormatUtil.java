/*
 * Converts between timestamps and date strings with SimpleDateFormat patterns. It also has number
 * parsers that return 0 instead of throwing, and timestamp2Date relies on them.
 */
package com.pribedor.lrcq.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date-time格式化类
 */
public class DateFormatUtil {
    // 时间戳转换成字符窜
    public static String formatDate(long time) {
        // Each call builds its own formatter, so concurrent calls share no formatter state.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date curDate = new Date(time);
        String date = sDateFormat.format(curDate);
        return date;
    }

    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            // Keeps the first ten digits of the millisecond value, which are the whole seconds for
            // 13-digit values: "1600000000123" gives "1600000000". A ParseException leaves the
            // result null.
            re_time = str.substring(0, 10);
        } catch (ParseException e) {

        }
        return re_time;
    }

    public static String timestamp2Date(String str_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        String date = null;
        // Exactly 13 characters are read as milliseconds and anything else as seconds. The 1000L
        // widens the product so it cannot overflow int. An unparseable string becomes 0 and
        // formats time zero.
        if (str_num.length() == 13) {
            date = sdf.format(new Date(toLong(str_num)));
        } else {
            date = sdf.format(new Date(toInt(str_num) * 1000L));
        }

        return date;
    }

    public static long toLong(String obj) {
        long result = 0;
        try {
            result = Long.parseLong(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int toInt(String obj) {
        int result = 0;
        try {
            result = Integer.parseInt(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
