/*
 * Renders each requested home-screen memo widget into RemoteViews, pushes it to AppWidgetManager,
 * and then stops the service. onStart reads the widget ids and the player-toggle flags from the
 * start intent. It loads each widget's WidgetItem from the application's MemoDatabase, picks a
 * layout from the theme and background, and then branches: a placeholder when there is no memo, a
 * compact view for the 1x1 size, updatePlayerWidget for free memos and updateChecklistWidget for
 * checklists. The helpers share the RemoteViews being built, the selected text-slot id and the
 * static view-id tables. loadScaledBitmap shrinks attached images before they go into the views,
 * and most click targets are PendingIntents whose data Uri names the widget and, where relevant,
 * the memo.
 */
package com.brineria.punchmemo;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.brineria.punchmemo.fingerpaint.FingerPaint;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Service that renders the memo widgets and then stops itself.
 */
public class WidgetUpdateService extends Service
{
    /**
     * The nine text views the memo body can appear in, in row-major order of a 3x3 grid. Index 0
     * is top-left, 4 is center-center and 8 is bottom-right. selectMemoSlot indexes this array
     * with widget.textAlign, so that value must lie in 0 to 8.
     */
    private static final int[] memoSlotIds = new int[] { R.id.memo_content_top_left, R.id.memo_content_top_center,
            R.id.memo_content_top_right, R.id.memo_content_center_left, R.id.memo_content_center_center,
            R.id.memo_content_center_right, R.id.memo_content_bottom_left, R.id.memo_content_bottom_center,
            R.id.memo_content_bottom_right, };

    /**
     * Thirty checklist rows, each a pair of {checkbox image id, text view id}.
     * updateChecklistWidget reads [i][0] for the image and [i][1] for the text, and its loops run
     * over exactly these 30 entries.
     */
    private static int[][] checklistRowIds = new int[][] { { R.id.image_check_1, R.id.text_check_1 },
            { R.id.image_check_2, R.id.text_check_2 }, { R.id.image_check_3, R.id.text_check_3 },
            { R.id.image_check_4, R.id.text_check_4 }, { R.id.image_check_5, R.id.text_check_5 },
            { R.id.image_check_6, R.id.text_check_6 }, { R.id.image_check_7, R.id.text_check_7 },
            { R.id.image_check_8, R.id.text_check_8 }, { R.id.image_check_9, R.id.text_check_9 },
            { R.id.image_check_10, R.id.text_check_10 }, { R.id.image_check_11, R.id.text_check_11 },
            { R.id.image_check_12, R.id.text_check_12 }, { R.id.image_check_13, R.id.text_check_13 },
            { R.id.image_check_14, R.id.text_check_14 }, { R.id.image_check_15, R.id.text_check_15 },
            { R.id.image_check_16, R.id.text_check_16 }, { R.id.image_check_17, R.id.text_check_17 },
            { R.id.image_check_18, R.id.text_check_18 }, { R.id.image_check_19, R.id.text_check_19 },
            { R.id.image_check_20, R.id.text_check_20 }, { R.id.image_check_21, R.id.text_check_21 },
            { R.id.image_check_22, R.id.text_check_22 }, { R.id.image_check_23, R.id.text_check_23 },
            { R.id.image_check_24, R.id.text_check_24 }, { R.id.image_check_25, R.id.text_check_25 },
            { R.id.image_check_26, R.id.text_check_26 }, { R.id.image_check_27, R.id.text_check_27 },
            { R.id.image_check_28, R.id.text_check_28 }, { R.id.image_check_29, R.id.text_check_29 },
            { R.id.image_check_30, R.id.text_check_30 } };

