/*
 * Imports memo rows from a CSV file in the background while a horizontal progress dialog tracks
 * them. onPreExecute builds and shows the dialog on the activity and clears dialogCancelled.
 * doInBackground hands the path to importFile, which writes each record into the default folder
 * and publishes a running count that onProgressUpdate puts on the bar. The outcome goes to
 * importHandler as message 1 on success, 0 on failure and 2 on cancel, and onPostExecute then
 * calls clearActionTask on the activity.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.brineria.punchmemo.csv.CsvReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;

/* package */
final class ImportCsvTask
    extends AsyncTask
{

    @Override
    protected final Object doInBackground(Object... params)
    {
        // The first parameter must be the CSV file's path; importFile reads only that first entry.
        String [] strings = (String [])params;
        return importFile(strings);
    }

    
    @Override
    protected final void onPostExecute(Object result)
    {
        MemoImportActivity.clearActionTask(activity);
    }

    
    @Override
    protected final void onProgressUpdate(Object... values)
    {
        Integer [] params = (Integer[])values;
        activity.importDialog.setProgress(params[0].intValue());
    }

    /* package */
    ImportCsvTask(MemoImportActivity ac)
    {
        activity = ac;
    }

    final MemoImportActivity activity;


    @Override
    protected final void onPreExecute()
    {
        activity.importDialog = new ProgressDialog(activity);
        activity.importDialog.setIcon(R.drawable.icon);
        activity.importDialog.setTitle(R.string.msg_importing_memos);
        activity.importDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The cancel button gets a FlagSetListener bound to this task, while a back-press cancel
        // goes to the activity itself as the cancel listener.
        activity.importDialog.setButton(activity.getText(R.string.msg_import_button_cancel), new FlagSetListener(ImportCsvTask.this));
        activity.importDialog.setCancelable(true);
        activity.importDialog.setOnCancelListener(activity);
        activity.importDialog.show();
        // The flag is reset here, before any record is read, so the loop starts with no cancel
        // pending.
        activity.dialogCancelled = false;

        super.onPreExecute();
    }


    private Integer importFile(String ...original)
    {
        File file = new File(original[0]);
        // The bar's maximum is the file's line count, while the progress value counts parsed
        // records.
        activity.importDialog.setMax(activity.countLines(file));

        FileInputStream fis = null;
        BufferedReader isr = null;
        CsvReader reader = null;

        try
        {
            fis = new FileInputStream(file);
            isr = activity.openReader(file, fis);
            reader = new CsvReader(isr, (byte) 0);

            int i = 0;

            // The target folder is looked up once and reused for every row.
            long id = FileNameUtil.getDefaultFolderId(activity);
            
            ReminderData account = activity.app.getDatabase().getFolder(id);

            while (true)
            {
                String [] result = reader.readRecord();
                if (result == null)
                    break;
                
                // The flag is checked only after a record has been read, so the record in hand at
                // cancel time is dropped and not written.
                if (activity.dialogCancelled)
                {
                    try
                    {
                        reader.close();
                        if (isr != null)
                            isr.close();
                        fis.close();
                    }
                    catch (Exception ec)
                    {
                        ec.printStackTrace();
                    }
                    activity.importHandler.sendEmptyMessage(2);
                    return 0;
                }

                MemoImportActivity.importCsvRow(activity.app.getDatabase(), result, account);

                // Progress value counts the records written: after three records it reads 3.
                publishProgress(new Integer[]{Integer.valueOf(++i)});
            }
        }
        catch (Exception e)
        {
            Log.e("PunchMemo", "Failed in importing memo CSV file", e);

            try
            {
                // Each reader is null-checked because the failure may come before some of them
                // were opened.
                if (reader != null)
                    reader.close();
                if (isr != null)
                    isr.close();
                if (fis != null)
                    fis.close();
            }
            catch (Exception ec)
            {
                ec.printStackTrace();
            }
            activity.importHandler.sendEmptyMessage(0);
            return 0;
        }

        try
        {
            reader.close();
            if (isr != null)
                isr.close();
            fis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        activity.importHandler.sendEmptyMessage(1);
        return 1;
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
    }
}
