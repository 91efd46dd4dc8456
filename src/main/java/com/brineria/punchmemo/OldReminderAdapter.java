/*
 * Turns a list of MemoItem reminders into popup rows, each with a title and a reminder time.
 * getView reuses or inflates a row, fills the title, and then picks the time text from
 * remindRepeat and remindLunar. Colours, strings and the inflater come from the popup; date-format
 * settings come from the context.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

final class OldReminderAdapter extends ArrayAdapter {

    private OldReminderPopup popup;
    private Context context;
    private ArrayList reminders;

    public OldReminderAdapter(OldReminderPopup popup, Context context, ArrayList reminders) {
        super(context, R.layout.list_item_old_reminder, reminders);

        this.popup = popup;
        this.context = context;
        this.reminders = reminders;
    }

    /**
     * The cast requires the list to hold only MemoItem objects; any other element throws
     * ClassCastException here and in getView.
     */
    public final MemoItem getItem(int position) {
        return (MemoItem) this.reminders.get(position);
    }

    public final int getCount() {
        return this.reminders.size();
    }

    public final View getView(int position, View view, ViewGroup parent) {
        View itemView;
        String prefix, dateStr, lunarLabel;
        SimpleDateFormat sdf;
        Date dueDate;
        Calendar c;

        // A recycled view is reused as is. Inflating with attachToRoot false leaves it to the list
        // to add the row.
        if (view == null) {
            LayoutInflater myInflater = (LayoutInflater) this.popup.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = myInflater.inflate(R.layout.list_item_old_reminder, parent, false);
        } else {
            itemView = view;
        }

        TextView memoTitle = (TextView) itemView.findViewById(R.id.text_memo_title);
        TextView reminderTime = (TextView) itemView.findViewById(R.id.text_reminder_time);

        MemoItem reminder = (MemoItem) this.reminders.get(position);

        // A null item skips all filling, so a recycled row keeps whatever it showed before.
        if (reminder != null) {
            if (memoTitle != null) {
                String title = reminder.title;
                // When isTitleLocked is 1, the masked form of the title is shown; the item's own
                // title field is not changed.
                if (reminder.isTitleLocked == 1) {
                    title = FileNameUtil.maskString(reminder.title);
                }
                memoTitle.setText(title);

                // Both branches set the colour and the strike-through flag because a recycled row
                // keeps the last item's paint flags. OR adds the flag and AND with its complement
                // removes it, leaving other flags alone.
                if (reminder.isCompleted == 1) {
                    memoTitle.setTextColor(this.popup.getResources().getColor(R.color.color_completedText));
                    memoTitle.setPaintFlags(memoTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    memoTitle.setTextColor(this.popup.getResources().getColor(R.color.color_black));
                    memoTitle.setPaintFlags(memoTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            if (reminderTime != null) {
                // type 9: the alarm value holds minutes before the due time
                if (reminder.remindRepeat == 9) {
                    // The shown instant is createdTime minus remindTime minutes: remindTime 30
                    // gives createdTime - 1,800,000 ms. The 60000L keeps the product in long
                    // arithmetic, and the Calendar and the Date hold that same instant.
                    prefix = "" + FileNameUtil.formatMinutesAgo(this.context, (int) reminder.remindTime) + " (";
                    c = Calendar.getInstance();
                    c.setTimeInMillis(reminder.createdTime - (reminder.remindTime * 60000L));
                    dueDate = new Date(reminder.createdTime - (reminder.remindTime * 60000L));
                    dateStr = prefix + android.text.format.DateFormat.getMediumDateFormat(this.context).format(dueDate);
                    // In 24-hour mode ' HH:mm' is appended. Otherwise the AM/PM marker from
                    // Calendar.AM_PM (0 AM, 1 PM) precedes a 12-hour ' hh:mm', so 3:05 PM gives '
                    // PM 03:05'.
                    if (FileNameUtil.is24HourFormat(this.context)) {
                        sdf = new SimpleDateFormat(" HH:mm");
                        dateStr += sdf.format(dueDate);
                    } else {
                        int fmt24 = c.get(Calendar.AM_PM);
                        String ampm = DateUtils.getAMPMString(fmt24);
                        dateStr += " " + ampm + android.text.format.DateFormat.format(" hh:mm", c).toString();
                    }
                    dateStr += ")";
                    reminderTime.setText(dateStr);

                } else if (reminder.remindRepeat == 1) {
                    // remindRepeat 1 shows a fixed resource string with no date or time.
                    reminderTime.setText(R.string.edit_msg_alarm_always);

                } else {
                    // Every other repeat type treats remindTime as an absolute time in epoch
                    // milliseconds.
                    c = Calendar.getInstance();
                    c.setTimeInMillis(reminder.remindTime);
                    dueDate = new Date(reminder.remindTime);

                    // remindLunar 0 shows the solar date in the system medium format, 1 shows a
                    // lunar date, and any other value shows empty text.
                    if (reminder.remindLunar == 0) {
                        dateStr = android.text.format.DateFormat.getMediumDateFormat(this.context).format(dueDate);
                        if (FileNameUtil.is24HourFormat(this.context)) {
                            sdf = new SimpleDateFormat(" HH:mm");
                            dateStr += sdf.format(dueDate);
                        } else {
                            int fmt24 = c.get(Calendar.AM_PM);
                            String ampm = DateUtils.getAMPMString(fmt24);
                            dateStr += " " + ampm + android.text.format.DateFormat.format(" hh:mm", c).toString();
                        }
                        reminderTime.setText(dateStr);

                    } else if (reminder.remindLunar == 1) {
                        // Calendar months are 0-based, so 1 is added. After convert runs, the
                        // lunar year, month, day and leap flag are read from the same object.
                        LunarDate d = new LunarDate();
                        d.solarYear = (short) c.get(Calendar.YEAR);
                        d.solarMonth = (byte) (c.get(Calendar.MONTH) + 1);
                        d.solarDay = (byte) c.get(Calendar.DAY_OF_MONTH);
                        LunarCalendar.convert(d, true);
                        // The label is the lunar word in parentheses, then an optional leap-month
                        // word, then the lunar date through a three-argument format, then the time
                        // in the same 24- or 12-hour style.
                        lunarLabel = "(" + this.popup.getResources().getString(R.string.common_date_lunar) + ") ";
                        if (d.isLeapMonth) {
                            lunarLabel += this.popup.getResources().getString(R.string.common_date_leapmonth) + " ";
                        }
                        lunarLabel += String.format(this.popup.getResources().getString(R.string.common_date_format_short), d.lunarYear, d.lunarMonth, d.lunarDay);
                        if (FileNameUtil.is24HourFormat(this.context)) {
                            sdf = new SimpleDateFormat(" HH:mm");
                            lunarLabel += sdf.format(dueDate);
                        } else {
                            int fmt24 = c.get(Calendar.AM_PM);
                            String ampm = DateUtils.getAMPMString(fmt24);
                            lunarLabel += " " + ampm + android.text.format.DateFormat.format(" hh:mm", c).toString();
                        }
                        reminderTime.setText(lunarLabel);
                    } else {
                        // The empty string stops a recycled row from keeping the previous item's
                        // time.
                        reminderTime.setText("");
                    }
                }
            }
        }

        return itemView;
    }
}