    /**
     * All the work runs synchronously inside this older start callback, and the service stops
     * itself at the end. The start intent must carry an int[] under "widget_ids", because the loop
     * below iterates that array directly.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        int[] widgetIds = intent.getIntArrayExtra("widget_ids");
        // "toggle_player" asks for the audio button to reflect play state, and "toggle_playing"
        // then picks stop (true) or play (false). Both default to false, which yields the play
        // icon; only updatePlayerWidget reads them.
        boolean togglePlaybackIcon = intent.getBooleanExtra("toggle_player", false);
        boolean togglePlayStopIcon = intent.getBooleanExtra("toggle_playing", false);

        // The database comes from the MemoApplication object rather than being opened here. Each
        // widget's display settings and its memo come from db.getWidget.
        MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();

        for (int widgetId : widgetIds)
        {
            // updateAppWidget takes an array, so each widget is sent alone in a one-element array
            // together with its own RemoteViews.
            int[] appWidgetIds = new int[1];
            appWidgetIds[0] = widgetId;

            WidgetItem widget = db.getWidget(widgetId);

            // Stays null when the database has no WidgetItem for this id. The null is then handed
            // to updateAppWidget unchanged at the bottom of the loop.
            RemoteViews updateViews = null;

            if (widget != null)
            {
                // widget_memo_0 is the fallback. A theme outside 0 to 4, or a background outside 0
                // to 9 under themes 0 to 3, leaves this value in place. For example, theme 2 with
                // background 7 gives widget_memo_theme2_7, while theme 1 with background 12 gives
                // widget_memo_0 rather than a theme1 layout.
                int widgetResId = R.layout.widget_memo_0;

                if (widget.theme == 0)
                {
                    // Themes 0 to 3 each have ten layouts, one per background index, and the
                    // switch maps the index straight to its layout.
                    switch (widget.background)
                    {
                    case 0:
                        widgetResId = R.layout.widget_memo_0;
                        break;
                    case 1:
                        widgetResId = R.layout.widget_memo_1;
                        break;
                    case 2:
                        widgetResId = R.layout.widget_memo_2;
                        break;
                    case 3:
                        widgetResId = R.layout.widget_memo_3;
                        break;
                    case 4:
                        widgetResId = R.layout.widget_memo_4;
                        break;
                    case 5:
                        widgetResId = R.layout.widget_memo_5;
                        break;
                    case 6:
                        widgetResId = R.layout.widget_memo_6;
                        break;
                    case 7:
                        widgetResId = R.layout.widget_memo_7;
                        break;
                    case 8:
                        widgetResId = R.layout.widget_memo_8;
                        break;
                    case 9:
                        widgetResId = R.layout.widget_memo_9;
                        break;
                    default:
                        break;
                    }
                }
                else if (widget.theme == 1)
                {
                    switch (widget.background)
                    {
                    case 0:
                        widgetResId = R.layout.widget_memo_theme1_0;
                        break;
                    case 1:
                        widgetResId = R.layout.widget_memo_theme1_1;
                        break;
                    case 2:
                        widgetResId = R.layout.widget_memo_theme1_2;
                        break;
                    case 3:
                        widgetResId = R.layout.widget_memo_theme1_3;
                        break;
                    case 4:
                        widgetResId = R.layout.widget_memo_theme1_4;
                        break;
                    case 5:
                        widgetResId = R.layout.widget_memo_theme1_5;
                        break;
                    case 6:
                        widgetResId = R.layout.widget_memo_theme1_6;
                        break;
                    case 7:
                        widgetResId = R.layout.widget_memo_theme1_7;
                        break;
                    case 8:
                        widgetResId = R.layout.widget_memo_theme1_8;
                        break;
                    case 9:
                        widgetResId = R.layout.widget_memo_theme1_9;
                        break;
                    default:
                        break;
                    }
                }
                else if (widget.theme == 2)
                {
                    switch (widget.background)
                    {
                    case 0:
                        widgetResId = R.layout.widget_memo_theme2_0;
                        break;
                    case 1:
                        widgetResId = R.layout.widget_memo_theme2_1;
                        break;
                    case 2:
                        widgetResId = R.layout.widget_memo_theme2_2;
                        break;
                    case 3:
                        widgetResId = R.layout.widget_memo_theme2_3;
                        break;
                    case 4:
                        widgetResId = R.layout.widget_memo_theme2_4;
                        break;
                    case 5:
                        widgetResId = R.layout.widget_memo_theme2_5;
                        break;
                    case 6:
                        widgetResId = R.layout.widget_memo_theme2_6;
                        break;
                    case 7:
                        widgetResId = R.layout.widget_memo_theme2_7;
                        break;
                    case 8:
                        widgetResId = R.layout.widget_memo_theme2_8;
                        break;
                    case 9:
                        widgetResId = R.layout.widget_memo_theme2_9;
                        break;
                    default:
                        break;
                    }
                }
                else if (widget.theme == 3)
                {
                    switch (widget.background)
                    {
                    case 0:
                        widgetResId = R.layout.widget_memo_theme3_0;
                        break;
                    case 1:
                        widgetResId = R.layout.widget_memo_theme3_1;
                        break;
                    case 2:
                        widgetResId = R.layout.widget_memo_theme3_2;
                        break;
                    case 3:
                        widgetResId = R.layout.widget_memo_theme3_3;
                        break;
                    case 4:
                        widgetResId = R.layout.widget_memo_theme3_4;
                        break;
                    case 5:
                        widgetResId = R.layout.widget_memo_theme3_5;
                        break;
                    case 6:
                        widgetResId = R.layout.widget_memo_theme3_6;
                        break;
                    case 7:
                        widgetResId = R.layout.widget_memo_theme3_7;
                        break;
                    case 8:
                        widgetResId = R.layout.widget_memo_theme3_8;
                        break;
                    case 9:
                        widgetResId = R.layout.widget_memo_theme3_9;
                        break;
                    default:
                        break;
                    }
                }
                else if (widget.theme == 4)
                {
                    // Theme 4 has a single transparent layout and ignores the background index.
                    widgetResId = R.layout.widget_memo_transparent;
                }

                // The widget's textColor is used for both the title and the memo body.
                // updateChecklistWidget later applies the same color to every checklist row.
                int titleColor = widget.textColor;

                // A new RemoteViews is built for each widget on every update and is sent as the
                // whole widget. For that reason the visibility, text and click targets below are
                // set again on every pass.
                updateViews = new RemoteViews(this.getPackageName(), widgetResId);
                // The D-day area in these layouts is hidden on every pass; nothing in this service
                // makes it visible.
                updateViews.setViewVisibility(R.id.layout_dday_widget, View.GONE);

                // textAlign picks which of the nine grid slots holds the body. The returned id is
                // passed on as memoSlotResId, so the text size, color and text all land in the one
                // visible slot.
                int memoSlotResId = selectMemoSlot(updateViews, widget.textAlign);
                updateViews.setTextColor(R.id.memo_title, titleColor);
                updateViews.setTextColor(memoSlotResId, titleColor);

                // Detect the 1x1 widget by its label
                AppWidgetProviderInfo awpInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
                // The 1x1 size is recognized only by comparing the provider label with the
                // widget_name1x1 string. A missing info object or label leaves is1x1 false, and
                // the widget then takes the larger-widget path.
                boolean is1x1 = false;

                if (awpInfo != null && awpInfo.label != null
                        && awpInfo.label.equals(getResources().getString(R.string.widget_name1x1)))
                {
                    is1x1 = true;
                }

                // No memo is attached to this widget yet, so a "no memo" placeholder is shown.
                // Tapping the title creates a memo, and tapping the body opens the list to pick an
                // existing one.
                if (widget.memo == null)
                {
                    // Attachment images and player rows are hidden, and the checklist area is
                    // swapped for the plain memo area, because the layout contains both.
                    hideAttachmentViews(updateViews);
                    updateViews.setInt(R.id.layout_checklist, "setVisibility", View.GONE);
                    updateViews.setInt(R.id.layout_memo, "setVisibility", View.VISIBLE);

                    // Only showTitle == 1 shows the title bar. Any other value hides it and shows
                    // layout_dummy_title in its place, and the 1x1 path and both helpers apply the
                    // same rule.
                    boolean showWidgetTitle = (widget.showTitle == 1) ? true : false;

                    if (showWidgetTitle == true)
                    {
                        updateViews.setInt(R.id.widget_title, "setVisibility", View.VISIBLE);
                        updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.GONE);
                    }
                    else
                    {
                        updateViews.setInt(R.id.widget_title, "setVisibility", View.GONE);
                        updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.VISIBLE);
                    }

                    // setBackgroundResource on the title is sent only on SDK 8 (Froyo) and newer.
                    // Older versions keep the layout's own title background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    {
                        updateViews.setInt(R.id.widget_title, "setBackgroundResource", R.drawable.selector_widget_new_memo);
                    }

                    updateViews.setFloat(memoSlotResId, "setTextSize", widget.textSize);
                    // The title gets anti-aliasing and kerning without strike-through, because
                    // there is no completed memo to mark.
                    updateViews.setInt(R.id.memo_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                    // On 1x1 the title line is cleared and the "no memo" text goes only into the
                    // body slot. Larger sizes show it in both places.
                    if (is1x1)
                    {
                        updateViews.setTextViewText(R.id.memo_title, "");
                        updateViews.setTextViewText(memoSlotResId, getResources().getString(R.string.widget_no_memo));
                    }
                    else
                    {
                        updateViews.setTextViewText(R.id.memo_title, getResources().getString(R.string.widget_no_memo));
                        updateViews.setTextViewText(memoSlotResId, getResources().getString(R.string.widget_no_memo));
                    }

                    // Widget title click handler to create a new memo
                    Intent createMemo = new Intent(this, MemoEditActivity.class);
                    createMemo.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
                    String currentFolderId = Long.toString(FileNameUtil.getDefaultFolderId(this));
                    // The PendingIntents in this block use request code 0. What keeps each widget's
                    // intents apart is the data Uri with the widget id in it, since matching
                    // ignores extras.
                    createMemo.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + currentFolderId));
                    updateViews.setOnClickPendingIntent(R.id.widget_title,
                            PendingIntent.getActivity(this, 0, createMemo, 0));

                    // Click handler to list memos
                    Intent selectMemo = new Intent(this, MemoListActivity.class);
                    // This Uri holds only the widget id, with no folder or memo segment, so it
                    // differs from the create Uri above even though both PendingIntents use
                    // request code 0.
                    selectMemo.setAction("com.brineria.punchmemo.action.CHANGE_WIDGET_MEMO");
                    selectMemo.setData(Uri.parse("punchmemo://com.brineria/" + widgetId));
                    updateViews.setOnClickPendingIntent(R.id.layout_memo,
                            PendingIntent.getActivity(this, 0, selectMemo, 0));
                }
                else
                {
                    // 1x1 with a memo: a single text line (title or content preview) sits under a
                    // date or checklist label. There are no attachment images, no player and no
                    // checklist rows.
                    if (is1x1)
                    {
                        hideAttachmentViews(updateViews);
                        updateViews.setInt(R.id.layout_checklist, "setVisibility", View.GONE);
                        updateViews.setInt(R.id.layout_memo, "setVisibility", View.VISIBLE);

                        boolean showWidgetTitle = (widget.showTitle == 1) ? true : false;

                        if (showWidgetTitle == true)
                        {
                            updateViews.setInt(R.id.widget_title, "setVisibility", View.VISIBLE);
                            updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.GONE);
                        }
                        else
                        {
                            updateViews.setInt(R.id.widget_title, "setVisibility", View.GONE);
                            updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.VISIBLE);
                        }

                        // The 1x1 options are read from the default shared preferences:
                        // widget1x1_display_date, widget1x1_display_title, widget_add_folder and
                        // widget_touch_title_add.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

                        updateViews.setFloat(memoSlotResId, "setTextSize", widget.textSize);

                        // Update the date info from created/modified date
                        if (widget.memo.isChecklist == 0)
                        {
                            // createdTime is treated as epoch milliseconds. Only the exact value
                            // "modified" of widget1x1_display_date switches to modifiedTime, so
                            // any other stored value falls back to the created date.
                            Date widgetDate = new Date(widget.memo.createdTime);

                            String pref = sp.getString("widget1x1_display_date", "created");

                            if (pref.equals("modified"))
                            {
                                widgetDate = new Date(widget.memo.modifiedTime);
                            }

                            // The pattern yields month and day only, with no year or time. A new
                            // formatter is built for each widget on each pass.
                            String widgetDateStr = new SimpleDateFormat("MM/dd").format(widgetDate);

                            updateViews.setTextViewText(R.id.memo_title, widgetDateStr);
                        }
                        else
                        {
                            // A checklist shows a fixed label in place of a date on 1x1.
                            updateViews.setTextViewText(R.id.memo_title, getResources().getString(R.string.widget_checklist));
                        }

                        // Strike through finished memos
                        if (widget.memo.isCompleted == 1)
                        {
                            // Completed memos get strike-through on the body slot. The flags are
                            // written in both branches, so the body's look follows isCompleted on
                            // every update.
                            updateViews.setInt(memoSlotResId, "setPaintFlags", Paint.ANTI_ALIAS_FLAG
                                    | Paint.STRIKE_THRU_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                        }
                        else
                        {
                            updateViews.setInt(memoSlotResId, "setPaintFlags", Paint.ANTI_ALIAS_FLAG
                                    | Paint.DEV_KERN_TEXT_FLAG);
                        }

                        String memoText = "";
                        
                        // 1x1 option to display the title or the content
                        boolean displayTitle = sp.getBoolean("widget1x1_display_title", true);
                        // With widget1x1_display_title (default true), the line shows the title. A
                        // null or empty title shows the no-title string, a title-locked one shows
                        // FileNameUtil.maskString's output, and any other title shows as stored.
                        // The empty check comes first, so an empty locked title shows the no-title
                        // string.
                        if (displayTitle)
                        {
                            // Update the title string with mask
                            if (widget.memo.title == null || widget.memo.title.length() == 0)
                            {
                                memoText += getResources().getString(R.string.list_item_no_title);
                            }
                            else if (widget.memo.isTitleLocked == 1)
                            {
                                memoText += FileNameUtil.maskString(widget.memo.title);
                            }
                            else
                            {
                                memoText += widget.memo.title;
                            }
                        }
                        else
                        {
                            // Update the content string preview
                            int maxLength = 300;
                            // The preview is cut to at most 300 characters. Content of 1,000
                            // characters shows its first 300, and content of 50 shows all 50;
                            // Math.min keeps the substring end within range for short content.
                            int contentLength = widget.memo.content.length();
                            String contentSub = widget.memo.content.substring(0, Math.min(maxLength, contentLength));
                            memoText += contentSub;
                        }

                        updateViews.setTextViewText(memoSlotResId, memoText);

                        // Title click handler depends on the memo type and the settings
                        if (widget.memo.isChecklist == 1)
                        {
                            Intent addCheckItem = new Intent(this, MemoCheckItemInputActivity.class);
                            addCheckItem.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id));
                            updateViews.setOnClickPendingIntent(R.id.widget_title,
                                    PendingIntent.getActivity(this, 0, addCheckItem, 0));
                        }
                        else
                        {
                            // widget_add_folder defaults to "default", and only the value
                            // "same_as_widget" is tested for.
                            String addFolderId = sp.getString("widget_add_folder", "default");

                            boolean touchTitleAdds = sp.getBoolean("widget_touch_title_add", false);
                            if (touchTitleAdds)
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                                {
                                    updateViews.setInt(R.id.widget_title, "setBackgroundResource",
                                            R.drawable.selector_widget_new_memo);
                                }

                                // Both branches here, and the else below, put the memo's own
                                // folderId in the Uri. What "same_as_widget" changes is that a
                                // locked memo sends the new-memo request through
                                // PasswordInputForWidgetActivity first.
                                if (addFolderId != null && addFolderId.equals("same_as_widget"))
                                {
                                    if (widget.memo.isLocked == 1)
                                    {
                                        // protected memo widget uses same folder id as widget
                                        Intent createMemo = new Intent(this, PasswordInputForWidgetActivity.class);
                                        createMemo.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
                                        createMemo.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/"
                                                + widget.memo.folderId));
                                        updateViews.setOnClickPendingIntent(R.id.widget_title,
                                                PendingIntent.getActivity(this, 0, createMemo, 0));
                                    }
                                    else
                                    {
                                        // new memo widget uses the widget's folder id
                                        Intent createMemo = new Intent(this, MemoEditActivity.class);
                                        createMemo.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
                                        createMemo.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/"
                                                + widget.memo.folderId));
                                        updateViews.setOnClickPendingIntent(R.id.widget_title,
                                                PendingIntent.getActivity(this, 0, createMemo, 0));
                                    }
                                }
                                else
                                {
                                    // new memo widget uses the widget's folder id
                                    Intent createMemo = new Intent(this, MemoEditActivity.class);
                                    createMemo.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
                                    createMemo.setData(Uri
                                            .parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.folderId));
                                    updateViews.setOnClickPendingIntent(R.id.widget_title,
                                            PendingIntent.getActivity(this, 0, createMemo, 0));
                                }
                            }
                            else
                            {
                                // When title taps do not add memos, they open the memo list so the
                                // memo shown on this widget can be swapped. On SDK 8 and newer the
                                // title also gets the replace-memo background.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                                {
                                    updateViews.setInt(R.id.widget_title, "setBackgroundResource",
                                            R.drawable.selector_widget_replace_memo);
                                }

                                Intent replaceMemo = new Intent(this, MemoListActivity.class);
                                replaceMemo.setAction("com.brineria.punchmemo.action.CHANGE_WIDGET_MEMO");
                                replaceMemo.setData(Uri.parse("punchmemo://com.brineria/" + widgetId));
                                updateViews.setOnClickPendingIntent(R.id.widget_title,
                                        PendingIntent.getActivity(this, 0, replaceMemo, 0));
                            }
                        }

                        // Body taps on a locked memo go through the password screen with a
                        // <widgetId>/<memoId> Uri. An unlocked memo opens MemoEditActivity
                        // directly, with a trailing "/0" segment added to the Uri.
                        if (widget.memo.isLocked == 1)
                        {
                            // Click handler to check password if widget memo is locked
                            Intent viewMemo = new Intent(this, PasswordInputForWidgetActivity.class);
                            viewMemo.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                            viewMemo.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id));
                            updateViews.setOnClickPendingIntent(R.id.layout_memo,
                                    PendingIntent.getActivity(this, 0, viewMemo, 0));
                        }
                        else
                        {
                            // Click handler to view memo
                            Intent viewMemo = new Intent(this, MemoEditActivity.class);
                            viewMemo.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                            viewMemo.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id
                                    + "/0"));
                            updateViews.setOnClickPendingIntent(R.id.layout_memo,
                                    PendingIntent.getActivity(this, 0, viewMemo, 0));
                        }
                    }
                    else
                    {
                        // Widgets larger than 1x1 hand off to a helper: free memos go to
                        // updatePlayerWidget and checklists to updateChecklistWidget. Both helpers
                        // write into updateViews directly, and their return values are not used
                        // here.
                        if (widget.memo.isChecklist == 0)
                        {
                            updatePlayerWidget(updateViews, this, widgetId, widget, togglePlaybackIcon,
                                    togglePlayStopIcon, memoSlotResId);
                        }
                        else
                        {
                            updateChecklistWidget(updateViews, this, widgetId, widget, titleColor,
                                    memoSlotResId);
                        }
                    }
                }
            }

            String log = "sending out views=" + updateViews + " for id=" + widgetId;

            // Sent once per widget inside the loop, so each id gets its own view set.
            AppWidgetManager.getInstance(this).updateAppWidget(appWidgetIds, updateViews);
        }

        // Stops the service once every id in the array has been sent.
        stopSelf();
    }

    /**
     * Makes exactly one slot visible, sets the other eight to gone, and returns the visible slot's
     * id. targetSlot must be in 0 to 8; otherwise the array access throws
     * ArrayIndexOutOfBoundsException before any view changes. For example, targetSlot 4 shows
     * memo_content_center_center.
     */
    private static int selectMemoSlot(RemoteViews updateViews, int targetSlot)
    {
        int slotId = memoSlotIds[targetSlot];
        for (int memoSlot : memoSlotIds)
        {
            if (memoSlot == slotId)
            {
                updateViews.setViewVisibility(memoSlot, View.VISIBLE);
            }
            else
            {
                updateViews.setViewVisibility(memoSlot, View.GONE);
            }
        }

        return slotId;
    }

