/*
 * Asks for the memo password and checks it by decrypting the stored encrypted value with a key
 * made from the typed text, then hands the decrypted value on. The launching intent's action picks
 * the path. The three widget actions carry ids in the data path and, on success, start
 * MemoEditActivity or MemoListActivity with the decrypted value. Any other action reads flags and
 * ids from extras and, on success, returns them with the decrypted value as a RESULT_OK result.
 * onCreate parses the request and shows a matching summary, and checkPassword validates the entry,
 * decrypts and acts on the outcome.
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

/**
 * 사용자로부터 패스워드를 입력 받습니다.
 */
public class PasswordInputForWidgetActivity extends Activity
{
	private TextView summaryText;
	private EditText passwordInput;			// 사용자 입력: 패스워드
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Counts wrong passwords for this activity instance: reset in onCreate and raised by
	 * checkPassword each time decryption fails.
	 */
	int failCount;
	
	// 입력받게 된 이유
	private boolean viewWidgetMemo;			// 위젯에서 메모 보기를 위해
	private boolean addListWidgetMemo;		// 위젯에서 메모 추가를 위해
	private boolean newWidgetMemo;			// 위젯에서 새 메모 추가를 위해
	private boolean forDelete;				// 메모 삭제 위해
	private boolean forDeleteFolder;		// 폴더 삭제 위해 
	private boolean forMoveFolder;			// 폴더로 이동 위해
	private boolean forMoveToGoogle;		// 구글캘린더로 보내기 위해
	/**
	 * Set only from the "for_export" extra; its only effect in this class is the summary text.
	 */
	private boolean forExport;
	
	/**
	 * For the widget actions, widgetId, attachType and the ids come from the data path; otherwise
	 * listPos, memoId, folderId and requestCode come from extras and are echoed back unchanged in
	 * the OK result.
	 */
	private int widgetId, attachType, listPos, requestCode;
	private long memoId, folderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		failCount = 0;
		viewWidgetMemo = false;
		addListWidgetMemo = false;
		newWidgetMemo = false;
		
		Intent intent = getIntent();
		String action = intent.getAction();
		if("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO".equals(action))
		{
			viewWidgetMemo = true;
			
			Uri uri = intent.getData();
			List<String> segs = uri.getPathSegments();
			if(segs.size() != 2) {
				finish();
				return;
			}
			widgetId = Integer.parseInt(segs.get(0));
			memoId = Long.parseLong(segs.get(1));
		}
		else if("com.brineria.punchmemo.action.ADD_LISTWIDGET_MEMO".equals(action))
		{
			addListWidgetMemo = true;
			setTitle(R.string.title_password_add_to_locked);
			
			Uri uri = intent.getData();
			List<String> segs = uri.getPathSegments();
			if(segs.size() != 2) {
				finish();
				return;
			}
			// Here the first segment is the attach type and the second the folder id.
			attachType = Integer.parseInt(segs.get(0));
			folderId = Long.parseLong(segs.get(1));
		}
		else if("com.brineria.punchmemo.action.NEW_WIDGET_MEMO".equals(action))
		{
			newWidgetMemo = true;
			setTitle(R.string.title_password_add_to_locked);
			
			Uri uri = intent.getData();
			List<String> segs = uri.getPathSegments();
			if(segs.size() != 2) {
				finish();
				return;
			}
			// Widget id first, then the folder the new memo goes into.
			widgetId = Integer.parseInt(segs.get(0));
			folderId = Long.parseLong(segs.get(1));
		}
		else
		{
			// Any other action, or none, takes its request from extras; missing extras leave the
			// flags false, the positions and ids -1 and the request code 0.
			forExport = intent.getBooleanExtra("for_export", false);
			forDelete = intent.getBooleanExtra("for_delete", false);
			forDeleteFolder = intent.getBooleanExtra("for_delete_folder", false);
			forMoveFolder = intent.getBooleanExtra("for_move_folder", false);
			forMoveToGoogle = intent.getBooleanExtra("for_move_to_google", false);
			listPos = intent.getIntExtra("list_pos", -1);
			memoId = intent.getLongExtra("memo_id", -1);
			folderId = intent.getLongExtra("folder_id", -1);
			requestCode = intent.getIntExtra("request_code", 0);
		}
		
		// Preset so that Back, Cancel or a failed check all return RESULT_CANCELED; only the
		// extras path replaces it, on success.
		setResult(RESULT_CANCELED, new Intent());
		
		// 레이아웃 초기화 
		setContentView(R.layout.password_input_popup);
		
