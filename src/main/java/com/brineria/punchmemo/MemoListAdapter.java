/*
 * Feeds a memo ListView from a flat list of MemoItem rows and a list of IndexEntry section
 * markers, laid out as one virtual row sequence. The sequence is an optional index header, then an
 * add-memo row unless mode is 1, then the memos with a section header placed before each entry's
 * start index. getCount, getItemViewType, getItem, toMemoIndex, toggleHeader and getView each walk
 * this same layout, removing the index header, the add row and every earlier section header to map
 * a list position to a memo index, so they must change together. Check mode lets the user flip
 * MemoItem.state for one memo, one section or all memos. The display setters only store fields
 * that getView reads the next time a row is bound.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * <p>메모 목록 어댑터.
 * <p>섹션별로 헤더를 붙이고 모드, 환경설정에 따라 다른 아이템 뷰를 리턴한다.
 *
 */
public final class MemoListAdapter extends ArrayAdapter
{
	/**
	 * Memo rows in display order; the start values in headers are indices into this list.
	 */
	private ArrayList memos;
	/**
	 * IndexEntry markers whose start is the memo index where a section begins. The position walks
	 * below stop early on a larger start, so they rely on ascending start order.
	 */
	private ArrayList headers;
	/**
	 * Filled once in the constructor and not refreshed here, so "today" in date labels means the
	 * day the adapter was built. itemCalendar is reset for every bound row.
	 */
	private Calendar todayCalendar;
	private Calendar itemCalendar;
	/**
	 * When true, position 0 is the "all" index header and a header row precedes each section; it
	 * starts false until setShowHeaders is called.
	 */
	private boolean showHeaders;
	private boolean is24Hour;
	private boolean lockVisible;
	private boolean showPreview;
	/**
	 * In check mode the header check layouts are used, row check marks are shown, headers become
	 * selectable and dates are hidden.
	 */
	private boolean checkMode;
	/**
	 * 1 means there is no add-memo row. 2 and 3 change the add-row wording. 0, 2, 3, 4 and 5 hide
	 * the lock icon when lockVisible is set.
	 */
	private int mode;
	/**
	 * 0 hides dates, 1 shows the creation time, and any other value shows the modification time.
	 */
	private int dateMode;
	private int textSize;
	private int textColor;
	private Typeface typeface;
	private Context context;

	/**
	 * Removes the index header and the add row (returning null for the add row), then subtracts
	 * one for each section header whose start is not above the remaining index. Example with
	 * starts 0 and 3, headers shown and mode 0: position 7 becomes 5, then 4 after the first
	 * header and 3 after the second, so memo 3 is returned. Results outside the memo list give
	 * null.
	 */
	public final Object getItem(int position)
	{
		int m = position;
		if (showHeaders) --m;

		if (mode != 1)
		{
			if (m == 0) return null;
			--m;
		}
		if (showHeaders)
		{
			Iterator it = headers.iterator();
			while (it.hasNext())
			{
				IndexEntry e = (IndexEntry) it.next();
				if (e.start > m)
					break;
				--m;
			}
		}
		if (m < 0 || m >= memos.size())
			return null;
		else
			return memos.get(m);
	}

	/**
	 * Check mode starts off. The 24-hour flag is read once here and not refreshed later.
	 */
	public MemoListAdapter(Context context, ArrayList items, ArrayList headers,
			boolean lockVisible, int listMode, int dateMode, int textSize, int textColor, Typeface typeface,
			boolean showPreview)
	{
		super(context, R.layout.list_item_memo, items);
		this.memos = items;
		this.headers = headers;
		this.context = context;
		this.lockVisible = lockVisible;
		this.mode = listMode;
		this.checkMode = false;
		this.dateMode = dateMode;
		this.textSize = textSize;
		this.textColor = textColor;
		this.typeface = typeface;
		this.showPreview = showPreview;
		todayCalendar = Calendar.getInstance();
		itemCalendar = Calendar.getInstance();
		is24Hour = FileNameUtil.is24HourFormat(context);
	}

	public final ArrayList getMemos()
	{
		return memos;
	}

