// Stand-in for the Android-PickerView library (com.bigkoo:pickerview): a date picker dialog handing the picked day to its listener.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerView extends DatePickerDialog {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private OnTimeSelectListener timeSelectListener;

    /**
     * The type is ignored, so this stub always picks a day, whereas the library's type chooses
     * which wheels it shows.
     */
    public TimePickerView(Context context, Type type) {
        super(context, null, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear) {
        getDatePicker().setMinDate(new GregorianCalendar(startYear, Calendar.JANUARY, 1).getTimeInMillis());
        getDatePicker().setMaxDate(new GregorianCalendar(endYear, Calendar.DECEMBER, 31).getTimeInMillis());
    }

    public void setTime(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** The date list does not wrap around in this stand-in. */
    public void setCyclic(boolean cyclic) {
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == BUTTON_POSITIVE && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(new GregorianCalendar(getDatePicker().getYear(), getDatePicker().getMonth(),
                    getDatePicker().getDayOfMonth()).getTime());
        }
    }
}