		summaryText = (TextView) findViewById(R.id.text_input_summary);
		passwordInput = (EditText) findViewById(R.id.edit_password_input); 
		okButton = (Button) findViewById(R.id.button_ok);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		
		// Only the first flag that is set picks the summary; the widget actions keep the layout's
		// own text.
		if(forDelete) {
			summaryText.setText(getResources().getString(R.string.summary_password_for_delete));
		}
		else if(forDeleteFolder) {
			String summary = String.format(getResources().getString(R.string.summary_password_for_delete_folder), 
					FileNameUtil.getDefaultFolderName(this));
			summaryText.setText(summary);
		}
		else if(forMoveFolder) {
			summaryText.setText(getResources().getString(R.string.summary_password_for_move_folder));
		}
		else if(forMoveToGoogle) {
			summaryText.setText(getResources().getString(R.string.common_msg_google_no_lock));
		}
		else if(forExport) {
			summaryText.setText(getResources().getString(R.string.summary_password_for_export));
		}
		
		// 버튼 초기화 
		okButton.setOnClickListener(new PasswordInputForWidgetOkListener(this));
		cancelButton.setOnClickListener(new PasswordInputForWidgetCancelListener(this));
	}

	/**
	 * Returns false when the entry is blank, shorter than 4, not alphanumeric or fails to decrypt,
	 * with an error on the field. It returns true after a successful decryption, and also when no
	 * encrypted value exists in the database or the backup file; in that case it only shows a
	 * toast and starts nothing or sets no result.
	 */
	final boolean checkPassword()
	{
		boolean result = true;
		String password = passwordInput.getText().toString();
		
		if(password == null || password.length() == 0)
		{
			passwordInput.setError(getResources().getText(R.string.error_password_blank));
			result = false;
		}
		else if(password.length() < 4)
		{
			passwordInput.setError(getResources().getText(R.string.error_password_short));
			result = false;
		}
		else if(!FileNameUtil.isAlphanumeric(password))
		{
			passwordInput.setError(getResources().getText(R.string.error_password_notalpha));
			result = false;
		}
		else
		{
			MemoApplication application = (MemoApplication) getApplication();
			String encPassword = application.getDatabase().getEncryptedPassword();
			
			// The backup is the first line of "encrypted.backup" in the app's private files, the
			// file PasswordRegisterActivity writes; a read error is only printed and leaves the
			// value empty.
			if(encPassword == null || encPassword.length() == 0) {			// 저장된 값이 없으면 백업 파일 이용하여 로딩함. 
				BufferedReader reader = null;
				try {
					File pwfile = new File(getFilesDir(), "encrypted.backup");
					if(pwfile.exists()) {
						reader = new BufferedReader(new FileReader(pwfile));
						encPassword = reader.readLine();
						reader.close();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
				if(encPassword == null || encPassword.length() == 0) {		// back file이 없다면... 할 수 없음. 
					Toast.makeText(this, getResources().getString(R.string.msg_password_corrupted), Toast.LENGTH_SHORT).show();
					return true;
				}
				else {
					// Copies the value back into the database so later checks find it without the
					// file.
					application.getDatabase().updateEncryptedPassword(encPassword);
				}
			}
			
			// The key is the typed text brought to 16 characters by padOrTruncate16; a null
			// decryption result is taken as a wrong password.
			String code = FileNameUtil.padOrTruncate16(password);
			PasswordCipher cipher = new PasswordCipher(code);
			String decPassword = cipher.decrypt(encPassword);
			
			if(decPassword != null)
			{
				if(viewWidgetMemo){
					Intent i = new Intent(this, MemoEditActivity.class);
					i.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
					// Path is widget id, memo id, three zero segments, then the decrypted value as
					// the sixth segment.
					i.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + memoId + "/0/0/0/" + decPassword));
					startActivity(i);
				}
				else if(addListWidgetMemo){
					Intent i = new Intent(this, MemoListActivity.class);
					i.setAction("com.brineria.punchmemo.action.ADD_LOCKED_MEMO");
					i.putExtra("attach_type", attachType);
					i.putExtra("folder_id", folderId);
					i.putExtra("password", decPassword);
					startActivity(i);
				}
				else if(newWidgetMemo){
					Intent i = new Intent(this, MemoEditActivity.class);
					i.setAction("com.brineria.punchmemo.action.NEW_WIDGET_MEMO");
					// Path is widget id, folder id, then the decrypted value.
					i.setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + folderId + "/" + decPassword));
					startActivity(i);
				}
				else {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("list_pos", listPos);
					resultIntent.putExtra("memo_id", memoId);
					resultIntent.putExtra("folder_id", folderId);
					resultIntent.putExtra("request_code", requestCode);
					resultIntent.putExtra("password", decPassword);
					// The activity is not finished here; the result only replaces the preset
					// cancel.
					setResult(RESULT_OK, resultIntent);
				}
			}
			else
			{
				// Clears the field so the next attempt starts empty.
				passwordInput.setText("");
				passwordInput.setError(getResources().getText(R.string.error_password_invalid));
				result = false;
				failCount++;
			}
		}
		
		return result;
	}

}
