/*
 * Adapter that draws each memo as a reminder row with a title, a reminder-time line and a check
 * box. getView reuses recycled rows through a holder of those three views and applies the shared
 * text size and typeface. It then picks the time text by remindRepeat: 9 gives a minutes-ago value
 * with the computed date, 1 gives a fixed always string, 2 gives a solar or lunar date, and any
 * other value gives a repeat description. The items field is held directly, so getItem, getCount
 * and getView all read whatever list setItems last stored.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/* package */
final class ReminderListAdapter
    extends ArrayAdapter
{

    @Override
    public final Object getItem(int location)
    {
        // Reads from items, not from ArrayAdapter's own storage, so it follows whatever list
        // setItems stored.
        return (MemoItem)items.get(location);
    }

    public ReminderListAdapter(MemoReminderList l, Context c, ArrayList i, int ts, Typeface tf)
    {
        super(c, R.layout.list_item_reminder, i);
        reminderList = l;
        context = c;
        items = i;
        textSize = ts;
        typeface = tf;
    }

    private MemoReminderList reminderList;
    
    private Context context;
    
    /**
     * Title size, passed to the one-argument setTextSize and so read in scaled pixels; it is
     * applied on every bind.
     */
    private int textSize;
    
    /**
     * When null, titles end in an ellipsis; when set, they scroll as a marquee and both text views
     * take this face.
     */
    private Typeface typeface;

    /* package */ ArrayList items;

    public final ArrayList getItems()
    {
        return items;
    }

    /**
     * Only swaps the reference; the list does not redraw until notifyDataSetChanged is called.
     */
    public final void setItems(ArrayList i)
    {
        items = i;
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final View getView(int location, View convertView, ViewGroup parent)
    {
        View row = convertView;
        View v = convertView;

        // A new row is inflated and given a holder only when no recycled view is passed; recycled
        // rows keep theirs in the tag.
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater)reminderList.getSystemService("layout_inflater");
            row = vi.inflate(R.layout.list_item_reminder, parent, false);

            AccountViewHolder holder = new AccountViewHolder();
            holder.nameView = (TextView)row.findViewById(R.id.memo_title);
            holder.detailView = (TextView)row.findViewById(R.id.reminder_time);
            holder.checkBox = (CheckBox)row.findViewById(R.id.reminder_check);
            row.setTag(holder);
        }

        AccountViewHolder holder = (AccountViewHolder)row.getTag();
        holder.nameView.setTextSize(textSize);
        // Set on every bind because a recycled row may still carry the other ellipsize mode.
        if (typeface == null)
        {
            holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        }
        else
        {
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        holder.nameView.setTypeface(typeface);
        holder.detailView.setTypeface(typeface);

        MemoItem item = (MemoItem) items.get(location);

        if (item != null)
        {
            if (holder.nameView != null)
            {
                String title = item.title;
                // A null or empty title shows the no-title string; a locked title is masked, but
                // only when it is non-empty.
                if ((title == null) || (title.length() == 0))
                {
                    title = context.getResources().getString(R.string.list_item_no_title);
                }
                else if (item.isTitleLocked == 1)
                {
                    title = FileNameUtil.maskString(item.title);
                }
                
                holder.nameView.setText(title);

                // Strike-through is added with OR and removed with AND NOT on each bind, since a
                // recycled row may still carry the flag from another item.
                if (item.isCompleted == 1)
                {
                    holder.nameView.setTextColor(reminderList.getResources().getColor(R.color.color_completedText));
                    holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                else
                {
                    holder.nameView.setTextColor(reminderList.getResources().getColor(R.color.color_black));
                    holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
            
            if (holder.detailView != null)
            {
                String detailText = "";

                // For remindRepeat 9, remindTime holds minutes before createdTime: a value of 30
                // puts the shown date 1,800,000 ms before createdTime.
                if (item.remindRepeat == 9)
                {
                    detailText = FileNameUtil.formatMinutesAgo(context, (int)item.remindTime) + " (";
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(item.createdTime - item.remindTime * 60L * 1000L);
                    // The same instant goes into the Calendar, which gives the AM/PM field, and
                    // into the Date, which is formatted.
                    Date date = new Date(item.createdTime - item.remindTime * 60L * 1000L);

                    // The medium date comes from the system format, followed by HH:mm, or by an
                    // AM/PM marker and hh:mm, depending on the 24-hour setting.
                    DateFormat ff = android.text.format.DateFormat.getMediumDateFormat(reminderList);

                    boolean is24Format = FileNameUtil.is24HourFormat(reminderList);

                    if (is24Format)
                    {
                        SimpleDateFormat tf = new SimpleDateFormat(" HH:mm");
                        detailText += ff.format(date) + tf.format(date);
                    }
                    else
                    {
                        // getAMPMString turns Calendar.AM_PM, 0 or 1, into the localized marker,
                        // which is placed before the hh:mm time.
                        String amPm = DateUtils.getAMPMString(c.get(Calendar.AM_PM));
                        detailText += ff.format(date) + " " + amPm + android.text.format.DateFormat.format(" hh:mm", c).toString();
                    }

                    detailText += ")";
                    holder.detailView.setText(detailText);
                }
                else
                {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(item.remindTime);
                    Date date = new Date(item.remindTime);

                    // For every other repeat value, remindTime is an absolute time in
                    // milliseconds.
                    if (item.remindRepeat == 1)
                    {
                        holder.detailView.setText(R.string.edit_msg_alarm_always);
                    }
                    else if (item.remindRepeat == 2)
                    {
                        // remindLunar 0 shows the solar date and time, 1 converts the date to
                        // lunar first, and any other value leaves the text empty.
                        if (item.remindLunar == 0)
                        {
                            DateFormat ff = android.text.format.DateFormat.getMediumDateFormat(reminderList);
                            boolean is24Format = FileNameUtil.is24HourFormat(reminderList);

                            if (is24Format)
                            {
                                SimpleDateFormat tf = new SimpleDateFormat(" HH:mm");
                                detailText += ff.format(date) + tf.format(date);
                            }
                            else
                            {
                                String amPm = DateUtils.getAMPMString(cal.get(Calendar.AM_PM));
                                detailText += ff.format(date) + " " + amPm + android.text.format.DateFormat.format(" hh:mm", cal).toString();
                            }

                        }
                        else if (item.remindLunar == 1)
                        {
                            LunarDate lDate = new LunarDate ();
                            lDate.solarYear = (short) cal.get(Calendar.YEAR);
                            // Calendar months start at 0, so March, which Calendar gives as 2, is
                            // stored as 3.
                            lDate.solarMonth = (byte) (cal.get(Calendar.MONTH) + 1);
                            lDate.solarDay = (byte) cal.get(Calendar.DAY_OF_MONTH);

                            // Fills the lunar fields read below from the solar fields just set.
                            LunarCalendar.convert (lDate, true);

                            detailText += "(" + reminderList.getResources().getString(R.string.common_date_lunar) + ") ";
                            // A leap month gets its own label ahead of the year, month and day
                            // text.
                            if (lDate.isLeapMonth)
                            {
                                detailText += reminderList.getResources().getString(R.string.common_date_leapmonth) + " ";
                            }

                            detailText += String.format (reminderList.getResources().getString(R.string.common_date_format_short), 
                                                             lDate.lunarYear, lDate.lunarMonth, lDate.lunarDay);

                            boolean is24Format = FileNameUtil.is24HourFormat(reminderList);

                            if (is24Format)
                            {
                                SimpleDateFormat tf = new SimpleDateFormat(" HH:mm");
                                detailText += tf.format(date);
                            }
                            else
                            {
                                String amPm = DateUtils.getAMPMString(cal.get(Calendar.AM_PM));
                                detailText += " " + amPm + android.text.format.DateFormat.format(" hh:mm", cal).toString();
                            }
                        }
                        
                        holder.detailView.setText(detailText);
                    }
                    else
                    {
                        // The lunar date is computed even when remindLunar is 0, because
                        // getRepeatDescription takes both the Calendar and the LunarDate.
                        LunarDate lDate = new LunarDate ();
                        lDate.solarYear = (short) cal.get(Calendar.YEAR);
                        lDate.solarMonth = (byte) (cal.get(Calendar.MONTH) + 1);
                        lDate.solarDay = (byte) cal.get(Calendar.DAY_OF_MONTH);

                        LunarCalendar.convert (lDate, true);

                        detailText = FileNameUtil.getRepeatDescription(reminderList, item.remindRepeat, item.remindLunar, cal, lDate);

                        // Only the time is appended here; the date part comes from the repeat
                        // description.
                        boolean is24Format = FileNameUtil.is24HourFormat(reminderList);

                        if (is24Format)
                        {
                            SimpleDateFormat tf = new SimpleDateFormat(" HH:mm");
                            detailText += tf.format(date);
                        }
                        else
                        {
                            String amPm = DateUtils.getAMPMString(cal.get(Calendar.AM_PM));
                            detailText += " " + amPm + android.text.format.DateFormat.format(" hh:mm", cal).toString();
                        }
                        
                        holder.detailView.setText(detailText);
                    }
                }
            }
        }

        // The check box mirrors state: any non-zero value shows it as checked.
        holder.checkBox.setChecked(item.state != 0);

        return row;
    }
}
