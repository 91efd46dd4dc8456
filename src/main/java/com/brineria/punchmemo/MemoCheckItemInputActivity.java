package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened from a checklist widget's title (data punchmemo://com.brineria/<widgetId>/<memoId>).
 * Takes the text of a new item and appends it, unchecked, to the end of the memo's checklist.
 */
public class MemoCheckItemInputActivity extends Activity {

    private EditText itemInput;
    private long memoId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        List<String> segs = (data != null) ? data.getPathSegments() : null;
        if (segs == null || segs.size() != 2) {
            finish();
            return;
        }
        memoId = Long.parseLong(segs.get(1));

        setTitle(R.string.widgets_checkitem_title);
        setContentView(R.layout.checkitem_input_popup);

        itemInput = (EditText) findViewById(R.id.edit_check_item);
        Button okButton = (Button) findViewById(R.id.button_ok);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = itemInput.getText().toString().trim();
                if (text.length() > 0) {
                    addItem(text);
                }
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Appends the item to the memo's lines and an unchecked state to its line states, saves the
     * memo and redraws the widgets that show it. Returns false when nothing was saved.
     */
    final boolean addItem(String text) {
        MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();
        MemoItem memo = db.getMemo(memoId, null);
        if (memo == null) {
            return false;
        }
        // A locked memo holds its content encrypted; plain text can't be added to it here.
        if (memo.isLocked == 1) {
            Toast.makeText(this, getResources().getString(R.string.widget_locked_checklist),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        String content = (memo.content != null) ? memo.content : "";
        String flags = (memo.lineChecked != null) ? memo.lineChecked : "";

        // Existing lines keep their order and states ("2" = all checked is spelled out per line).
        ArrayList<MemoFileInfo> lines = new CheckedLines(content, flags).parseLines(true, false);
        String sep = System.getProperty("line.separator");
        StringBuffer textBuffer = new StringBuffer();
        StringBuffer stateBuffer = new StringBuffer();
        for (MemoFileInfo line : lines) {
            textBuffer.append(line.label).append(sep);
            stateBuffer.append(line.isDone ? '1' : '0');
        }
        textBuffer.append(text);
        stateBuffer.append('0');

        memo.content = textBuffer.toString();
        memo.lineChecked = stateBuffer.toString();
        // The new item is unchecked, so the checklist is no longer complete.
        memo.isCompleted = 0;
        memo.modifiedTime = System.currentTimeMillis();

        if (!db.updateMemo(memo, false, true, false)) {
            return false;
        }

        Intent updateIntent = new Intent();
        updateIntent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
        updateIntent.putExtra("memo_id", memo.id);
        sendBroadcast(updateIntent);
        return true;
    }
}
