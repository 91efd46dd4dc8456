/*
 * Offers the default font plus the .ttf and .otf files of the save folder, with list row n
 * matching fonts index n - 1 because row 0 is the default entry. A tap on a file copies it and
 * sets use_external_font to true; row 0 only sets it to false. Both then finish with RESULT_OK.
 */
package com.brineria.punchmemo;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Font picker: the first row is the default font, then the .ttf and .otf files of the save
 * folder. A picked file is copied to files/font.ttf, where MemoApplication loads it.
 */
public class MemoFontActivity extends ListActivity {

    private SharedPreferences prefs;
    private final ArrayList<File> fonts = new ArrayList<File>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.font_label_default));
        // listFiles returns null when the folder is missing or unreadable, which leaves only the
        // default row.
        File[] files = FileNameUtil.getSaveFolder(prefs).listFiles();
        if (files != null) {
            for (File file : files) {
                // The extension match ignores case, so a name ending in .TTF is accepted.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                    fonts.add(file);
                    names.add(file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (position > 0) {
            File fontFile = new File(Environment.getDataDirectory() + "/data/com.brineria.punchmemo/files/font.ttf");
            try {
                fontFile.getParentFile().mkdirs();
                // A false result is turned into an IOException so both failures share the toast;
                // the preference is then left unchanged and the activity stays open.
                if (!FileCopier.copyFile(fonts.get(position - 1), fontFile)) {
                    throw new IOException();
                }
            } catch (IOException e) {
                Toast.makeText(this, R.string.font_msg_copy_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // commit writes the preference synchronously before the result is returned.
        prefs.edit().putBoolean("use_external_font", position > 0).commit();
        setResult(RESULT_OK);
        finish();
    }
}
