/*
 * Exports a list of memos in the background, chosen by the controller's mode: mode 0 writes one
 * text file per memo inside a new timestamped folder, and mode 1 writes a single CSV file. The
 * ExportTaskController holder supplies the memos, the database path, the progress dialog, the
 * handler and the cancelled flag, which the loops check before each memo. Each outcome goes to the
 * holder's handler as message 0, 1 or 2, and the background result is 1 only on success.
 * onPostExecute clears the holder's task reference.
 */
package com.brineria.punchmemo;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;

import com.brineria.punchmemo.csv.CsvWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class MemoExportTask extends AsyncTask
{
	private ExportTaskController holder;
	
	MemoExportTask(ExportTaskController holder)
	{
		this.holder = holder;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		// params must be a String[] whose first entry is the export directory. Any mode other than
		// 0 or 1 returns 0 without sending a handler message.
		String exportPath = ((String[]) params)[0];
		Integer result = Integer.valueOf(0);
		
		if (holder.mode == 0)	// 텍스트 파일로 내보내기
		{
			result = exportToFolder(exportPath, holder.includeAttachments);
		}
		else if (holder.mode == 1)	// CSV 파일로 내보내기
		{
			result = exportToCsv(exportPath);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		holder.task = null;
	}
	
	@Override
	protected void onProgressUpdate(Object[] values)
	{
		// Runs on the UI thread; the first value is the memo index published by the export loops.
		Integer[] integers = (Integer[]) values;
		
		holder.progressDialog.setProgress(integers[0].intValue());
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	// 핸들러 메시지: 0 = 실패, 1 = 성공, 2 = 취소
	private Integer exportToFolder(String exportPath, boolean includeAttachments)
	{
		int memoCount = holder.memos.size();
		
		// The max is the memo count, while published values are zero-based indexes; with 4 memos
		// the max is 4 and the last progress value is 3.
		holder.progressDialog.setMax(memoCount);
		
		File destDir = new File(exportPath);
		
		// 폴더가 없으면 생성
		if ( (destDir.exists() == false) && (destDir.mkdir() == false))
		{
			// 폴더 생성 실패
			holder.handler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		// count is the clash suffix. The first attempt uses the bare timestamp, the second appends
		// _1, then _2, and the time is formatted again on each attempt.
		int count = 0;
		File newDir = null;
		
		// 백업 폴더를 생성: yyyyMMdd_HHmmss 형태, 폴더가 이미 존재하면 번호를 붙인다
		while (true)
		{
			// 백업 폴더를 생성할 수 없는 경우
			if (count > 1000)
			{
				// Once count reaches 1001 (the folder named with _1000 also taken), the export
				// stops with message 0.
				holder.handler.sendEmptyMessage(0);
				
				return Integer.valueOf(0);
			}
			
			// 백업 폴더 이름: yyyyMMdd_HHmmss
			Date date = new Date(System.currentTimeMillis());
			// A new formatter on each pass means the timestamp can advance between attempts. It
			// uses the default locale and time zone.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentTime = dateFormatter.format(date);
			
			// 카운트가 0보다 크면..
			if (count > 0)
			{
				currentTime += "_" + count;	// yyyyMMdd_HHmmss_<count>
			}
			
			newDir = new File(destDir, currentTime);
			
			count++;
			
			// 백업 폴더 이름이 정해졌으면 탈출
			if (newDir.exists() == false)
			{
				break;
			}
		}
		
		// 백업 폴더 생성할 수 없으면..
		if (newDir.mkdir() == false)
		{
			holder.handler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		// The database comes from the application object. If it is null nothing is written, but
		// the timestamped folder already made stays in place.
		MemoApplication app = (MemoApplication) (holder.context.getApplicationContext());
		MemoDatabase database = app.getDatabase();
		
		if (database == null)
		{
			holder.handler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		// Cancellation is checked before each memo, so files already written stay on disk and
		// message 2 is sent.
		for (int i = 0; i < memoCount; i++)
		{
			// 사용자가 취소한 경우
			if (holder.cancelled)
			{
				holder.handler.sendEmptyMessage(2);
				
				return Integer.valueOf(0);
			}
			
			// Each list entry supplies only an id. The full memo is read again from the database
			// under holder.path, and a null read is skipped but still counted in progress.
			MemoItem memoInfo = (MemoItem) holder.memos.get(i);
			
			// 메모 읽어들이기
			MemoItem memo = database.getMemo(memoInfo.id, holder.path);
			
			if (memo != null)
			{
				String msg = "MemoExport: id =" + memo.id + ", title = " + memo.title + ", content = " + memo.content;
				
				// 저장할 파일 이름을 정할 때까지
				int count2 = 0;
				File newFile = null;
				
				while (true)
				{
					// 파일 이름을 정할 수 없는 경우
					if (count2 > 1000)
					{
						holder.handler.sendEmptyMessage(0);
						
						return Integer.valueOf(0);
					}
					
					// 일단 기본 파일 이름: 메모 제목
					String fileName = memo.title;
					
					if ( (memo.title == null) || (memo.title.length() == 0))
					{
						fileName = holder.context.getResources().getString(R.string.list_item_no_title);
					}
					
					if (count2 == 0)
					{
						fileName = sanitizeName(fileName);	// 파일 네임 수정: 금지된 글자들 처리
					}
					else
					{
						fileName = sanitizeName(fileName) + "_" + count2;	// 파일 네임 수정: 금지된 글자들 처리
					}
					
					// 그룹별로 서브폴더 만들어서 생성
					if (includeAttachments)
					{
						// With includeAttachments set, each memo goes into a subfolder named after
						// its folder, which is created on first use and reused afterwards.
						String folderName = sanitizeName(database.getFolder(memo.folderId).name);	// 파일 네임 수정: 금지된 글자들 처리
						
						File dirForFolder = new File(newDir, folderName);
						
						if ((dirForFolder.exists() == false) && (dirForFolder.mkdir() == false))
						{
							holder.handler.sendEmptyMessage(0);
							
							return Integer.valueOf(0);
						}
						
						newFile = new File(dirForFolder, fileName + ".txt");
					}
					else
					{
						newFile = new File(newDir, fileName + ".txt");
					}
					
					count2++;
					
					// 파일 이름이 정해졌으면 탈출
					if (newFile.exists() == false)
					{
						break;
					}
				}
				
				try
				{
					// The writer's encoding comes from ExportTaskController for the current
					// configuration locale.
					FileOutputStream fos = new FileOutputStream(newFile);
					Configuration config = holder.context.getResources().getConfiguration();
					Locale locale = config.locale;
					String encoding = ExportTaskController.getExportCharset(holder.context, locale);
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, encoding));
					String lineSep = System.getProperty("line.separator");
					String content = "";
					
					// 메모 내용 복원 준비
					if ((memo.content != null) && (memo.content.length() != 0))
					{
						String tmp = memo.content.replace(lineSep, "\r\n");	// CR-LF로 변환
						
						content = tmp;
					}
					else
					{
						// Empty content is written as the no-content string, so an exported file
						// always has some text.
						content = holder.context.getResources().getString(R.string.list_item_no_content);
					}
					
					// 메모 내용 복원
					writer.write(content);
					
					writer.close();
					
					fos.close();
					
					// 저장한 파일의 last modified time을 원래 메모의 modified time으로 설정
					newFile.setLastModified(memo.modifiedTime);
				}
				catch (Exception e)
				{
					// Any write error ends the whole export with message 0, and files written
					// before it remain.
					Log.e("PunchMemo", "Could not export memo", e);
					
					holder.handler.sendEmptyMessage(0);
					
					return Integer.valueOf(0);
				}
			}
			
			publishProgress(new Integer[] {i});
		}
		
		holder.handler.sendEmptyMessage(1);
		
		return Integer.valueOf(1);
	}
	
	/**
	 * Makes a title usable as a file name. Null or empty becomes the no-title string, the system
	 * line separator and tabs become spaces, and each of \ / : * ? < > | " becomes an underscore;
	 * for example a:b/c gives a_b_c.
	 */
	private String sanitizeName(String fileName)
	{
		if ((fileName == null) || (fileName.length() == 0))
		{
			fileName =  holder.context.getResources().getString(R.string.list_item_no_title);
		}
		
		// Line separator를 스페이스로 수정
		String lineSep = System.getProperty("line.separator");
		
		fileName = fileName.replace(lineSep, " ");
		
		// tab을 스페이스로 수정
		fileName = fileName.replace('\t', ' ');
		
		// 금지된 글자들 수정
		fileName = fileName.replace('\\', '_');
		fileName = fileName.replace('/', '_');
		fileName = fileName.replace(':', '_');
		fileName = fileName.replace('*', '_');
		fileName = fileName.replace('?', '_');
		fileName = fileName.replace('<', '_');
		fileName = fileName.replace('>', '_');
		fileName = fileName.replace('|', '_');
		fileName = fileName.replace('"', '_');
		
		return fileName;
	}
	
	/**
	 * Writes every memo as one two-field record, title then content, into a new MEMO_ timestamped
	 * .csv file in exportPath. It uses the same clash suffixes and 1000 limit as the text export.
	 */
	private Integer exportToCsv(String exportPath)
	{
		int memoCount = holder.memos.size();
		
		holder.progressDialog.setMax(memoCount);
		
		File destDir = new File(exportPath);
		
		// 폴더가 없으면 생성
		if ( (destDir.exists() == false) && (destDir.mkdir() == false))
		{
			// 폴더 생성 실패
			holder.handler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		MemoApplication app = (MemoApplication) (holder.context.getApplicationContext());
		MemoDatabase database = app.getDatabase();
		
		if (database == null)
		{
			holder.handler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		int count = 0;
		
		try
		{
			File newFile = null;
			
			// 백업 파일을 생성: "MEMO_yyyyMMdd_HHmmss.csv" 형태, 파일이 이미 존재하면 번호를 붙인다
			while (true)
			{
				// 파일 이름 생성할 수 없는 경우
				if (count > 1000)
				{
					holder.handler.sendEmptyMessage(0);
					
					return Integer.valueOf(0);
				}
				
				// 이름: MEMO_yyyyMMdd_HHmmss
				Date date = new Date(System.currentTimeMillis());
				// The quotes make MEMO literal in the pattern. A clash suffix goes before .csv, as
				// in MEMO_<time>_1.csv.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("'MEMO'_yyyyMMdd_HHmmss");
				String currentTime = dateFormatter.format(date);
				
				// 카운트가 0보다 크면..
				if (count > 0)
				{
					currentTime += "_" + count;	// MEMO_yyyyMMdd_HHmmss_<count>
				}
				
				currentTime += ".csv";
				newFile = new File(destDir, currentTime);
				
				count++;
				
				// 파일 이름이 정해졌으면 탈출
				if (newFile.exists() == false)
				{
					break;
				}
			}
			
			FileOutputStream fos = new FileOutputStream(newFile);
			Configuration config = holder.context.getResources().getConfiguration();
			Locale locale = config.locale;
			String encoding = ExportTaskController.getExportCharset(holder.context, locale);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, encoding));
			// CsvWriter writes through the buffered writer, so the closes run csvWriter, then
			// writer, then fos.
			CsvWriter csvWriter = new CsvWriter(writer, (byte) 0);
			String lineSep = System.getProperty("line.separator");
			String title = "";
			String content = "";
			
			for (int i = 0; i < memoCount; i++)
			{
				// 사용자가 취소한 경우
				if (holder.cancelled)
				{
					// On cancel the CSV is closed with the records written so far, leaving a
					// partial file, and message 2 is sent.
					csvWriter.close();
					
					writer.close();
					
					fos.close();
					
					holder.handler.sendEmptyMessage(2);
					
					return Integer.valueOf(0);
				}
				
				MemoItem memoInfo = (MemoItem) holder.memos.get(i);
				MemoItem memo = database.getMemo(memoInfo.id, holder.path);	// 메모 읽어들이기
				
				// A memo missing from the database adds no record but still advances progress.
				if (memo == null)
				{
					publishProgress(new Integer[] {i});
				}
				else
				{
					// 메모 내용 복원 준비
					if ((memo.content != null) && (memo.content.length() != 0))
					{
						String tmp = memo.content.replace(lineSep, "\r\n");	// CR-LF로 변환
						
						content = tmp;
					}
					else
					{
						content = holder.context.getResources().getString(R.string.list_item_no_content);
					}
					
					// 메모 제목
					title = memo.title;
					
					if ( (memo.title == null) || (memo.title.length() == 0))
					{
						title = holder.context.getResources().getString(R.string.list_item_no_title);
					}
					
					// 한 레코드 출력: 제목 필드, 메모 필드
					String[] fields = new String[2];
					
					fields[0] = title;
					fields[1] = content;
					
					// Each record holds the title then the content, with the content's line
					// separators already turned into CR-LF.
					csvWriter.writeRecord(fields);
					
					publishProgress(new Integer[] {i});
				}
			}
			
			csvWriter.close();
			
			writer.close();
			
			fos.close();
		}
		catch (Exception e)
		{
			// Any error while opening or writing the file ends the export with message 0.
			Log.e("PunchMemo", "Could not export memo", e);
			
			holder.handler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		holder.handler.sendEmptyMessage(1);
		
		return Integer.valueOf(1);
	}
}