    /**
     * Binding is not supported; the service is used only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Updates a free memo widget with its attached photo or audio player
     */
    private RemoteViews updatePlayerWidget(RemoteViews updateViews, Context context, int widgetId, WidgetItem widget,
            boolean togglePlaybackIcon, boolean togglePlayStopIcon, int memoSlotResId)
    {
        // Fills a free-memo widget larger than 1x1: the title bar, the attachment image or audio
        // player, the title and body text, and the click targets for the title and body. A locked
        // memo gets no image or player at all. The memo is non-null here because the caller has
        // already handled the no-memo case.
        updateViews.setInt(R.id.layout_checklist, "setVisibility", View.GONE);
        updateViews.setInt(R.id.layout_memo, "setVisibility", View.VISIBLE);

        boolean showWidgetTitle = (widget.showTitle == 1) ? true : false;

        if (showWidgetTitle == true)
        {
            updateViews.setInt(R.id.widget_title, "setVisibility", View.VISIBLE);
            updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.GONE);
        }
        else
        {
            updateViews.setInt(R.id.widget_title, "setVisibility", View.GONE);
            updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.VISIBLE);
        }

        updateViews.setFloat(memoSlotResId, "setTextSize", widget.textSize);

        // The provider info is fetched again here so that the size can be worked out from its
        // label.
        AppWidgetProviderInfo awpInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);

        if (widget.memo.isLocked == 0)
        {
            // widgetType numbers the sizes by matching the provider label. 1 is 1x1, 2 is 2x1, 3
            // is 2x2, 4 and 5 are 2x3 and 2x4, 6 to 9 are 4x1 to 4x4, and 10 to 14 are 5x1 to 5x5.
            // 0 means there was no info, no label, or a label that matches none of these.
            int widgetType = 0;
            if (awpInfo != null && awpInfo.label != null)
            {
                // Widget size is taken from the widget label
                if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name1x1)))
                {
                    widgetType = 1;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name2x1)))
                {
                    widgetType = 2;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name2x2)))
                {
                    widgetType = 3;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name2x3)))
                {
                    widgetType = 4;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name2x4)))
                {
                    widgetType = 5;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name4x1)))
                {
                    widgetType = 6;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name4x2)))
                {
                    widgetType = 7;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name4x3)))
                {
                    widgetType = 8;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name4x4)))
                {
                    widgetType = 9;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name5x1)))
                {
                    widgetType = 10;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name5x2)))
                {
                    widgetType = 11;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name5x3)))
                {
                    widgetType = 12;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name5x4)))
                {
                    widgetType = 13;
                }
                else if (awpInfo.label.equals(context.getResources().getString(R.string.widget_name5x5)))
                {
                    widgetType = 14;
                }
            }

            int attachImageId;
            int attachLayoutUpId;
            int attachLayoutLeftId;
            int playerButtonId;

            // imageId2x2 is the image view that shows the attachment, the others are hidden
            int imageId2x1 = R.id.image_attached_2x3;
            int imageId2x2 = R.id.image_attached_2x1;
            int imageId2x3 = R.id.image_attached_2x2;
            int imageId4x2 = R.id.image_attached_4x2;

            // The view shown ends up as follows: image_attached_2x1 for types 0, 1, 2, 6 and 10;
            // image_attached_2x2 for 3; image_attached_2x3 for 4 and 5; image_attached_4x2 for 7
            // and 11; and image_attached_4x3 for 8, 9 and 12 to 14. The three other variables name
            // views to hide.
            if (widgetType == 3)
            {
                imageId2x1 = R.id.image_attached_2x3;
                imageId2x2 = R.id.image_attached_2x2;
                imageId4x2 = R.id.image_attached_4x2;
                imageId2x3 = R.id.image_attached_2x1;
            }
            else if (widgetType == 4 || widgetType == 5)
            {
                imageId2x1 = R.id.image_attached_2x2;
                imageId2x2 = R.id.image_attached_2x3;
                imageId4x2 = R.id.image_attached_4x2;
                imageId2x3 = R.id.image_attached_2x1;
            }
            else if (widgetType == 7 || widgetType == 11)
            {
                imageId2x1 = R.id.image_attached_2x2;
                imageId2x2 = R.id.image_attached_4x2;
                imageId4x2 = R.id.image_attached_2x3;
                imageId2x3 = R.id.image_attached_2x1;
            }
            else if (widgetType == 8 || widgetType == 9 || widgetType == 12 || widgetType == 13 || widgetType == 14)
            {
                imageId2x1 = R.id.image_attached_2x2;
                imageId2x2 = R.id.image_attached_4x3;
                imageId4x2 = R.id.image_attached_2x3;
                imageId2x3 = R.id.image_attached_2x1;

            }

            // Larger widgets show the player above the content, the others on the left
            if (widgetType == 3 || widgetType == 4 || widgetType == 5 || widgetType == 7 || widgetType == 8
                    || widgetType == 9 || widgetType == 11 || widgetType == 12 || widgetType == 13 || widgetType == 14)
            {
                // Types 3, 4, 5, 7, 8, 9 and 11 to 14 show the player layout above the content and
                // use its play button.
                attachImageId = imageId2x2;
                attachLayoutUpId = R.id.layout_widget_player_up;
                attachLayoutLeftId = R.id.layout_widget_player_left;
                playerButtonId = R.id.button_player_play_up;
            }
            else
            {
                // Here the two layout variables swap roles. attachLayoutUpId holds the left
                // layout, which is the one shown, and attachLayoutLeftId holds the up layout,
                // which is hidden. Code below therefore treats attachLayoutUpId as "shown" and
                // attachLayoutLeftId as "hidden" for every size.
                attachImageId = imageId2x2;
                attachLayoutUpId = R.id.layout_widget_player_left;
                attachLayoutLeftId = R.id.layout_widget_player_up;
                playerButtonId = R.id.button_player_play_left;
            }

            // Set when any image-like attachment exists. An image then takes precedence over the
            // audio player further down.
            boolean hasAttachValues = false;

            // Attachment kinds in priority order: URI images, a painting file, a place, a movie
            // poster, and a book cover. The first one present supplies attachUri.
            if (FileNameUtil.hasUriAttachments(widget.memo) || FileNameUtil.hasFilePath(widget.memo)
                    || FileNameUtil.hasPlaceName(widget.memo)
                    || FileNameUtil.hasMoviePoster(((MemoApplication) getApplication()), widget.memo)
                    || FileNameUtil.hasBookCover(((MemoApplication) getApplication()), widget.memo))
            {
                hasAttachValues = true;

                String attachUri = null;

                if (FileNameUtil.hasUriAttachments(widget.memo))
                {
                    // images holds StringPair entries whose key is an image Uri string.
                    // firstImageIndex selects the image that represents the memo.
                    attachUri = ((StringPair) widget.memo.images.get(widget.memo.firstImageIndex)).key;
                }
                else if (FileNameUtil.hasFilePath(widget.memo))
                {
                    attachUri = widget.memo.paintUri;
                }
                else if (FileNameUtil.hasPlaceName(widget.memo))
                {
                    attachUri = widget.memo.location.uri;
                }
                else if (widget.memo.movieInfoId >= 0)
                {
                    attachUri = ((MemoApplication) getApplication()).getDatabase().getMovieInfo(widget.memo.movieInfoId).imagePath;
                }
                else if (widget.memo.bookInfoId >= 0)
                {
                    attachUri = ((MemoApplication) getApplication()).getDatabase().getBookInfo(widget.memo.bookInfoId).imagePath;
                }

                // The shown image view is made visible before loading. If loading yields no
                // bitmap, it stays visible without a new bitmap or click target.
                updateViews.setInt(imageId2x3, "setVisibility", View.GONE);
                updateViews.setInt(imageId2x1, "setVisibility", View.GONE);
                updateViews.setInt(imageId4x2, "setVisibility", View.GONE);
                updateViews.setInt(attachImageId, "setVisibility", View.VISIBLE);

                try
                {
                    // Load and show the attached image scaled for the widget size
                    Bitmap originalBitmap;
                    // loadScaledBitmap returns null for a missing file, a non-numeric content id,
                    // an undecodable stream or an out-of-memory error. In each of these cases
                    // nothing else in this block runs.
                    originalBitmap = (attachUri == null) ? null : loadScaledBitmap(context, Uri.parse(attachUri), widgetType);

                    if (originalBitmap != null)
                    {
                        updateViews.setImageViewBitmap(attachImageId, originalBitmap);

                        if (FileNameUtil.hasUriAttachments(widget.memo))
                        {
                            if (widget.memo.images == null || widget.memo.images.size() != 1)
                            {
                                // Click handler to list the attached photos
                                Intent adjustPhotoIntent = new Intent(this, AttachedPhotoListActivity.class);
                                adjustPhotoIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_PHOTO");
                                adjustPhotoIntent.setData(Uri.parse("punchmemo://com.brineria/" + widget.memo.id));
                                updateViews.setOnClickPendingIntent(attachImageId,
                                        PendingIntent.getActivity(context, 0, adjustPhotoIntent, 0));
                            }
                            else
                            {
                                Intent launchAttachIntent = new Intent(Intent.ACTION_VIEW);
                                launchAttachIntent.setDataAndType(Uri.parse(attachUri), "image/*");

                                // Click handler to launch content Uri with standard viewer
                                updateViews.setOnClickPendingIntent(attachImageId,
                                        PendingIntent.getActivity(context, 0, launchAttachIntent, 0));
                            }
                        }
                        else if (FileNameUtil.hasFilePath(widget.memo))
                        {
                            // Click handler to open the painting
                            Intent adjustPhotoIntent = new Intent(this, FingerPaint.class);
                            adjustPhotoIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_PAINT");
                            adjustPhotoIntent.putExtra("file_uri", attachUri);
                            adjustPhotoIntent.putExtra("memo_id", widget.memo.id);
                            // These click targets use the widget id as the request code with
                            // FLAG_UPDATE_CURRENT. Their intents have no data Uri, and the file
                            // and memo ids travel as extras, which PendingIntent matching ignores.
                            // The distinct request code keeps the widgets apart, and the flag
                            // replaces earlier extras with the current ones.
                            updateViews.setOnClickPendingIntent(attachImageId, PendingIntent.getActivity(context, widgetId,
                                    adjustPhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                        else if (FileNameUtil.hasPlaceName(widget.memo))
                        {
                            // Click handler to open the map image
                            Intent adjustPhotoIntent = new Intent(this, FingerPaint.class);
                            adjustPhotoIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MAP");
                            adjustPhotoIntent.putExtra("file_uri", attachUri);
                            adjustPhotoIntent.putExtra("memo_id", widget.memo.id);
                            // The map image opens in the same painting activity as a drawing, told
                            // apart only by the action string.
                            updateViews.setOnClickPendingIntent(attachImageId, PendingIntent.getActivity(context, widgetId,
                                    adjustPhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                        else if (widget.memo.movieInfoId >= 0 || widget.memo.bookInfoId >= 0)
                        {
                            // Movie posters and book covers open in the system image viewer, like
                            // a single attached photo.
                            Intent launchAttachIntent = new Intent(Intent.ACTION_VIEW);
                            launchAttachIntent.setDataAndType(Uri.parse(attachUri), "image/*");

                            // Click handler to launch content Uri with standard viewer
                            updateViews.setOnClickPendingIntent(attachImageId,
                                    PendingIntent.getActivity(context, 0, launchAttachIntent, 0));
                        }
                    }
                }
                catch (IOException ioe)
                {
                    // Only an IOException from closing the stream reaches here. It is printed, and
                    // the widget is still sent with the views set so far.
                    ioe.printStackTrace();
                }
            }
            else
            {
                updateViews.setInt(imageId2x2, "setVisibility", View.GONE);
                updateViews.setInt(imageId2x3, "setVisibility", View.GONE);
                updateViews.setInt(imageId2x1, "setVisibility", View.GONE);
                updateViews.setInt(imageId4x2, "setVisibility", View.GONE);
            }

            // Player rules: with no recording Uri and no music Uri, both player layouts are
            // hidden. With an image attachment they are hidden as well. Only a memo with audio and
            // no image shows the player.
            if (!FileNameUtil.hasPrimaryUri(widget.memo) && !FileNameUtil.hasSecondaryUri(widget.memo))
            {
                updateViews.setInt(attachLayoutUpId, "setVisibility", View.GONE);
                updateViews.setInt(attachLayoutLeftId, "setVisibility", View.GONE);
            }
            else if (hasAttachValues)
            {
                // An attached image takes the place of the player
                updateViews.setInt(attachLayoutUpId, "setVisibility", View.GONE);
                updateViews.setInt(attachLayoutLeftId, "setVisibility", View.GONE);
            }
            else
            {
                // The stop icon appears only when both toggle_player and toggle_playing were true.
                // Every other combination shows the play icon.
                if (togglePlaybackIcon == true)
                {
                    if (togglePlayStopIcon == true)
                    {
                        // Toggle to stop icon
                        updateViews.setImageViewResource(playerButtonId, R.drawable.attach_player_stop);
                    }
                    else
                    {
                        // Toggle to play icon
                        updateViews.setImageViewResource(playerButtonId, R.drawable.attach_player_play);
                    }
                }
                else
                {
                    // Use play icon without updating to stop icon
                    updateViews.setImageViewResource(playerButtonId, R.drawable.attach_player_play);
                }

                // attachLayoutUpId is the shown layout for every size, so this shows the correct
                // side and hides the other.
                updateViews.setInt(attachLayoutUpId, "setVisibility", View.VISIBLE);
                updateViews.setInt(playerButtonId, "setVisibility", View.VISIBLE);
                updateViews.setInt(attachLayoutLeftId, "setVisibility", View.GONE);

                // Show the track info on the player widget
                if (attachLayoutUpId == R.id.layout_widget_player_up)
                {
                    // Track details are filled in only when the shown layout is
                    // layout_widget_player_up, which means types 3, 4, 5, 7, 8, 9 and 11 to 14.
                    // The left layout shows just the button. These four columns are requested from
                    // the content resolver.
                    String[] queryCols = new String[] { "title", "artist", "duration", "date_added" };

                    String uriStr = null;

                    // The recording Uri is preferred over the music Uri when both are set.
                    if (FileNameUtil.hasPrimaryUri(widget.memo))
                    {
                        uriStr = widget.memo.record.key;
                    }
                    else if (FileNameUtil.hasSecondaryUri(widget.memo))
                    {
                        uriStr = widget.memo.music.key;
                    }

                    Cursor cur = null;

                    if (uriStr != null)
                    {
                        // ContentResolver.query can return null or an empty cursor for a Uri it
                        // cannot resolve as a row. Either case leads to the fallback labels below.
                        cur = getContentResolver().query(Uri.parse(uriStr), queryCols, null, null, null);
                    }

                    String title = "";
                    String artist = "";
                    int duration = 0;
                    long date = 0;

                    boolean isMediaInfo = false;

                    if (cur != null && cur.moveToFirst())
                    {
                        int titleCol = cur.getColumnIndex("title");
                        int artistCol = cur.getColumnIndex("artist");
                        int durationCol = cur.getColumnIndex("duration");
                        int dateCol = cur.getColumnIndex("date_added");

                        title = cur.getString(titleCol);
                        artist = cur.getString(artistCol);
                        duration = cur.getInt(durationCol);
                        // date_added is in seconds. Multiplying by 1000L widens to long first, so
                        // 3,000,000 seconds becomes 3,000,000,000 ms without the int overflow that
                        // a plain 1000 would cause.
                        date = cur.getInt(dateCol) * 1000L;

                        isMediaInfo = true;
                    }
                    else
                    {
                        Uri fileUri = Uri.parse(uriStr);
                        String scheme = fileUri.getScheme();

                        if (scheme != null && scheme.equalsIgnoreCase("file"))
                        {
                            updateViews.setTextViewText(R.id.music_player_title, FileNameUtil.getFileName(Uri.parse(
                                    uriStr).getPath()));
                            updateViews.setTextViewText(R.id.music_player_artist,
                                    getResources().getString(R.string.attach_label_noinfo));
                        }
                        else
                        {
                            updateViews.setTextViewText(R.id.music_player_title,
                                    getResources().getString(R.string.attach_label_noinfo));
                            updateViews.setTextViewText(R.id.music_player_artist, "");
                        }
                    }

                    if (cur != null)
                    {
                        // The cursor is closed whether or not a row was read.
                        cur.close();
                    }

                    if (isMediaInfo)
                    {
                        DateFormat df = android.text.format.DateFormat.getMediumDateFormat(this);
                        SimpleDateFormat tf = null;

                        Date playDate = new Date(date);
                        String titleStr;
                        String artistStr;

                        // For a recording, the title line shows when it was added, as a medium
                        // date plus HH:mm, and the artist line shows its length. duration is in
                        // milliseconds: 185,000 ms is 185 seconds, or 3 minutes and 5 seconds,
                        // shown as "03:05".
                        if (FileNameUtil.hasPrimaryUri(widget.memo))
                        {
                            tf = new SimpleDateFormat("HH:mm");
                            titleStr = df.format(playDate) + " " + tf.format(playDate);

                            updateViews.setTextViewText(R.id.music_player_title, titleStr);

                            int durationMinutes = (duration / 1000 / 60);
                            int durationSeconds = (duration / 1000 % 60);
                            artistStr = String.format("%02d:%02d", durationMinutes, durationSeconds);
                            updateViews.setTextViewText(R.id.music_player_artist, artistStr);
                        }
                        else if (FileNameUtil.hasSecondaryUri(widget.memo))
                        {
                            // For music, the media store's title and artist are shown as stored.
                            titleStr = title;
                            artistStr = artist;

                            updateViews.setTextViewText(R.id.music_player_title, title);
                            updateViews.setTextViewText(R.id.music_player_artist, artist);
                        }
                    }
                }

                // Click the attach button to stop/start the service
                ComponentName thisWidget = new ComponentName(context, WidgetPlayerService.class);
                // The button starts WidgetPlayerService directly, with <widgetId>/<memoId> in the
                // data Uri identifying the widget and the memo.
                Intent startIntent = new Intent();
                startIntent.setComponent(thisWidget);
                startIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id));
                updateViews.setOnClickPendingIntent(playerButtonId,
                        PendingIntent.getService(context, 0, startIntent, 0));
            }
        }
        else
        {
            // A locked memo shows no attachment or player at any size. All five image views, both
            // player layouts and both play buttons are hidden.
            updateViews.setInt(R.id.image_attached_2x1, "setVisibility", View.GONE);
            updateViews.setInt(R.id.image_attached_2x2, "setVisibility", View.GONE);
            updateViews.setInt(R.id.image_attached_2x3, "setVisibility", View.GONE);
            updateViews.setInt(R.id.image_attached_4x2, "setVisibility", View.GONE);
            updateViews.setInt(R.id.image_attached_4x3, "setVisibility", View.GONE);
            updateViews.setInt(R.id.layout_widget_player_up, "setVisibility", View.GONE);
            updateViews.setInt(R.id.button_player_play_up, "setVisibility", View.GONE);
            updateViews.setInt(R.id.layout_widget_player_left, "setVisibility", View.GONE);
            updateViews.setInt(R.id.button_player_play_left, "setVisibility", View.GONE);
        }

        // Title text: a null or empty title shows the no-title string. Otherwise the title is
        // shown, replaced by maskString's output when isTitleLocked is 1.
        String content = "";
        if (widget.memo.title == null || widget.memo.title.length() == 0)
        {
            content = getResources().getString(R.string.list_item_no_title);
        }
        else
        {
            content = widget.memo.title;

            if (widget.memo.isTitleLocked == 1)
            {
                // Update the title string with mask
                content = FileNameUtil.maskString(widget.memo.title);
            }
        }

        updateViews.setTextViewText(R.id.memo_title, content);

        if (widget.memo.isCompleted == 1)
        {
            // Strike-through on the title marks a completed memo. Both branches write the flags,
            // so the title's look follows isCompleted on every update.
            updateViews.setInt(R.id.memo_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG
                    | Paint.STRIKE_THRU_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        }
        else
        {
            updateViews.setInt(R.id.memo_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        }

        // Change to "Locked Memo" for protected memos
        if (widget.memo.isLocked == 1)
        {
            // The body slot shows widget_locked for a locked memo and the full content otherwise.
            // There is no 300-character cut here as there is on 1x1.
            content = getResources().getString(R.string.widget_locked);
        }
        else
        {
            content = widget.memo.content;
        }

        updateViews.setTextViewText(memoSlotResId, content);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The same preferences as the 1x1 path: widget_touch_title_add chooses between adding a
        // memo and changing the shown memo when the title is tapped.
        boolean changeSetting = sp.getBoolean("widget_touch_title_add", false);
        String addFolderId = sp.getString("widget_add_folder", "default");

        if (changeSetting)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                updateViews.setInt(R.id.widget_title, "setBackgroundResource",
                        R.drawable.selector_widget_new_memo);
            }

            // As on 1x1, all three branches use the memo's folderId. "same_as_widget" only adds
            // the password step for a locked memo.
            if (addFolderId != null && addFolderId.equals("same_as_widget"))
            {
                if (widget.memo.isLocked == 1)
                {
                    // protected memo widget uses same folder id
                    Intent addIntent = new Intent(this, PasswordInputForWidgetActivity.class);
                    addIntent.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
                    addIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.folderId));
                    updateViews.setOnClickPendingIntent(R.id.widget_title,
                            PendingIntent.getActivity(context, 0, addIntent, 0));
                }
                else
                {
                    Intent addIntent = new Intent(this, MemoEditActivity.class);
                    addIntent.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
                    addIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.folderId));
                    updateViews.setOnClickPendingIntent(R.id.widget_title,
                            PendingIntent.getActivity(context, 0, addIntent, 0));
                }
            }
            else
            {
                // new memo widget uses the widget's folder id
                Intent addIntent = new Intent(this, MemoEditActivity.class);
                addIntent.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
                addIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.folderId));
                updateViews.setOnClickPendingIntent(R.id.widget_title,
                        PendingIntent.getActivity(context, 0, addIntent, 0));
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                updateViews.setInt(R.id.widget_title, "setBackgroundResource",
                        R.drawable.selector_widget_replace_memo);
            }

            // Click the title to launch the list activity
            Intent replaceIntent = new Intent(this, MemoListActivity.class);
            replaceIntent.setAction("com.brineria.punchmemo.action.CHANGE_WIDGET_MEMO");
            replaceIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId));
            updateViews.setOnClickPendingIntent(R.id.widget_title,
                    PendingIntent.getActivity(context, 0, replaceIntent, 0));
        }

        // Locked memos route body taps through the password screen. Unlocked memos open the editor
        // with the extra "/0" segment in the Uri.
        if (widget.memo.isLocked == 1)
        {
            // Click handler to check password if widget memo is locked
            Intent passwordIntent = new Intent(this, PasswordInputForWidgetActivity.class);
            passwordIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            passwordIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id));
            updateViews.setOnClickPendingIntent(R.id.layout_memo,
                    PendingIntent.getActivity(context, 0, passwordIntent, 0));
        }
        else
        {
            // Click handler to view memo
            Intent memoIntent = new Intent(this, MemoEditActivity.class);
            memoIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            // Only this body handler adds FLAG_ACTIVITY_NEW_TASK; the 1x1 and checklist body
            // handlers do not.
            memoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            memoIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id + "/0"));
            updateViews.setOnClickPendingIntent(R.id.layout_memo,
                    PendingIntent.getActivity(context, 0, memoIntent, 0));
        }

        return updateViews;
    }

    /**
     * Loads the image at the Uri, scaled and cropped to a square to fit the widget layout
     */
    private Bitmap loadScaledBitmap(Context context, Uri maskedUri, int widgetType) throws IOException
    {
        // Decodes the image at the Uri in full and scales it so its shorter side is MAX_IMAGE_SIZE
        // dp in pixels (120, or 200 for large types). A tall result is then cropped to its top
        // square. Returns null when the stream cannot be opened, decoding fails, a content Uri's
        // last segment is not numeric, or memory runs out.
        Bitmap result = null;

        InputStream in = null;
        Bitmap originalBitmap = null;

        try
        {
            final int VERSION = Build.VERSION.SDK_INT;

            // For a content Uri on SDK 5 or newer and a widget that is not large, the last path
            // segment is parsed as a long purely as a check. A non-numeric segment throws
            // NumberFormatException, which is caught below, so the image is skipped. Large widget
            // types skip this check.
            if (maskedUri.getScheme().equalsIgnoreCase("content") && VERSION >= 5 && !isLargeWidgetSize(widgetType))
            {
                // The last path segment of a content Uri must be a numeric id
                getContentResolver();
                Long.parseLong(maskedUri.getLastPathSegment());
            }

            in = context.getContentResolver().openInputStream(maskedUri);
            if (in != null)
            {
                // Decode the full image
                BitmapFactory.Options o = new BitmapFactory.Options();

                // A 16 KB scratch buffer for the decoder.
                o.inTempStorage = new byte[16 * 1024];

                originalBitmap = BitmapFactory.decodeStream(in, null, o);
                // A null result means the stream did not decode as an image. Returning here still
                // runs the finally block, which closes the stream.
                if (originalBitmap == null)
                {
                    return null;
                }

                int height = originalBitmap.getHeight();
                int width = originalBitmap.getWidth();

                // Worked example, assuming dpToPixels turns 120 dp into 240 px. An 800x600 image
                // is wider than tall, so its height becomes 240 and its width 800*240/600 = 320,
                // giving 320x240 with no crop. A 600x900 image gives width 240 and height
                // 900*240/600 = 360, which is then cropped to 240x240.
                int MAX_IMAGE_SIZE = 120; // 120dp

                if (isLargeWidgetSize(widgetType))
                {
                    MAX_IMAGE_SIZE = 200; // 200dp
                }

                int scaledWidth;
                int scaledHeight;

                // Square sources take this branch too. A 500x500 image scales to exactly
                // MAX_IMAGE_SIZE on both sides and skips cropping.
                if (height >= width)
                {
                    scaledWidth = FileNameUtil.dpToPixels(context, MAX_IMAGE_SIZE);
                    scaledHeight = (int) (height * ((double) scaledWidth / width));
                }
                else
                {
                    scaledHeight = FileNameUtil.dpToPixels(context, MAX_IMAGE_SIZE);
                    scaledWidth = (int) (width * ((double) scaledHeight / height));
                }

                result = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);

                // Only tall results are cropped. A wide result keeps its full width, because
                // maxVal is then not greater than minVal.
                if (scaledWidth != scaledHeight)
                {
                    if (result != null)
                    {
                        // Take the square top part of a tall bitmap
                        int minVal = result.getWidth();
                        int maxVal = result.getHeight();

                        if (maxVal > minVal)
                        {
                            // The crop starts at 0, 0, so the top of the picture is kept and the
                            // bottom is discarded. After a successful crop, the scaled
                            // intermediate is recycled and the crop becomes the result.
                            Bitmap tempBitmap = Bitmap.createBitmap(result, 0, 0, minVal, minVal);

                            if (tempBitmap != null)
                            {
                                result.recycle();
                                result = tempBitmap;
                            }
                        }
                    }
                }
            }
            else
            {
                result = null;
            }
        }
        catch (FileNotFoundException fnf)
        {
            // Each of these cases yields null, so the caller sets no image and no click target.
            // The finally block still runs for them.
            return null;
        }
        catch (OutOfMemoryError o)
        {
            return null;
        }
        catch (NumberFormatException nfe)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                // close() can throw IOException. This method declares it, and updatePlayerWidget
                // catches it.
                in.close();
            }

            // The decoded full-size bitmap is recycled here unless it is itself the result. Only
            // the scaled or cropped result goes to the widget.
            if (originalBitmap != null && originalBitmap != result)
            {
                originalBitmap.recycle();
            }
        }

        return result;
    }

    /**
     * Large means 2x3, 2x4, 4x2, 4x3, 4x4 and 5x2 to 5x5 under updatePlayerWidget's numbering.
     * These get 200 dp images instead of 120 dp and skip the numeric-id check. Type 3 (2x2) is not
     * large here, even though it places the player above the content.
     */
    private static boolean isLargeWidgetSize(int widgetType)
    {
        return (widgetType == 4 || widgetType == 5 || widgetType == 7 || widgetType == 8 || widgetType == 9
                || widgetType == 11 || widgetType == 12 || widgetType == 13 || widgetType == 14);
    }

    /**
     * Fills a checklist widget larger than 1x1. Attachments are hidden and the checklist area
     * shown, the title gets an optional mask and strike-through, and the title tap adds an item or
     * changes the memo. Up to 30 item rows are drawn, and a tap on the list opens or unlocks it.
     */
    private RemoteViews updateChecklistWidget(RemoteViews updateViews, Context context, int widgetId,
            WidgetItem widget, int titleColor, int memoSlotResId)
    {
        hideAttachmentViews(updateViews);

        updateViews.setInt(R.id.layout_memo, "setVisibility", View.GONE);
        updateViews.setInt(R.id.layout_checklist, "setVisibility", View.VISIBLE);

        boolean showWidgetTitle = (widget.showTitle == 1) ? true : false;

        if (showWidgetTitle == true)
        {
            updateViews.setInt(R.id.widget_title, "setVisibility", View.VISIBLE);
            updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.GONE);
        }
        else
        {
            updateViews.setInt(R.id.widget_title, "setVisibility", View.GONE);
            updateViews.setInt(R.id.layout_dummy_title, "setVisibility", View.VISIBLE);
        }

        updateViews.setFloat(memoSlotResId, "setTextSize", widget.textSize);

        // Update the title and character size
        String content = widget.memo.title;
        
        // Update the title string with mask
        if (widget.memo.isTitleLocked == 1)
        {
            content = FileNameUtil.maskString(widget.memo.title);
        }

        updateViews.setTextViewText(R.id.memo_title, content);

        // Checklist strikethrough
        if (widget.memo.isCompleted == 1)
        {
            updateViews.setInt(R.id.memo_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.DEV_KERN_TEXT_FLAG);
        }
        else
        {
            updateViews.setInt(R.id.memo_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.getBoolean("widget_touch_title_add", false))
        {
            // Click handler to add new items if setting is true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                updateViews.setInt(R.id.widget_title, "setBackgroundResource",
                        R.drawable.selector_widget_new_memo);
            }

            // With widget_touch_title_add on, the title opens MemoCheckItemInputActivity with
            // <widgetId>/<memoId>. No folder setting is consulted, because the target is this
            // existing checklist.
            Intent addIntent = new Intent(this, MemoCheckItemInputActivity.class);
            addIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id));
            updateViews.setOnClickPendingIntent(R.id.widget_title, PendingIntent.getActivity(context, 0, addIntent, 0));
        }
        else
        {
            // Click handler to change checklist if setting is false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                updateViews.setInt(R.id.widget_title, "setBackgroundResource",
                        R.drawable.selector_widget_replace_memo);
            }

            // With the setting off, the title opens the memo list to change which memo this widget
            // shows, as in the other paths.
            Intent replaceIntent = new Intent(this, MemoListActivity.class);
            replaceIntent.setAction("com.brineria.punchmemo.action.CHANGE_WIDGET_MEMO");
            replaceIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId));
            updateViews.setOnClickPendingIntent(R.id.widget_title,
                    PendingIntent.getActivity(context, 0, replaceIntent, 0));
        }

        // Update up to 30 checklist rows with text and checkbox images
        if (widget.memo.isLocked == 1)
        {
            // Put "Locked" within the first row
            updateViews.setInt(checklistRowIds[0][0], "setVisibility", View.GONE);

            // The locked label's flags are reset without strike-through. The row may still carry a
            // strike flag from the unlocked rendering, and resetting it here means the label never
            // appears struck.
            updateViews.setInt(checklistRowIds[0][1], "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

            updateViews.setTextColor(checklistRowIds[0][1], titleColor);
            updateViews.setTextViewText(checklistRowIds[0][1], getResources()
                    .getString(R.string.widget_locked_checklist));

            // Empty the rest of the rows
            for (int i = 1; i < 30; i++)
            {
                // Rows 1 to 29 lose their checkbox and text. Every row still gets titleColor, even
                // when empty.
                updateViews.setInt(checklistRowIds[i][0], "setVisibility", View.GONE);
                updateViews.setTextColor(checklistRowIds[i][1], titleColor);
                updateViews.setTextViewText(checklistRowIds[i][1], "");
            }
        }
        else
        {
            // Despite its name, this counts rows, and it must not exceed the 30 entries of
            // checklistRowIds.
            int numColumns = 30;

            // CheckedLines pairs the content's lines with the lineChecked data. parseLines returns
            // one MemoFileInfo per item, carrying its label and isDone state. checklist_autodown
            // (default true) is passed as the second flag.
            CheckedLines lines = new CheckedLines(widget.memo.content, widget.memo.lineChecked);
            
            boolean sortByCheckOrder = sp.getBoolean("checklist_autodown", true);
            
            // Parse the check items, optionally moving checked ones down
            ArrayList<MemoFileInfo> info = lines.parseLines(false, sortByCheckOrder);

            int numRendered = 0;

            // Stops after 30 items. A 40-item list shows its first 30 in parsed order, while a
            // 12-item list fills rows 0 to 11 and leaves numRendered at 12.
            for (int i = 0; i < info.size() && i < numColumns; i++)
            {
                MemoFileInfo item = info.get(i);

                updateViews.setInt(checklistRowIds[i][0], "setVisibility", View.VISIBLE);

                // Done items get the finished checkbox and strike-through, and open items the
                // active checkbox and plain text. Both branches set the flags, so each row's look
                // comes only from its own item.
                if (item.isDone)
                {
                    updateViews.setImageViewResource(checklistRowIds[i][0], R.drawable.widget_check_finished);

                    updateViews.setInt(checklistRowIds[i][1], "setPaintFlags", Paint.ANTI_ALIAS_FLAG
                            | Paint.STRIKE_THRU_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG); // strikeout
                }
                else
                {
                    updateViews.setImageViewResource(checklistRowIds[i][0], R.drawable.widget_check_active);
                    updateViews.setInt(checklistRowIds[i][1], "setPaintFlags", Paint.ANTI_ALIAS_FLAG
                            | Paint.DEV_KERN_TEXT_FLAG);
                }

                updateViews.setTextColor(checklistRowIds[i][1], titleColor);
                updateViews.setTextViewText(checklistRowIds[i][1], item.label);

                numRendered++;
            }

            // Empty the rest of the rows
            for (int i = numRendered; i < numColumns; i++)
            {
                // Rows from numRendered to 29 are hidden and blanked. With 12 items that is rows
                // 12 to 29; with 30 or more items it is none.
                updateViews.setInt(checklistRowIds[i][0], "setVisibility", View.GONE);
                updateViews.setTextColor(checklistRowIds[i][1], titleColor);
                updateViews.setTextViewText(checklistRowIds[i][1], "");
            }
        }

        // Here the list area, not layout_memo, carries the body click. A locked checklist goes
        // through the password screen with <widgetId>/<memoId>, and an unlocked one opens the
        // editor with an extra "/0" segment.
        if (widget.memo.isLocked == 1)
        {
            // Click handler to check password if widget checklist is locked
            Intent passwordIntent = new Intent(this, PasswordInputForWidgetActivity.class);
            passwordIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            passwordIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id));
            updateViews.setOnClickPendingIntent(R.id.layout_checklist,
                    PendingIntent.getActivity(context, 0, passwordIntent, 0));
        }
        else
        {
            // Click handler to view the checklist
            Intent memoIntent = new Intent(this, MemoEditActivity.class);
            memoIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            memoIntent.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + widget.memo.id + "/0"));
            updateViews.setOnClickPendingIntent(R.id.layout_checklist,
                    PendingIntent.getActivity(context, 0, memoIntent, 0));
        }

        return null;
    }

    /**
     * Hides four attachment image views and both player layouts. It is used wherever a widget
     * shows no attachment: the placeholder, the 1x1 path and checklists.
     */
    private static void hideAttachmentViews(RemoteViews updateViews)
    {
        updateViews.setInt(R.id.image_attached_2x2, "setVisibility", View.GONE);
        updateViews.setInt(R.id.image_attached_2x3, "setVisibility", View.GONE);
        updateViews.setInt(R.id.image_attached_2x1, "setVisibility", View.GONE);
        updateViews.setInt(R.id.image_attached_4x2, "setVisibility", View.GONE);

        // Hide the player layouts
        updateViews.setInt(R.id.layout_widget_player_up, "setVisibility", View.GONE);
        updateViews.setInt(R.id.layout_widget_player_left, "setVisibility", View.GONE);
    }
}
