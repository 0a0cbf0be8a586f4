/*
 * Lets the user pick a year, month and day from three AlarmPickerView wheels and reports the
 * choice as a year-month-day string through TextCallback. onCreate fills the year wheel with the
 * last yearRange years up to the current year and the month wheel with 01 to 12. Two select
 * listeners then keep the day wheel's length in step, and they share the leapYear flag. The OK
 * button rejects any date after today; otherwise it passes the zero-padded date to the callback
 * and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.AlarmPickerView;

public class BirthdayDialog extends Dialog implements View.OnClickListener {

    /**
     * Two-digit months with 31 days. isLongMonth matches these exact strings, so "1" without a
     * leading zero is not found.
     */
    private String[] longMonths = {"01", "03", "05", "07", "08", "10", "12"};
    private AlarmPickerView yearPicker, monthPicker, dayPicker;
    private String selectedDate;
    /**
     * Set from the selected year before updateDayOptions runs; only the February length reads it.
     */
    boolean leapYear = false;
    String title;
    /**
     * Number of years shown before the current one. The wheel holds yearRange + 1 entries, so 21
     * by default.
     */
    private int yearRange = 20;
    private TextCallback callback;

    public BirthdayDialog(Context context, String title, String selectedDate,int yearRange, TextCallback callback) {
        super(context);
        this.callback = callback;
        this.selectedDate = selectedDate;
        this.title = title;
        // Values of 20 or less keep the default of 20, so the wheel never lists fewer than 21
        // years.
        if (yearRange > 20) {
            this.yearRange = yearRange;
        }
        setContentView(R.layout.dialog_birthday);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. Year 100 is not leap;
     * year 400 is.
     */
    public static boolean isLeapYear(int year) {
        if (year % 4 == 0 && year % 100 != 0 || (year % 400 == 0)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isLongMonth(String month) {
        for (int i = 0; i < longMonths.length; i++) {
            if (month.equals(longMonths[i])) {
                return true;
            }
        }
        return false;
    }


    /**
     * Compares the picked date with AppUtils.getCurrentDate, split on "-" and read as year, month,
     * day. Fields are compared in that order. With today in month 5 on day 10, picking month 5 day
     * 11 of the same year fails, while any earlier year passes whatever its month and day.
     */
    private boolean isDateValid() {
        int year = Integer.parseInt(yearPicker.getResult());
        int month = Integer.parseInt(monthPicker.getResult());
        int day = Integer.parseInt(dayPicker.getResult());
        String nowDate = AppUtils.getCurrentDate();
        String today[] = nowDate.split("-");
        LogUtils.logError("now", today.toString());
        if (year > Integer.parseInt(today[0])) {
            return false;
        }
        if (year == Integer.parseInt(today[0])) {
            if (month > Integer.parseInt(today[1])) {
                return false;
            }
            if (month == Integer.parseInt(today[1])) {
                if (day > Integer.parseInt(today[2])) {
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * Rebuilds the day wheel. It uses 31 days by default and for an empty month, 28 or 29 for "02"
     * depending on leapYear, and 30 for any month not in longMonths. Days are zero-padded, so a
     * common February lists "01" to "28".
     */
    private void updateDayOptions(String month) {
        int day = 31;
        List<String> dataList = new ArrayList<>();
        if (!month.equals("")) {
            if (month.equals("02")) {
                if (leapYear) {
                    day = 29;
                } else {
                    day = 28;
                }
            } else if (!isLongMonth(month)) {
                day = 30;
            }
        }
        for (int j = 1; j <= day; j++) {
            dataList.add(String.format("%02d", j));
        }
        dayPicker.setData(dataList);
    }

    /**
     * Prefixes a zero only to one-character strings: "7" becomes "07", while "12" and an empty
     * string come back unchanged.
     */
    public String padTwoDigits(String s) {
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // A future date shows a toast and leaves the dialog open.
                if (!isDateValid()) {
                    ToastUtils.show("所选时间不能超过当前日期");
                    return;
                }
                // No break: the case falls through to btn_cancel, so the dialog dismisses after
                // the result is delivered.
                callback.onResult(yearPicker.getResult() + "-" + padTwoDigits(monthPicker.getResult()) + "-" + padTwoDigits(dayPicker.getResult()));
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);

        yearPicker = findViewById(R.id.number_picker_year);
        monthPicker = findViewById(R.id.number_picker_month);
        dayPicker = findViewById(R.id.number_picker_day);
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        int currentYear = Integer.parseInt(dateFormat.format(date));
        List<String> yearList = new ArrayList();
        // With the default range and current year Y, the wheel lists Y-20 through Y in ascending
        // order.
        int startYear = currentYear - yearRange;
        for (int j = startYear; j <= currentYear; j++) {
            yearList.add((j + ""));
        }
        yearPicker.setData(yearList);
        List<String> monthList = new ArrayList();
        for (int j = 1; j <= 12; j++) {
            monthList.add(String.format("%02d", j));
        }
        monthPicker.setData(monthList);
        // Seeds the day wheel for whatever the pickers start on; any parse or picker exception
        // here is ignored.
        try {
            leapYear = isLeapYear(Integer.parseInt(yearPicker.getResult()));
            updateDayOptions(monthPicker.getResult());
        } catch (Exception e) {

        }
        // The leap flag changes here, and the day list is rebuilt for the selected month.
        yearPicker.setOnSelectListener(new AlarmPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    leapYear = isLeapYear(Integer.parseInt(text));
                    updateDayOptions(monthPicker.getResult());
                } catch (Exception e) {

                }
            }
        });
        // A month change needs no leap update, since leapYear already reflects the selected year.
        monthPicker.setOnSelectListener(new AlarmPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                updateDayOptions(text);
            }
        });
        // The preset date, or today when none is given, must split into exactly three parts;
        // otherwise the wheels keep their first entries.
        if (!AppUtils.isEmpty(selectedDate)) {
            String[] arr = selectedDate.split("-");
            if (arr.length != 3) {
                return;
            }
            yearPicker.setSelected(arr[0]);
            monthPicker.setSelected(arr[1]);
            dayPicker.setSelected(arr[2]);
        } else {
            String today = AppUtils.getCurrentDate();
            String[] arr = today.split("-");
            if (arr.length != 3) {
                return;
            }
            yearPicker.setSelected(arr[0]);
            monthPicker.setSelected(arr[1]);
            dayPicker.setSelected(arr[2]);
        }
    }
}
