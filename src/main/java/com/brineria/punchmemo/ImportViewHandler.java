/*
 * Rebuilds the import screen once a folder listing is ready. A null items list shows the
 * no-storage text, hides the folder list and path, and sets the main button to go back. Otherwise
 * it shows the current path, binds a new ImportFileAdapter over items, and labels the main button
 * by importType. Type 2 chooses the folder itself, 3 picks checked files with a counter, 5 and 6
 * export into the folder, and any other value imports checked files. The back button is set last
 * in both cases.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ImportViewHandler extends Handler
{
    private MemoImportActivity activity;
    
    ImportViewHandler(MemoImportActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
       public final void handleMessage(Message msg)
       {
        // A null list is the only signal of the no-storage state, which FolderLoadTask passes on
        // unsorted.
        if (this.activity.items == null)
        {
            this.activity.emptyView.setText(this.activity.getResources().getString(R.string.msg_no_sdcard));
            this.activity.importButton.setText(this.activity.getResources().getString(R.string.msg_import_back));
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.folderLayout.setVisibility(View.GONE);
            this.activity.currentFolderView.setVisibility(View.GONE);
        }
        else
        {
            String title = this.activity.getResources().getString(R.string.current_folder_label);
            // The path is appended after a single space. For example, a label plus "/a/b" yields
            // "<label> /a/b".
            title += " " + this.activity.currentFolder;
            this.activity.currentFolderView.setText(title);
            
            // A fresh adapter is built on every message, so row state from the previous folder is
            // not carried over.
            this.activity.adapter = new ImportFileAdapter(this.activity, this.activity, this.activity.items);
            this.activity.setListAdapter(this.activity.adapter);
            
            if (this.activity.importType == 2)
            {
                this.activity.importButton.setText(this.activity.getResources().getString(R.string.msg_import_choose_this_folder));
            }
            else if (this.activity.importType == 3)
            {
                String text = this.activity.getResources().getString(R.string.msg_import_pick_checked);
                // Example: with maxCount 5 the button reads "<text> (0/5)". The counter starts at
                // 0 on each rebuild.
                text = text + " (0/" + this.activity.maxCount + ")";
                this.activity.importButton.setText(text);
            }
            else if (this.activity.importType == 6 || this.activity.importType == 5)
            {
                this.activity.importButton.setText(this.activity.getResources().getString(R.string.msg_import_export_to_this_folder));
            }
            else
            {
                this.activity.importButton.setText(this.activity.getResources().getString(R.string.msg_import_checked_files));
            }
            
            this.activity.folderLayout.setVisibility(View.VISIBLE);
            this.activity.currentFolderView.setVisibility(View.VISIBLE);
            this.activity.emptyView.setVisibility(View.GONE);
        }
        
        // Checked after both branches, so even the no-storage screen shows close at the storage
        // root and back anywhere deeper.
        if (MemoImportActivity.isSdCardRoot(this.activity.currentFolder))
        {
            this.activity.backButton.setText(R.string.common_button_close);
        }
        else
        {
            this.activity.backButton.setText(R.string.common_button_back);
        }
      }
}