	/**
	 * Swaps both lists without calling notifyDataSetChanged, so the list refreshes only when the
	 * caller notifies it. The new headers must index into the new items.
	 */
	public final void setItems(final ArrayList items, final ArrayList headers)
	{
		this.memos = items;
		this.headers = headers;
	}

	public final void setCheckMode(boolean on)
	{
		checkMode = on;
	}

	public final boolean isShowHeaders()
	{
		return showHeaders;
	}

	public final void setShowHeaders(boolean show)
	{
		showHeaders = show;
	}

	public final void setLockVisible(boolean lockVisible)
	{
		this.lockVisible = lockVisible;
	}

	public final void setDateMode(int dateMode)
	{
		this.dateMode = dateMode;
	}

	public final void setTextSize(int val)
	{
		this.textSize = val;
	}

	public final void setTextColor(int val)
	{
		this.textColor = val;
	}

	public final void setTypeface(Typeface val)
	{
		this.typeface = val;
	}

	public final void setShowPreview(boolean val)
	{
		this.showPreview = val;
	}

	// 헤더는 체크 모드에서만 선택 가능하다.
	@Override public final boolean isEnabled(int position)
	{
		// View type 0 covers both the index header and the section headers.
		if (getItemViewType(position) == 0)
		{
			if (checkMode)
				return true;
			else
				return false;
		}
		return true;
	}

	/**
	 * True for position 1 when headers are shown, and for position 0 otherwise, which is where the
	 * add-memo row sits when mode is not 1. getView uses this to tell the add row apart from memo
	 * rows.
	 */
	public final boolean isHeaderPosition(int position)
	{
		if (showHeaders)
		{
			if (position == 1)
				return true;
		}
		else
		{
			if (position == 0)
				return true;
		}
		return false;
	}

	/**
	 * Maps a list position to a memo index like getItem, but a section header stops the walk once
	 * its start is at or above the remaining index, and there is no range check. Example with
	 * starts 0 and 3, headers shown and mode 0: position 3 becomes 1, then 0 after the first
	 * header, and the second header stops the walk, giving memo 0.
	 */
	public final int toMemoIndex(int n)
	{
		if (showHeaders) --n;
		if (mode != 1) --n;
		if (showHeaders)
		{
			Iterator it = headers.iterator();
			while (it.hasNext())
			{
				IndexEntry e = (IndexEntry) it.next();
				if (e.start >= n)
				{
					break;
				}
				--n;
			}
		}
		return n;
	}

	public final boolean toggleMemo(int n)
	{
		MemoItem m = (MemoItem) memos.get(toMemoIndex(n));
		if (m != null)
		{
			// Any non-zero state becomes 0, and 0 becomes 1.
			m.state = m.state == 0 ? 1 : 0;
			return true;
		}
		return false;
	}

