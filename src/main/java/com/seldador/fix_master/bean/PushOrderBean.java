/*
 * Describes an incoming order notice with a display time and a countdown that starts at 30. The
 * constructor turns an epoch-millisecond time into text. If the date is today, tomorrow or the day
 * after, the text is a day word plus hours and minutes; otherwise it is a full date and time. The
 * day is decided by comparing formatted calendar-day strings built from midnight of the current
 * day, so the result depends on the device clock and default time zone at the moment of
 * construction.
 */
package com.seldador.fix_master.bean;

import android.text.TextUtils;

import com.seldador.fix_master.utils.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PushOrderBean {
    public int id;
    public String name;
    public String time;
    public String address;
    public int counter = 30;

    public PushOrderBean(){}
    public PushOrderBean(int id, String name, long time, String address) {
        this.id = id;
        this.name = name;
        this.time = getDate(time);
        this.address = address;
        this.counter = 30;
    }

    /**
     * Matching uses the formatted yyyy-MM-dd text, so 00:00 and 23:59 on the next day both get 明天.
     * A time earlier than today, or three or more days ahead, falls through to the full yyyy-MM-dd
     * HH:mm form.
     */
    private String getDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = dateFormat.format(getChooseDate(0));
        String tomorrow = dateFormat.format(getChooseDate(1));
        String dayAfterTomorrow = dateFormat.format(getChooseDate(2));

        Date date = new Date(time);
        String day = dateFormat.format(date);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

        if (TextUtils.equals(today, day)) {
            return TextHelper.concat("今天 ", format.format(date));
        } else if (TextUtils.equals(tomorrow, day)) {
            return TextHelper.concat("明天 ", format.format(date));
        } else if (TextUtils.equals(dayAfterTomorrow, day)) {
            return TextHelper.concat("后天 ", format.format(date));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Returns midnight of the day that lies the given number of days from today. Calendar.add
     * rolls over month and year ends, and getDate uses only the date part.
     */
    private Date getChooseDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    @Override
    public String toString() {
        return "PushOrderBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", address='" + address + '\'' +
                ", counter=" + counter +
                '}';
    }
}
