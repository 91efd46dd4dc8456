/*
 * Registers a new password. Both fields are validated; then a random 16-character string is made
 * and encrypted with a key derived from the typed password. The ciphertext goes into the database
 * and into the private file "encrypted.backup". The plain random string is returned as the
 * "password" extra with list_pos and memo_id. Decryption with the right password therefore later
 * yields this random string, not the typed text.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.brineria.punchmemo.crypto.PasswordCipher;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 사용자로부터 패스워드를 등록 받습니다. 
 */
public class PasswordRegisterActivity extends Activity
{
	private EditText newPasswordInput;		// 사용자 입력: 신규 패스워드
	private EditText confirmPasswordInput;	// 사용자 입력: 패스워드 확인
	private Button okButton;
	private Button cancelButton;
	
	private int listPos;
	private long memoId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		listPos = intent.getIntExtra("list_pos", -1);
		memoId = intent.getLongExtra("memo_id", -1);
		
		// Preset so that leaving without a valid registration reports RESULT_CANCELED.
		setResult(RESULT_CANCELED, new Intent());
		
		// 레이아웃 초기화 
		setContentView(R.layout.password_register_popup);
		
		newPasswordInput = (EditText) findViewById(R.id.edit_password_input); 
		confirmPasswordInput = (EditText) findViewById(R.id.edit_password_confirm);
		okButton = (Button) findViewById(R.id.button_ok);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		
		// 버튼 초기화 
		okButton.setOnClickListener(new PasswordRegisterSaveListener(this));
		cancelButton.setOnClickListener(new PasswordRegisterCancelListener(this));
	}

	/**
	 * Checks run in order and stop at the first failure, which marks only the field concerned;
	 * returns false then, true once both values are saved.
	 */
	final boolean registerPassword()
	{
		boolean result = true;
		String password1 = newPasswordInput.getText().toString();
		String password2 = confirmPasswordInput.getText().toString();
		
		if(password1 == null || password1.length() == 0) 
		{
			newPasswordInput.setError(getResources().getText(R.string.error_password_blank));
			result = false;
		}
		else if(password1.length() < 4) 
		{
			newPasswordInput.setError(getResources().getText(R.string.error_password_short));
			result = false;
		}
		else if(password2 == null || password2.length() == 0) 
		{
			confirmPasswordInput.setError(getResources().getText(R.string.error_password_blank));
			result = false;
		}
		else if(password2.length() < 4) 
		{
			confirmPasswordInput.setError(getResources().getText(R.string.error_password_short));
			result = false;
		}
		else if(!FileNameUtil.isAlphanumeric(password1))
		{
			newPasswordInput.setError(getResources().getText(R.string.error_password_notalpha));
			result = false;
		}
		else if(!FileNameUtil.isAlphanumeric(password2))
		{
			confirmPasswordInput.setError(getResources().getText(R.string.error_password_notalpha));
			result = false;
		}
		else if(!password1.equals(password2)) 
		{
			confirmPasswordInput.setError(getResources().getText(R.string.error_password_notmatch));
			result = false;
		}
		else 
		{
			SecureRandom random = new SecureRandom();
			// 130 random bits print as up to 26 base-32 digits (0-9, a-v); the first 16 become the
			// secret.
			String randomString = new BigInteger(130, random).toString(32).substring(0, 16);
			
			String code = FileNameUtil.padOrTruncate16(password1);
			PasswordCipher cipher = new PasswordCipher(code);
			String encPassword = cipher.encrypt(randomString);
			
			MemoApplication application = (MemoApplication) getApplication();
	    	application.getDatabase().updateEncryptedPassword(encPassword);
	    	
	    	try {
				// Backup read by PasswordInputForWidgetActivity when the database copy is empty; a
				// write failure is only printed and the database copy stays set.
				FileOutputStream fos = openFileOutput("encrypted.backup", Context.MODE_PRIVATE);
				try {
					fos.write(encPassword.getBytes());
				}
				finally {
					fos.close();
				}
			}
	    	catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	Intent i = new Intent();
	    	i.putExtra("list_pos", listPos);
	    	i.putExtra("memo_id", memoId);
	    	// The random secret, not the typed password, is what callers receive.
	    	i.putExtra("password", randomString);
	    	setResult(RESULT_OK, i);
		}
		
		return result;
	}

}
