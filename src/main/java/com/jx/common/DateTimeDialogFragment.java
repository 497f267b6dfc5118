/*
 * Lets the user pick a schedule date and time and hands the result back to SendMessageActivity as
 * text in FORMAT. newInstance stores the starting text in the arguments, and onCreateDialog parses
 * it into the pickers. The OK button formats the picked values with the same pattern, so the text
 * passed in and the text returned share one form. Both buttons and Back report to the hosting
 * activity, so that activity must be a SendMessageActivity.
 */
package com.jx.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.jx.xj.R;
import com.jx.xj.activity.message.SendMessageActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 发送消息 -> 设置日程的日期和时间，格式 "yyyy年MM月dd日 HH:mm"
 */
public class DateTimeDialogFragment extends DialogFragment {
    /**
     * One pattern both parses the argument and formats the result, so a value passes through the
     * dialog unchanged.
     */
    private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    /**
     * The starting text is kept in the arguments bundle, so it survives the fragment being
     * recreated.
     */
    public static DateTimeDialogFragment newInstance(String initDateTime) {
        DateTimeDialogFragment fragment = new DateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString("initDateTime", initDateTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_time, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Uses a 24-hour view so the hours match the HH field of FORMAT.
        mTimePicker.setIs24HourView(true);

        // Starts at the given time; text in another form starts at the current time.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(getArguments().getString("initDateTime")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar months are zero-based, as DatePicker expects, so MONTH is passed without
        // adjustment.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(getActivity())
                .setTitle("日程时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Calendar selected = Calendar.getInstance();
                        // Seconds stay at the current time's value, but FORMAT drops them, so they
                        // never reach the returned text.
                        selected.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                        ((SendMessageActivity) getActivity()).doSchedulePositiveClick(
                                new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((SendMessageActivity) getActivity()).doScheduleNegativeClick();
                    }
                })
                .create();
    }

    /**
     * Back closes the dialog like 取消.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((SendMessageActivity) getActivity()).doScheduleNegativeClick();
    }
}
