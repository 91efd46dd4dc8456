/*
 * Changes the app password by re-encrypting a stored secret under a new key. changePassword checks
 * the three fields in order and stops at the first error it puts on a field. It then loads the
 * encrypted value from MemoDatabase or, if that is empty, from the "encrypted.backup" file in app
 * storage. Decrypting with the old password proves it. The recovered plaintext is encrypted with
 * the new password and written to both the database and the backup file.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brineria.punchmemo.crypto.PasswordCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class PasswordChangeActivity extends Activity {

	private EditText passwordInput;
	private EditText oldPasswordInput;
	private EditText confirmInput;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Counts failed decryptions of the old password; it is reset to zero in onCreate and only ever
	 * incremented.
	 */
	int wrongAttempts;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This default is replaced by RESULT_OK only after a successful change.
		setResult(RESULT_CANCELED, new Intent());
		
		wrongAttempts = 0;

		setContentView(R.layout.password_change_popup);

		oldPasswordInput = (EditText) findViewById(R.id.edit_old_password);
		passwordInput = (EditText) findViewById(R.id.edit_password_input);
		confirmInput = (EditText) findViewById(R.id.edit_password_confirm);
		okButton = (Button) findViewById(R.id.button_ok);
		cancelButton = (Button) findViewById(R.id.button_cancel);

		okButton.setOnClickListener(new PasswordChangeClickListener(this));
		cancelButton.setOnClickListener(new PasswordChangeCancelListener(this));
	}
	
	final boolean changePassword() {
		
		boolean success = false;
		
		String strOld = oldPasswordInput.getText().toString();
		String strNew = passwordInput.getText().toString();
		String strConfirm = confirmInput.getText().toString();
		
		// Each field is tested for blank, then for fewer than four characters, in the order old,
		// new, confirm, and only the first failure is flagged; e.g. an old password "abc" gets the
		// short error even when the new field is empty.
		if (strOld == null || strOld.length() == 0) {
			oldPasswordInput.setError(getResources().getText(R.string.error_password_blank));
			success = false;
		} else if (strOld.length() < 4) {
			oldPasswordInput.setError(getResources().getText(R.string.error_password_short));
			success = false;
		} else if (strNew == null || strNew.length() == 0) {
			passwordInput.setError(getResources().getText(R.string.error_password_blank));
			success = false;
		} else if (strNew.length() < 4) {
			passwordInput.setError(getResources().getText(R.string.error_password_short));
			success = false;
		} else if (strConfirm == null || strConfirm.length() == 0) {
			confirmInput.setError(getResources().getText(R.string.error_password_blank));
			success = false;
		} else if (strConfirm.length() < 4) {
			confirmInput.setError(getResources().getText(R.string.error_password_short));
			success = false;
		} else {
			
			// Alphanumeric checks run only after all three fields pass the length rules.
			if (!FileNameUtil.isAlphanumeric(strOld)) {
				oldPasswordInput.setError(getResources().getText(R.string.error_password_notalpha));
				success = false;

			} else if (!FileNameUtil.isAlphanumeric(strNew)) {
				passwordInput.setError(getResources().getText(R.string.error_password_notalpha));
				success = false;

			} else if (!FileNameUtil.isAlphanumeric(strConfirm)) {
				confirmInput.setError(getResources().getText(R.string.error_password_notalpha));
				success = false;
				
			} else if (!strNew.equals(strConfirm)) {
				confirmInput.setError(getResources().getText(R.string.error_password_notmatch));
				success = false;
				
			} else if (strNew.equals(strOld)) {
				passwordInput.setError(getResources().getText(R.string.error_password_same));
				success = false;
				
			} else {
				MemoApplication application = (MemoApplication) getApplication();
				String encrypted = application.getDatabase().getEncryptedPassword();
				
				// if no encrypted password is found
				if (encrypted == null || encrypted.length() == 0) {
					
					// try to recover from the backup file
					try {					
						// The encrypted value is read from the backup file's first line, in the
						// same form written below.
						File propsFile = new File(getFilesDir(), "encrypted.backup");
						if (propsFile.exists()) {
							BufferedReader reader = new BufferedReader(new FileReader(propsFile));
							encrypted = reader.readLine();
							reader.close();					
						}
					} catch (Exception e) {
						e.printStackTrace();
					}		
				
					// When neither the database nor the backup has a value, the method reports
					// success without checking the old password.
					if (encrypted == null || encrypted.length() == 0) {
						Toast.makeText(this, getResources().getString(R.string.msg_password_corrupted), Toast.LENGTH_SHORT).show();
						// no stored password to check against
						return true;
					}
					// A value recovered from the backup is copied back into the database before it
					// is used.
					application.getDatabase().updateEncryptedPassword(encrypted);
				}
					
				// Both keys come from the same FileNameUtil call on the typed text, so old and new
				// keys are built alike.
				String key16 = FileNameUtil.padOrTruncate16(strOld);
				PasswordCipher cipher = new PasswordCipher(key16);
				String password = cipher.decrypt(encrypted);

				// if the password is wrong
				if (password == null) {
					oldPasswordInput.setText("");
					oldPasswordInput.setError(getResources().getText(R.string.error_password_invalid));
					oldPasswordInput.requestFocus();
					wrongAttempts++;
					success = false;
					
				// the old password is valid
				} else {
					
					// The same master key is stored again under the new password, so memos
					// locked with it still open.
					key16 = FileNameUtil.padOrTruncate16(strNew);
					cipher = new PasswordCipher(key16);
					encrypted = cipher.encrypt(password);
									
					// The database is written first, then the backup; a failure on the backup is
					// only logged and leaves the database updated.
					application.getDatabase().updateEncryptedPassword(encrypted);
					try {
						FileOutputStream fos = openFileOutput("encrypted.backup", Context.MODE_PRIVATE);
						try {
							// No newline is written, so readLine later returns the whole value.
							fos.write(encrypted.getBytes());
						}
						finally {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					setResult(RESULT_OK, new Intent());
					success = true;
				}
			}
		}
		
		return success;
	}
}
