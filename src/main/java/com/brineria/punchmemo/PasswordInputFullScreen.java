/*
 * Full-screen password prompt that checks the typed text by using it as a key to decrypt the
 * stored encrypted password. onCreate may switch into alarm mode from a VIEW_ALARM_MEMO intent,
 * shows over the lock screen in that mode, and wires the OK and cancel listeners. checkPassword
 * does the format checks, finds the stored password in the database or a backup file, and tries
 * the decryption. In alarm mode a successful check opens MemoEditActivity with the decrypted text
 * in the URI.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.punchmemo.crypto.PasswordCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class PasswordInputFullScreen extends Activity {

	private TextView passwordSummary;
	private EditText passwordInput;
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Counts failed decryptions since onCreate reset it to zero.
	 */
	int wrongAttempts;
	
	private boolean viewAlarmMemo;
	private long memoId;
	private int memoGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wrongAttempts = 0;
		viewAlarmMemo = false;
		
		Intent intent = getIntent();
		// Only this action turns on alarm mode; the path must hold the group then the id, e.g.
		// AlarmAlertFullScreen sends /-1/42, giving memoGroup -1 and memoId 42.
		if ("com.brineria.punchmemo.action.VIEW_ALARM_MEMO".equals(intent.getAction())) {
			viewAlarmMemo = true;
			
			Uri uri = intent.getData();
			List<String> pathSegments = uri.getPathSegments();
			// Any other segment count closes the screen before a layout is set.
			if (pathSegments.size() != 2) {
				finish();
				return;
			}
			
	    	Window window = getWindow();
	    	if (window == null) {
	    		return;
	    	}
	    	
	    	// Lets the prompt appear above the lock screen and dismiss a non-secure keyguard.
	    	window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    	
			/** Memo group and memo id from the path */
			memoGroup = Integer.parseInt(pathSegments.get(0));
			memoId = Long.parseLong(pathSegments.get(1));
		}
		
		// Cancelled is the default result, so leaving without a passing check reports cancel to
		// the caller.
		setResult(RESULT_CANCELED, new Intent());
        
        this.setContentView(R.layout.password_input_fullscreen);

        passwordSummary = (TextView)this.findViewById(R.id.text_input_summary);
        passwordInput = (EditText)this.findViewById(R.id.edit_password_input);
        okButton = (Button)this.findViewById(R.id.button_ok);
        cancelButton = (Button)this.findViewById(R.id.button_cancel);
        
        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new FullScreenCancelClickListener(this));
	}

	/**
	 * Returns true when the input decrypts the stored password, and also when no stored password
	 * can be found; blank input, fewer than 4 characters, or non-alphanumeric input fail before
	 * any decryption.
	 */
	final boolean checkPassword() {
		String inputPwd = passwordInput.getText().toString();
		if (inputPwd == null || inputPwd.length() == 0) {
			passwordInput.setError(getResources().getText(R.string.error_password_blank));
			return false;
		}
		
		if (inputPwd.length() < 4) {
			passwordInput.setError(getResources().getText(R.string.error_password_short));
			return false;
		}
		
		if (FileNameUtil.isAlphanumeric(inputPwd) == false) {
			passwordInput.setError(getResources().getText(R.string.error_password_notalpha));
			return false;
		}
		
		MemoApplication app = (MemoApplication)this.getApplication();
		
		String realPwd = app.getDatabase().getEncryptedPassword();
		// With nothing in the database, the first line of encrypted.backup in the app's files
		// directory is used and then written back into the database.
		if (realPwd == null || realPwd.length() == 0) {
			try {
				File f = new File(this.getFilesDir(), "encrypted.backup");
				if (f.exists() == true) {
					BufferedReader reader = new BufferedReader(new FileReader(f));
					realPwd = reader.readLine();
					reader.close();
				}
		    }
			catch (Exception e) {
				e.printStackTrace();
			}
			
			// With neither source available, a toast is shown and the check passes.
			if (realPwd == null || realPwd.length() == 0) {
				Toast.makeText(this, getResources().getString(R.string.msg_password_corrupted),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			
			app.getDatabase().updateEncryptedPassword(realPwd);
		}
		
		String key = FileNameUtil.padOrTruncate16(inputPwd);
		PasswordCipher cipher = new PasswordCipher(key);

		// A null result means the key from this input does not decrypt the stored value.
		String result = cipher.decrypt(realPwd);
		if (result == null) {
			passwordInput.setText("");
			passwordInput.setError(getResources().getText(R.string.error_password_invalid));
			++wrongAttempts;
			return false;
		}
		
        // The decrypted text goes into the last path segment, after the group, the id and three
        // zero segments.
        if (viewAlarmMemo == true) {
        	Intent intent = new Intent(this, MemoEditActivity.class);
        	intent.setAction("com.brineria.punchmemo.action.VIEW_ALARM_MEMO");
        	intent.setData(Uri.parse("punchmemo://com.brineria/" + memoGroup + "/" + 
        			memoId + "/0/0/0/" + result));
        	startActivity(intent);
        }
		
		return true;
	}
	
}