	public final boolean toggleHeader(int n)
	{
		// Only acts on header rows while headers are shown. Position 0 toggles every memo, and any
		// other header toggles its own section. Returns false for non-header rows or when no
		// section start matches.
		if (showHeaders && getItemViewType(n) == 0)
		{
			if (n == 0)
			{
				// all toggle
				int unchecked = 0;
				// Looks for the first unchecked memo. If one exists every memo is checked;
				// otherwise every memo is cleared, so toggling a fully checked list unchecks it.
				for (; unchecked < memos.size(); ++unchecked)
				{
					MemoItem item = (MemoItem)memos.get(unchecked);
					if (item.state == 0)
						break;
				}
				boolean check = unchecked < memos.size();
				for (unchecked = 0; unchecked < memos.size(); ++unchecked)
				{
					((MemoItem)memos.get(unchecked)).state = check ? 1 : 0;
				}
				return true;
			}
			else
			{
				// section toggle
				boolean found = false;
				int begin = 0, end = 0;
				// Removes the index header and the add row, then subtracts one for each passed
				// header until a start matches. Example with starts 0 and 3 and mode 0: position 6
				// gives 5, then 4, then 3 after the first header, which matches the second, so the
				// section runs from memo 3 to the last memo.
				int m = n - 1;
				if (mode != 1)
					--m;
				for (int i = 0; i < headers.size(); ++i)
				{
					IndexEntry e = (IndexEntry)headers.get(i);
					if (e.start == m)
					{
						found = true;
						begin = e.start;
						// end is inclusive: it is the last memo for the final section, and
						// otherwise one before the next section's start.
						if (i >= (headers.size() - 1))
							end = memos.size() - 1;
						else
							end = ((IndexEntry)headers.get(i + 1)).start - 1;
						break;
					}
					--m;
				}
				if (found == false)
					return false;
				// select-unselect
				boolean check = false;
				// Uses the same rule as the all toggle: any unchecked memo in the section makes
				// the whole section checked; otherwise the whole section is cleared.
				for (int i = begin; i <= end; ++i)
				{
					MemoItem item = (MemoItem)memos.get(i);
					if (item.state == 0)
					{
						check = true;
						break;
					}
				}
				for (int i = begin; i <= end; ++i)
				{
					((MemoItem)memos.get(i)).state = check ? 1 : 0;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>섹션에 속한 메모를 모두 체크한다.
	 *
	 * @param i 섹션 인덱스
	 */
	public final boolean checkSection(int i)
	{
		// i is an index into headers, not a list position. Unlike toggleHeader this only sets
		// state to 1, over the range from the section's start to one before the next start, or to
		// the last memo for the final section.
		IndexEntry e = (IndexEntry)headers.get(i);
		if (e != null)
		{
			int begin = e.start;
			int end = 0;
			if (i >= (headers.size() - 1))
				end = memos.size() - 1;
			else
				end = ((IndexEntry)headers.get(i + 1)).start - 1;

			for (; begin <= end; ++begin)
			{
				MemoItem item = (MemoItem)memos.get(begin);
				item.state = 1;
			}
			return true;
		}
		return false;
	}

	// 헤더, 메모 추가 아이템, 메모 아이템 중 해당하는 뷰를 리턴한다.
	public final View getView(int position, View view, ViewGroup parent)
	{
		View convertView = view;
		// Header rows are inflated fresh on every call and never reuse convertView. The check
		// variant of the layout is chosen in check mode.
		if (showHeaders && getItemViewType(position) == 0)
		{
			// header
			if (position != 0)
			{
				// section
				position -= 1;
				if (mode != 1)
					position -= 1;
				// 섹션 헤더를 찾아 해당 섹션의 메모 개수를 구한다
				int begin = 0, end = 0;
				// Locates the IndexEntry with the same walk as toggleHeader, but here end is
				// exclusive, so end - begin is the section's memo count. Example with starts 0 and
				// 3 over 5 memos: the second header shows its label followed by (2).
				IndexEntry e = null;
				for (int i = 0; i < headers.size(); ++i)
				{
					IndexEntry entry = (IndexEntry)headers.get(i);
					if (entry.start == position)
					{
						e = entry;
						begin = entry.start;
						if (i == headers.size() - 1)
							end = memos.size();
						else
							end = ((IndexEntry)headers.get(i + 1)).start;
						break;
					}
					--position;
				}
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (checkMode)
					convertView = inflater.inflate(R.layout.list_item_memo_header_check, parent, false);
				else
					convertView = inflater.inflate(R.layout.list_item_memo_header, parent, false);
				TextView headerText = (TextView)convertView.findViewById(R.id.memo_header_text);
				headerText.setTypeface(typeface);
				headerText.setText(new StringBuilder(String.valueOf(e.label))
				.append(" (")
				.append(end - begin).append(")").toString());
			}
			else
			{
				// index
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (checkMode)
					convertView = inflater.inflate(R.layout.list_item_memo_header_check, parent, false);
				else
					convertView = inflater.inflate(R.layout.list_item_memo_header, parent, false);
				TextView headerText = (TextView)convertView.findViewById(R.id.memo_header_text);
				headerText.setTypeface(typeface);
				// The index header shows the index_all string followed by the total memo count.
				headerText.setText(new StringBuilder(context.getResources().getString(R.string.index_all))
				.append(" (")
				.append(memos.size()).append(")").toString());
			}
		}
		else
		{
			MemoViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_memo, parent, false);
				// The rest of getView relies on how the holder fields are bound: alarmIcon holds
				// the post-it icon, lockIcon the reminder icon, starIcon the checklist icon,
				// statusIcon the Google link icon, pinIcon the attachment icon, checkBox the
				// title, titleView the date text and dateView the content preview.
				holder = new MemoViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_bgcolor);
				holder.leftIcon = (ImageView)convertView.findViewById(R.id.add_image);
				holder.rightIcon = (ImageView)convertView.findViewById(R.id.lock_image);
				holder.alarmIcon = (ImageView)convertView.findViewById(R.id.widget_image);
				holder.lockIcon = (ImageView)convertView.findViewById(R.id.reminder_image);
				holder.starIcon = (ImageView)convertView.findViewById(R.id.checklist_image);
				holder.checkBox = (MemoCheckedTextView)convertView.findViewById(R.id.memo_text);
				holder.statusIcon = (ImageView)convertView.findViewById(R.id.google_image);
				holder.pinIcon = (ImageView)convertView.findViewById(R.id.attached_file_image);
				holder.titleView = (TextView) convertView.findViewById(R.id.date_text);
				holder.dateView = (TextView) convertView.findViewById(R.id.contents_preview);
				// The tag lets recycled type-1 rows skip findViewById. getViewTypeCount keeps
				// header views, which carry no holder, out of this branch.
				convertView.setTag(holder);
			} else {
				// get holder back...much faster than inflate
				holder = (MemoViewHolder)convertView.getTag();
			}
			// Text size, ellipsizing and typeface are reapplied on every bind because the setters
			// can change them and views are recycled.
			holder.checkBox.setTextSize(textSize);
			// 글꼴이 지정되어 있으면 marquee, 아니면 끝을 줄임표로 표시.
			if (typeface == null)
			{
				holder.checkBox.setEllipsize(TextUtils.TruncateAt.END);
				holder.dateView.setEllipsize(TextUtils.TruncateAt.END);
			}
			else
			{
				holder.checkBox.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.dateView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
			holder.checkBox.setTypeface(typeface);
			holder.titleView.setTypeface(typeface);
			holder.dateView.setTypeface(typeface);
			// With mode 1 there is no add row, so every non-header position is a memo row;
			// otherwise only the add-memo slot takes the else branch.
			if (mode == 1 || !isHeaderPosition(position))
			{
				holder = (MemoViewHolder)convertView.getTag();
				// leftIcon is only used by the add row, so it is hidden here in case this view was
				// last bound as the add row.
				holder.leftIcon.setVisibility(View.GONE);
				int position3 = toMemoIndex(position);
				if (position3 < memos.size())
				{
					MemoItem memo = (MemoItem)memos.get(position3);
					if (memo != null) {
						// The background colour is the memo's bgColor code, mapped to a colour
						// resource by FileNameUtil.
						holder.layout.setBackgroundColor(context.getResources().getColor(FileNameUtil.getColorResource(memo.bgColor)));

						// 잠금
						// 잠금 메모이면 잠금 아이콘 표시.
						// 단, 일부 모드에서 리스트 잠금 설정이 되어 있으면 표시하지 않는다.
						if (memo.isLocked == 1)
						{
							// A locked memo's icon is hidden in modes 0, 2, 3, 4 and 5 when
							// lockVisible is true. In other modes, or with lockVisible false, the
							// folder-lock icon shows when isLockedFolder is 1, and the plain lock
							// icon otherwise.
							if ((mode == 0 ||
									mode == 4 ||
									mode == 5 ||
									mode == 2 ||
									mode == 3) &&
									lockVisible)
							{
								holder.rightIcon.setVisibility(View.GONE);
							}
							else
							{
								holder.rightIcon.setVisibility(View.VISIBLE);
								if (memo.isLockedFolder == 1)
									holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_folder_locked));
								else
									holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_locked));
							}
						}
						else
						{
							holder.rightIcon.setVisibility(View.GONE);
						}

						// 포스트잇 띄우기
						// 2.1. 포스트잇 설정이 되었다면
						if (memo.widgetSetted == 1)
						{
							holder.alarmIcon.setVisibility(View.VISIBLE);
							holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_postit_setted));
						}
						else
						{
							holder.alarmIcon.setVisibility(View.GONE);
						}

						// 리마인더
						// 3. 알람이 설정되었고 유효하면 알람 아이콘 표시
						if (memo.remindRepeat != 0)
						{
							holder.lockIcon.setVisibility(View.VISIBLE);
							// A remindRepeat of 1 always shows the repeat icon. Other non-zero
							// values show the set icon only while FileNameUtil.isReminderValid
							// accepts the repeat and time, and hide it otherwise.
							if (memo.remindRepeat == 1)
								holder.lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_alarm_always));
							else if (FileNameUtil.isReminderValid(memo.remindRepeat, memo.remindTime))
								holder.lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_alarm_setted));
							else
								holder.lockIcon.setVisibility(View.GONE);
						}
						else
						{
							holder.lockIcon.setVisibility(View.GONE);
						}

						// 4. 체크리스트가 있으면 표시.
						if (memo.isChecklist > 0)
						{
							holder.starIcon.setVisibility(View.VISIBLE);
							holder.starIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_checklist));
						}
						else
						{
							holder.starIcon.setVisibility(View.GONE);
						}

						if (holder.checkBox != null)
						{
							// 제목 표시. 제목이 없으면 메시지 표시.
							if (memo.title == null || memo.title.length() == 0)
								holder.checkBox.setText(context.getResources().getString(R.string.list_item_no_title));
							else if (memo.isTitleLocked == 1)
								holder.checkBox.setText(FileNameUtil.maskString(memo.title));
							else
								holder.checkBox.setText(memo.title);
							// The check mark is shown or hidden on every bind so that it follows
							// checkMode.
							holder.checkBox.showCheck(checkMode);
							// 5. 완료된 일정이면 텍스트 색 변경.
							if (memo.isCompleted == 1)
							{
								holder.checkBox.setTextColor(context.getResources().getColor(R.color.color_completedText));
								// Strike-through is set or cleared in both branches because a
								// recycled row keeps its earlier paint flags.
								holder.checkBox.setPaintFlags(holder.checkBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							}
							else
							{
								holder.checkBox.setTextColor(textColor);
								holder.checkBox.setPaintFlags(holder.checkBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							}
							// toMemoIndex(position) is the same index as position3, so this reads
							// memo's own state; any non-zero state counts as checked.
							if (checkMode) holder.checkBox.setChecked(((MemoItem)memos.get(toMemoIndex(position))).state != 0 ? true : false);
						}
						// 6. 구글 연동 아이콘 표시. (-1이면 없는 것임)
						if (memo.calendarId != -1)
							holder.statusIcon.setVisibility(View.VISIBLE);
						else
							holder.statusIcon.setVisibility(View.GONE);

						// 7. 이미지 및 각종 정보의 첨부여부 판단해서 표시.
						if (memo.hasAttached > 0)
						{
							// Only one attachment icon is shown, chosen in priority order:
							// attached file, then movie info, then book info, then map address.
							// Ids below 0 mean there is no movie or book info.
							holder.pinIcon.setVisibility(View.VISIBLE);
							holder.pinIcon.setImageResource(R.drawable.list_attached_file);
						}
						else if (memo.movieInfoId >= 0)
						{
							holder.pinIcon.setVisibility(View.VISIBLE);
							holder.pinIcon.setImageResource(R.drawable.list_attached_movieinfo);
						}
						else if (memo.bookInfoId >= 0)
						{
							holder.pinIcon.setVisibility(View.VISIBLE);
							holder.pinIcon.setImageResource(R.drawable.list_attached_bookinfo);
						}
						else if (memo.hasMapAddress > 0)
						{
							holder.pinIcon.setVisibility(View.VISIBLE);
							holder.pinIcon.setImageResource(R.drawable.list_attached_maplocation);
						}
						else
						{
							holder.pinIcon.setVisibility(View.GONE);
						}						

						if (holder.titleView != null)
						{
							// Dates are hidden in check mode and when dateMode is 0.
							if (!checkMode && dateMode != 0)
							{
								holder.titleView.setVisibility(View.VISIBLE);
								// Date Display
								// 4. 날짜 표시 설정에 따라 수정, 혹은 생성 일자를 표시.
								if (dateMode == 1)
									itemCalendar.setTimeInMillis(memo.createdTime);
								else
									itemCalendar.setTimeInMillis(memo.modifiedTime);
								if (todayCalendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR) &&
										todayCalendar.get(Calendar.MONTH) == itemCalendar.get(Calendar.MONTH) &&
										todayCalendar.get(Calendar.DATE) == itemCalendar.get(Calendar.DATE))
								{
									// 5-1 오늘 메모는 시간만 표시한다. 12시간제이면 AM/PM을 윗줄에 붙인다.
									int hour;
									if (is24Hour)
									{
										hour = itemCalendar.get(Calendar.HOUR_OF_DAY);
									}
									else
									{
										// Calendar.HOUR runs from 0 to 11, so 0 is shown as 12.
										// Hours and minutes are zero-padded to two digits.
										// Example: 13:05 on a 12-hour clock gives hour 1, and the
										// label is the PM string, a newline, then 01:05.
										hour = itemCalendar.get(Calendar.HOUR);
										if (hour == 0)
											hour = 12;
									}
									int minute = itemCalendar.get(Calendar.MINUTE);
									StringBuilder timeBuilder = new StringBuilder("");
									if (!is24Hour)
										timeBuilder.append(DateUtils.getAMPMString(itemCalendar.get(Calendar.AM_PM))).append("\n");
									if (hour < 10)
										timeBuilder.append("0");
									timeBuilder.append(hour);
									timeBuilder.append(":");
									if (minute < 10)
										timeBuilder.append("0");
									timeBuilder.append(minute);
									holder.titleView.setText(timeBuilder.toString());
								}
								else if (todayCalendar.get(Calendar.YEAR) != itemCalendar.get(Calendar.YEAR))
								{
									// 5-2 년도가 다른 메모는 년도만 표시한다.
									holder.titleView.setText(Integer.toString(itemCalendar.get(Calendar.YEAR)));
								}
								else
								{
									// 5-3 당해년도 메모는 년도를 표시하지 않는다.
									// 현재 설정된 로케일이 한국어, 일본어라면 월, 일 표시.
									int month = itemCalendar.get(Calendar.MONTH) + 1;
									// Calendar.MONTH is zero-based, hence the +1 above. For Korean
									// or Japanese locales, March 5 becomes 3, the
									// list_format_month string, a space, 05 and the
									// list_format_day string. Other locales use the
									// list_format_date pattern through DateFormat.
									int day = itemCalendar.get(Calendar.DATE);
									Locale locale = context.getResources().getConfiguration().locale;
									if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN) ||
											locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))
									{
										StringBuilder textBuilder = new StringBuilder("");
										textBuilder.append(month);
										textBuilder.append(context.getResources().getString(R.string.list_format_month));
										textBuilder.append(" ");
										if (day < 10)
											textBuilder.append("0");
										textBuilder.append(day);
										textBuilder.append(context.getResources().getString(R.string.list_format_day));
										holder.titleView.setText(textBuilder.toString());
									}
									else
									{
										holder.titleView.setText(
												DateFormat.format(
														context.getResources().getString(R.string.list_format_date),
														itemCalendar).toString());
									}
								}
							}
							else
							{
								holder.titleView.setVisibility(View.GONE);
							}
						}

						if (showPreview)
						{
							// Preview Part
							// 본문이 없으면 메시지 표시.
							if (holder.dateView != null) {
								// Locked memos show the list_item_locked string instead of their
								// content, and a null or empty content shows list_item_no_content.
								holder.dateView.setVisibility(View.VISIBLE);
								if (memo.content != null && memo.content.length() != 0)
								{
									if (memo.isLocked == 1)
										holder.dateView.setText(context.getResources().getString(R.string.list_item_locked));
									else
										holder.dateView.setText(memo.content);
								}
								else
									holder.dateView.setText(context.getResources().getString(R.string.list_item_no_content));
							}
						}
						else
						{
							holder.dateView.setVisibility(View.GONE);
						}
					}
					else
					{
						// memo is null
						holder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
						// A null memo entry clears every indicator and text that the recycled view
						// may still show.
						holder.rightIcon.setVisibility(View.GONE);
						holder.alarmIcon.setVisibility(View.GONE);
						holder.lockIcon.setVisibility(View.GONE);
						holder.starIcon.setVisibility(View.GONE);
						holder.statusIcon.setVisibility(View.GONE);
						holder.pinIcon.setVisibility(View.GONE);
						holder.checkBox.setText("");
						holder.checkBox.setTextColor(textColor);
						holder.checkBox.setPaintFlags(holder.checkBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						holder.titleView.setVisibility(View.GONE);
						holder.dateView.setVisibility(View.GONE);
					}
				}
			}
			else {
				// 메모 추가({+}메시지) 아이템.
				holder = (MemoViewHolder) convertView.getTag();
				// The add row may reuse a view last bound to a memo, so it resets every memo
				// indicator and shows the platform add icon. Modes 2 and 3 use the select wording.
				holder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
				holder.leftIcon.setVisibility(View.VISIBLE);
				holder.leftIcon.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_input_add));
				holder.rightIcon.setVisibility(View.GONE);
				holder.alarmIcon.setVisibility(View.GONE);
				holder.lockIcon.setVisibility(View.GONE);
				holder.starIcon.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				holder.pinIcon.setVisibility(View.GONE);
				if (mode == 2 ||
						mode == 3)
					holder.checkBox.setText(context.getResources().getString(R.string.list_add_memo_select));
				else
					holder.checkBox.setText(context.getResources().getString(R.string.list_add_memo));
				holder.checkBox.setTextColor(textColor);
				holder.checkBox.setPaintFlags(holder.checkBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				holder.checkBox.showCheck(false);
				holder.titleView.setVisibility(View.GONE);
				holder.dateView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public final int getCount()
	{
		// Counts the index header plus one row per section when headers are shown, every memo, and
		// the add row unless mode is 1. Example: 2 sections and 5 memos in mode 0 with headers
		// gives 3 + 6 = 9 rows.
		int res = 0;
		if (showHeaders)
			res = headers.size() + 1;
		if (mode == 1)
			res += memos.size();
		else
			res += memos.size() + 1;
		return res;
	}

	@Override
	public final long getItemId(int position)
	{
		// Ids are list positions, so they shift whenever headers, the add row or the memos change.
		return position;
	}

	@Override
	public final int getViewTypeCount()
	{
		// Type 0 is any header. Type 1 covers both memo rows and the add row, which share
		// list_item_memo and its holder.
		return 2;
	}

	/**
	 * <p>헤더에 해당되는 아이템에 대해 0, 아니면 1을 리턴.
	 *
	 */
	@Override
	public final int getItemViewType(int position)
	{
		// Removes the index header (type 0) and the add row (type 1), then walks the sections. A
		// remaining index equal to a header's start is that header, a larger start ends the walk,
		// and each passed header uses up one position. Example with starts 0 and 3, headers shown
		// and mode 0: position 2 reduces to 0 and matches the first header; position 6 reduces to
		// 4, then to 3 after the first header, and matches the second.
		if (showHeaders)
		{
			if (position == 0) return 0; // index header
			--position;
		}

		if (mode == 1)
		{
			// nothing to do
		}
		else
		{
			if (position == 0) return 1; // add memo
			--position;
		}

		if (showHeaders)
		{
			IndexEntry e = null;
			Iterator it = headers.iterator();
			while (it.hasNext())
			{
				e = (IndexEntry) it.next();
				if (e.start == position)
					return 0;
				else if (e.start > position)
					break;
				--position;
			}
		}

		return 1;
	}
}
