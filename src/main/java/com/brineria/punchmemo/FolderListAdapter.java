/*
 * Adapts a list of ReminderData folders into checkable rows, with extra rows placed around the
 * folders according to folderMode. getCount and getItem translate list positions into folder
 * indexes by skipping those extra rows. getView draws each kind of row with its label, icon and
 * checked state. The selection is kept as a folder index, or as -1 when the "all" row is chosen,
 * so setSelectedPosition subtracts the leading rows from the list position it receives. Move mode
 * swaps the check icon for the move image on every row that reaches the mode check.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class FolderListAdapter extends ArrayAdapter {
    /**
     * The same list is given to the ArrayAdapter superclass at construction. setFolders replaces
     * only this field.
     */
    private ArrayList folders;
    /**
     * 1, 2 and 3 add extra rows as getCount describes. Any other value, such as 4, shows the
     * folders alone, and any value outside 1 to 4 also changes the icons and the highlight in
     * getView.
     */
    private int folderMode;
    private Context context;
    /**
     * An index into folders, not a list position. -1 means the "all" row is selected in modes 2
     * and 3.
     */
    private int selectedPosition = 0;
    private boolean moveMode;
    private boolean showMemoCounts;
    private boolean hideAllFolders;
    /**
     * Applied to every row's text in getView, along with textColor.
     */
    private int textSize;
    private int textColor;
    /**
     * When null, long names are cut with an ellipsis at the end. Otherwise they scroll as a
     * marquee.
     */
    private Typeface typeface;

    public FolderListAdapter(Context context, ArrayList folders, long folderId,
                             int folderMode, boolean showMemoCounts, boolean hideAllFolders, int textSize,
                             Typeface typeface, int textColor) {
        super(context, R.layout.list_item_folder, folders);
        this.folders = folders;
        this.context = context;
        this.folderMode = folderMode;
        this.showMemoCounts = showMemoCounts;
        this.hideAllFolders = hideAllFolders;
        this.textSize = textSize;
        this.typeface = typeface;
        this.textColor = textColor;

        this.moveMode = false;
        // In modes 2 and 3, a folderId of -1 selects the "all" row and skips the search.
        if (folderMode == 2 || folderMode == 3) {
            if (folderId == -1) {
                selectedPosition = -1;
                return;
            }
        }

        // The first folder whose id matches is selected. With no match, or with an empty list, the
        // selection stays at index 0.
        selectedPosition = 0;
        for (int i = 0; i < folders.size(); i++) {
            ReminderData folder = (ReminderData) folders.get(i);
            if (folder.id == folderId) {
                selectedPosition = i;
                break;
            }
        }
    }

    public ArrayList getFolders() {
        return folders;
    }

    public void setFolders(ArrayList folders) {
        this.folders = folders;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Converts a list position into a folder index. In mode 3, position 2 becomes 0 and the "all"
     * row at position 1 becomes -1. In mode 2, the "all" row at position 0 becomes -1, which
     * matches the constructor's marker.
     */
    public void setSelectedPosition(int position) {
        int value = position;
        if (folderMode == 3) {
            value = position - 2;
        }
        else if (folderMode == 2) {
            value = position - 1;
        }
        this.selectedPosition = value;
    }

    /**
     * Requires an exact, case-sensitive match against each folder's name, and returns false for an
     * empty list.
     */
    public boolean hasFolderNamed(String name) {
        for (Object entry : folders) {
            ReminderData folder = (ReminderData) entry;
            if (folder.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the largest orderPos plus one. For example, orderPos values 0, 2 and 1 give 3, and
     * an empty list gives 1.
     */
    public int getMaxDepth() {
        int depth = 0;
        int size = folders.size();
        for (int i = 0; i < size; i++) {
            ReminderData f = (ReminderData) folders.get(i);
            if (f.orderPos > depth) {
                depth = f.orderPos;
            }
        }
        return depth + 1;
    }

    public boolean isMoveMode() {
        return moveMode;
    }

    public void setMoveMode(boolean mode) {
        this.moveMode = mode;
    }

    /**
     * Maps a list position to a folder, and returns null for the reload, "all" and "new folder"
     * rows. For example, in mode 3 position 4 returns folders.get(2), and in mode 1 position
     * folders.size() returns null.
     */
    @Override
    public ReminderData getItem(int position) {
        if (folderMode == 3) {
            if (position == 0 || position == 1) {
                return null;
            }
            position -= 2;
        }
        else if (folderMode == 2) {
            if (position == 0) {
                return null;
            }
            position -= 1;
        }
        else if (folderMode == 1) {
            if (position == folders.size()) {
                return null;
            }
        }

        return (ReminderData) folders.get(position);
    }

    /**
     * Sums memoCount over every folder in the list. The result is shown on the "all" row when
     * counts are enabled.
     */
    private int getTotalMemoCount() {
        int total = 0;
        for (Object entry : folders) {
            ReminderData item = (ReminderData) entry;
            total += item.memoCount;
        }
        return total;
    }

    // Mode 3 adds a reload row and an "all" row before the folders, mode 2 only the "all" row,
    // mode 1 a "new folder" row after them.
    @Override
    public int getCount() {
        int count = folders.size();
        if (folderMode == 3) {
            count += 2;
        }
        else if (folderMode == 1 || folderMode == 2) {
            count += 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemoListItemHolder holder = null;
        View rowView = convertView;

        // A new row gets a holder that caches its views in the row's tag. Recycled rows reuse that
        // holder, so every visible property below is set on each call.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_folder, parent, false);

            holder = new MemoListItemHolder();
            holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.folder_item_layout);
            holder.iconView = (ImageView) rowView.findViewById(R.id.image_move);
            holder.checkIcon = (ImageView) rowView.findViewById(R.id.folder_image);
            holder.checkedText = (MemoCheckedTextView) rowView.findViewById(R.id.folder_name);

            rowView.setTag(holder);
        }

        holder = (MemoListItemHolder) rowView.getTag();

        // Move mode shows the move image and hides the folder icon. Normal mode does the reverse.
        if (this.moveMode) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
        }
        else {
            holder.iconView.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        holder.checkedText.setTextSize(this.textSize);
        holder.checkedText.setTextColor(this.textColor);
        if (this.typeface == null) {
            holder.checkedText.setEllipsize(TextUtils.TruncateAt.END);
        }
        else {
            holder.checkedText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        holder.checkedText.setTypeface(this.typeface);

        // In mode 3, the first row is the reload row, drawn without a check mark. Later positions
        // shift down by one, so the code below sees mode 2's layout.
        if (folderMode == 3) {
            if (position == 0) {
                if (holder.checkedText != null) {
                    holder.checkedText.setText(R.string.folder_title_reload);
                    holder.checkedText.showCheck(false);
                }

                if (holder.checkIcon != null) {
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_reload));
                }
                return rowView;
            }
            position -= 1;
        }
        // The reload row turns its check mark off, so a recycled row needs it turned back on here.
        holder.checkedText.showCheck(true);

        // In modes 2 and 3, position 0 is now the "all" row. It is checked only when
        // selectedPosition is -1. It shows the total count only when showMemoCounts is on and
        // hideAllFolders is off.
        if (folderMode == 2 || folderMode == 3) {
            if (position == 0) {
                if (holder.checkedText != null) {
                    if (showMemoCounts && hideAllFolders == false) {
                        String displayName = new StringBuilder(context.getResources().getString(R.string.list_title_all)).
                                append(" (").append(getTotalMemoCount()).append(")").toString();
                        holder.checkedText.setText(displayName);
                    }
                    else {
                        holder.checkedText.setText(context.getResources().getString(R.string.list_title_all));
                    }
                }

                if (holder.checkIcon != null) {
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_folder));
                }

                if (selectedPosition == -1) {
                    if (holder.checkedText != null) {
                        holder.checkedText.setChecked(true);
                    }
                    return rowView;
                }
                else {
                    if (holder.checkedText != null) {
                        holder.checkedText.setChecked(false);
                    }
                    return rowView;
                }
            }
            // After this shift, position is a folder index in every mode, so it can be compared
            // directly with selectedPosition.
            position -= 1;
        }

        ReminderData folder = null;
        // In mode 1, the position just past the last folder is the "new folder" row. folder stays
        // null for that row.
        if (folderMode == 1 && position == folders.size()) {
            if (holder.checkedText != null) {
                holder.checkedText.setText(context.getResources().getString(R.string.folder_list_item_new));
            }

            if (holder.checkIcon != null) {
                holder.checkIcon.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_input_add));
            }
        }
        else {
            folder = (ReminderData) folders.get(position);
            if (folder != null) {
                if (holder.checkedText != null) {
                    // Counts are added only for folders whose googleAccount is -1, and only when
                    // showMemoCounts is on. For example, a folder named Work with 3 memos reads
                    // "Work (3)".
                    if (folder.googleAccount == -1 && showMemoCounts) {
                        String displayName = new StringBuilder(folder.name).append(" (").
                                append(folder.memoCount).append(")").toString();
                        holder.checkedText.setText(displayName);
                    }
                    else {
                        holder.checkedText.setText(folder.name);
                    }
                }

                if (holder.checkIcon != null) {
                    // The default folder's icon wins over the account icon, which wins over the
                    // locked icon. Any other folder keeps the plain folder icon.
                    int folderImageResource = R.drawable.list_folder;

                    if (folderMode != 1 &&
                            folderMode != 2 &&
                            folderMode != 3 &&
                            folderMode != 4) {
                        if (folder.id == FileNameUtil.getDefaultFolderId(context)) {
                            folderImageResource = R.drawable.list_default_folder;
                        }
                        else {
                            if (folder.googleAccount != -1) {
                                folderImageResource = R.drawable.list_google_folder;
                            }
                            else {
                                if (folder.isLockedFolder == 1) {
                                    folderImageResource = R.drawable.list_folder_locked;
                                }
                            }
                        }
                        holder.checkIcon.setImageDrawable(context.getResources().getDrawable(folderImageResource));
                    }
                    else {
                        if (folder.id == FileNameUtil.getDefaultFolderId(context)) {
                            folderImageResource = R.drawable.list_default_folder;
                        }
                        else {
                            if (folder.googleAccount != -1) {
                                folderImageResource = R.drawable.list_google_folder;
                            }
                            else {
                                if (folder.isLockedFolder == 1) {
                                    folderImageResource = R.drawable.list_folder_locked;
                                }
                            }
                        }
                        holder.checkIcon.setImageDrawable(context.getResources().getDrawable(folderImageResource));
                    }
                }
            }
        }

        // Outside modes 1 to 4, only the selected row shows its check mark and gets the
        // folder-list background color. Every other row hides the mark and clears the background,
        // since rows are recycled.
        if (folderMode != 1 &&
                folderMode != 2 &&
                folderMode != 3 &&
                folderMode != 4) {
            if (position == selectedPosition) {
                if (holder.checkedText != null) {
                    holder.checkedText.showCheck(true);
                    holder.checkedText.setChecked(true);
                }

                if (holder.rowLayout != null) {
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.color_folderListBackground));
                }
            }
            else {
                if (holder.checkedText != null) {
                    holder.checkedText.showCheck(false);
                }

                if (holder.rowLayout != null) {
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }
        }
        else {
            // In modes 1 to 4, every folder row keeps its check mark visible, and only the checked
            // state follows the selection.
            if (position == selectedPosition) {
                if (holder.checkedText != null) {
                    holder.checkedText.setChecked(true);
                }
            }
            else {
                if (holder.checkedText != null) {
                    holder.checkedText.setChecked(false);
                }
            }
        }
        return rowView;
    }
}
