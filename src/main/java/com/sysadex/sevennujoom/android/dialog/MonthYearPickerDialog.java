/*
 * Lets the user pick a month and year from the six months ending with the current one, using two
 * NumberPickers in an AlertDialog. Every constructor runs initContent, which titles the dialog
 * with the current month, wires the buttons and the year listeners, sets the year range and fits
 * the month wheel to the chosen year. Confirm reports the year and a 1-based month only when a
 * listener was given.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthYearPickerDialog extends AlertDialog {
    NumberPicker monthPicker;
    NumberPicker yearPicker;

    /**
     * Set only by the listener constructor, after initContent; the other constructors leave it
     * null, so confirm reports nothing.
     */
    DateSetListener listener;

    public MonthYearPickerDialog(@NonNull Context context) {
        super(context);
        initContent(context);
    }

    public MonthYearPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContent(context);
    }

    public MonthYearPickerDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContent(context);
    }

    public MonthYearPickerDialog(Context context, DateSetListener listener) {
        super(context);
        initContent(context);
        this.listener = listener;
    }

    void initContent(Context context) {
        Date date = new Date();
        // The English locale keeps the month abbreviation in the title the same on every device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        String formattedDate = sdf.format(date);
        setTitle(formattedDate);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_day_datepicker, null);
        setView(view);
        monthPicker = (NumberPicker) view.findViewById(R.id.numberPicker_month);
        yearPicker = (NumberPicker) view.findViewById(R.id.numberPicker_year);
        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (listener != null) {
                    // The month wheel holds 1 to 12, so the listener gets calendar months counted
                    // from 1.
                    listener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
                }
            }
        });
        // Months are recomputed when the year wheel settles and whenever the year value changes,
        // which also covers taps on the year arrows.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange(newVal);
            }
        });
        yearPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    updateMonthRange(view.getValue());
                }
            }
        });
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so 5 is June. From June on, all six months fit in this
        // year and only this year is offered; before June, last year is offered too.
        if (calendar.get(Calendar.MONTH) >= 5) {
            yearPicker.setMinValue(calendar.get(Calendar.YEAR));
        } else {
            yearPicker.setMinValue(calendar.get(Calendar.YEAR) - 1);
        }
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR));
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        updateMonthRange(calendar.get(Calendar.YEAR));
        // Adds one to turn the 0-based calendar month into the wheel's 1-based value, which is the
        // newest month allowed.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
    }

    // Limits the selectable months to the last six months up to the current one.
    private void updateMonthRange(int selectedYear) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);
        int minMonth;
        int maxMonth;
        // For March, where the current month is 2: the current year gives 0 to 2, shown as 1 to 3.
        // The year before gives 12 - (5 - 2) = 9 to 11, shown as 10 to 12, so there are six months
        // in all.
        if (currentYear == selectedYear) {
            maxMonth = currentMonth;
            if (currentMonth >= 5) {
                minMonth = currentMonth - 5;
            } else {
                minMonth = 0;
            }
        } else {
            maxMonth = 11;
            minMonth = 12 - (5 - currentMonth);
        }
        // Both bounds shift by one from the 0-based calendar months to the 1 to 12 values the
        // wheel shows.
        monthPicker.setMinValue(minMonth + 1);
        monthPicker.setMaxValue(maxMonth + 1);
    }

    public interface DateSetListener {
        void onDateSet(int year, int month);
    }
}
