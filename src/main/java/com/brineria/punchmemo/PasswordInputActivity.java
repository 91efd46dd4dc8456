/*
 * Asks for the app password and, once it decrypts the stored encrypted value, hands the recovered
 * plaintext on. A VIEW_WIDGET_MEMO intent carries the widget and memo ids in its data path and, on
 * success, opens MemoEditActivity. Any other launch uses its extras to pick the summary text and
 * returns them with the plaintext in a RESULT_OK intent. verifyPassword, called by the submit
 * listener, uses the same lookup and backup-file recovery as the password change screen.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.punchmemo.crypto.PasswordCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class PasswordInputActivity extends Activity {

	private TextView summaryText;
	private EditText passwordInput;
	private Button okButton;
	private Button cancelButton;
	
	private long memoId;
	private long folderId;
	
	private int widgetId;
	private boolean viewWidgetMemo;
	
	private boolean forDelete;
	private boolean forLockExceptGoogle;
	private boolean forMoveToGoogle;
	private boolean forMoveFolder;
	private boolean forDeleteFolder;
	private boolean forExport;
	private int listPos;
	private int quickAttach;
	private int requestCode;
	/**
	 * Counts wrong passwords for this activity instance; it starts at zero in onCreate.
	 */
	int failCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		failCount = 0;
		
		Intent intent = getIntent();
		
		if ("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO".equals(intent.getAction())) {
			viewWidgetMemo = true;
			
	        List<String> segments = intent.getData().getPathSegments();
	        // The path must have exactly two segments, widget id then memo id, e.g. "/12/34" gives
	        // widget 12 and memo 34; any other count closes the activity.
	        if (segments.size() != 2) {
	        	finish();
	        	return;
	        }
	        
	        widgetId = Integer.parseInt(segments.get(0));
	        memoId = Long.parseLong(segments.get(1));

		} else {
			viewWidgetMemo = false;
			
			// These flags only choose the summary text; the remaining extras are sent back
			// unchanged on success.
			forExport = intent.getBooleanExtra("for_export", false);
			forDelete = intent.getBooleanExtra("for_delete", false);
			forDeleteFolder = intent.getBooleanExtra("for_delete_folder", false);
			forMoveFolder = intent.getBooleanExtra("for_move_folder", false);
			forMoveToGoogle = intent.getBooleanExtra("for_move_to_google", false);
			forLockExceptGoogle = intent.getBooleanExtra("for_lock_except_google", false);
			listPos = intent.getIntExtra("list_pos", -1);
			quickAttach = intent.getIntExtra("quick_attach", 0);
			memoId = intent.getLongExtra("memo_id", -1L);
			folderId = intent.getLongExtra("folder_id", -1L);
			requestCode = intent.getIntExtra("request_code", 0);
		}
		
		setResult(RESULT_CANCELED, new Intent());

		setContentView(R.layout.password_input_popup);

		summaryText = (TextView) findViewById(R.id.text_input_summary);
		passwordInput = (EditText) findViewById(R.id.edit_password_input);
		okButton = (Button) findViewById(R.id.button_ok);
		cancelButton = (Button) findViewById(R.id.button_cancel);

		// The first true flag in this order wins, e.g. with for_delete and for_export both set the
		// delete text shows; with none set the layout's own text stays.
		if (forDelete)
			summaryText.setText(getResources().getString(R.string.summary_password_for_delete));
		else if (forDeleteFolder) {
			final String msg = String.format(getResources().getString(R.string.summary_password_for_delete_folder),
					FileNameUtil.getDefaultFolderName(this)); 
			summaryText.setText(msg);
		} else if (forMoveFolder)
			summaryText.setText(getResources().getString(R.string.summary_password_for_move_folder));
		else if (forMoveToGoogle)
			summaryText.setText(getResources().getString(R.string.common_msg_google_no_lock));
		else if (forLockExceptGoogle)
			summaryText.setText(getResources().getString(R.string.summary_password_for_lock_except_google));
		else if (forExport)
			summaryText.setText(getResources().getString(R.string.summary_password_for_export));

		okButton.setOnClickListener(new PasswordSubmitClickListener(this));
		cancelButton.setOnClickListener(new PasswordCancelClickListener(this));
	}
	
	final boolean verifyPassword() {
		
		boolean success = false;
		
        String value = passwordInput.getText().toString();
        
		// verify the input
		if (value == null || value.length() == 0) {
			passwordInput.setError(getResources().getText(R.string.error_password_blank));
        	success = false;
		} else if (value.length() < 4) {
			passwordInput.setError(getResources().getText(R.string.error_password_short));
        	success = false;
		} else if (!FileNameUtil.isAlphanumeric(value)) {
			passwordInput.setError(getResources().getText(R.string.error_password_notalpha));
        	success = false;
		} else {
			
			MemoApplication application = (MemoApplication) getApplication();
			String encrypted = application.getDatabase().getEncryptedPassword();
			
			if (encrypted == null || encrypted.length() == 0) {					
				// try to recover from the internal file
				try {					
					File propsFile = new File(getFilesDir(), "encrypted.backup");
					if (propsFile.exists()) {
						BufferedReader reader = new BufferedReader(new FileReader(propsFile));
						encrypted = reader.readLine();
						reader.close();					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			
				// Returning true here decrypts nothing, so no memo view starts and the result
				// stays RESULT_CANCELED.
				if (encrypted == null || encrypted.length() == 0) {
					Toast.makeText(this, getResources().getString(R.string.msg_password_corrupted), Toast.LENGTH_SHORT).show();
					// no stored password to check against
					return true;
				}
				
				// restore it to the db
				application.getDatabase().updateEncryptedPassword(encrypted);
			}
				
			PasswordCipher cipher = new PasswordCipher(FileNameUtil.padOrTruncate16(value));
			String password = cipher.decrypt(encrypted);

			// A non-null decrypt is the only test that the typed password is correct.
			if (password != null) {
				if (viewWidgetMemo) {
					Intent intent = new Intent(this, MemoEditActivity.class);
					intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
					// The plaintext becomes the last path segment after the widget id, memo id and
					// three zero segments, e.g. widget 12 and memo 34 give "/12/34/0/0/0/"
					// followed by it.
					intent.setData(Uri.parse("punchmemo://app.example/" + widgetId + "/" + memoId + "/" + "0/0/0/" + password));
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("list_pos", listPos);
					intent.putExtra("quick_attach", quickAttach);
					intent.putExtra("memo_id", memoId);
					intent.putExtra("folder_id", folderId);
					intent.putExtra("request_code", requestCode);
					intent.putExtra("password", password);
					// Every non-flag extra read in onCreate goes back, plus the plaintext under
					// "password".
					setResult(RESULT_OK, intent);
				}
				success = true;
				
			} else {
				passwordInput.setText("");
				passwordInput.setError(getResources().getText(R.string.error_password_invalid));
				failCount++;
				// Returns at once, leaving the RESULT_CANCELED set in onCreate in place.
				return false;
			}
		}
		return success;
	}
}
