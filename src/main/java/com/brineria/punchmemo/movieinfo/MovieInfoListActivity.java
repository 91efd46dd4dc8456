package com.brineria.punchmemo.movieinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.punchmemo.MemoApplication;
import com.brineria.punchmemo.FileNameUtil;
import com.brineria.punchmemo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 영화, 도서 검색 액티비티. 
 * 검색 API를 통해 검색한 결과 목록을 출력한다.
 * 항목을 선택하면 그 정보를 저장하고 결과로 돌려준다.
 * 포스터(또는 표지) 이미지는 별도의 폴더에 파일로 저장되며 그 경로만 기록한다.
 */
public class MovieInfoListActivity extends Activity {
	
	// 인텐트로 넘어온 거 저장할 필드.
	
	public static final String KEY_INFO_TYPE = "info_type";
	
    public static final int MOVIE = 0; 
    public static final int BOOK = 1;
	
	int infoType;		// 0: movie, 1: book.
	
	// 멤버 필드
	
	MemoApplication application;
	private SharedPreferences preferences;
	
	int textSize;
	
	NaverMovieSearch movieApi;		// 영화 유틸리티 객체.
	NaverBookSearch bookApi;		// 도서 유틸리티 객체.
	
	/**
	 * The search tasks write this on their background thread and read it back in onPostExecute, so
	 * it only holds the latest page.
	 */
	ArrayList searchResults;	// 검색 결과 저장. null은 검색 실패를 의미.
	/**
	 * This is the same list object the adapter shows. A follow-up page is appended to it in place.
	 */
	ArrayList currentItems;		// 현재 보여주고 있는 결과 아이템들.
	ArrayList pendingItems;
	ArrayList spareItems;
	
	// 위젯 리소스
	
	private TextView titleText;
	private Button closeButton;
	EditText searchInput;
	private Button searchButton;
	
	TextView emptyText;
	ListView listView;
	
	// 어댑터
	
	MovieInfoAdapter adapter = null;
	
	// 진행 대화상자.
	
	ProgressDialog progressDialog;
	
	// 포스터 로딩.
	
	int posterIndex = 0;		// 포스터 로딩시 상태 값.
	/**
	 * Non-null while a query is in flight. PosterLoadTask skips list refreshes while it is set.
	 */
	AsyncTask searchTask;
	/**
	 * Each poster task clears this when it finishes or is cancelled.
	 */
	AsyncTask posterTask;
	
	// 상태 플래그
	
	boolean destroyed = false;
	/**
	 * Once set, poster tasks stop loading and chaining, and posterIndex becomes -1.
	 */
	boolean cancelRequested = false;
	
	/** 액티비티가 시작될 때 최초 호출된다. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
        super.onCreate(savedInstanceState);

		// 멤버 변수 초기화
		
		application = (MemoApplication)getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		progressDialog = null;
		
		// 부모한테 전달할 결과 초기화.
		
        Intent result = new Intent();
		// Start with a canceled result so that closing or backing out returns RESULT_CANCELED.
		// Only ItemClickListener replaces it with RESULT_OK.
		setResult(RESULT_CANCELED, result);

		// 인텐트에 설정된 요청 값 확인.
		
		infoType = getIntent().getIntExtra(KEY_INFO_TYPE, 0);
		
		// The size is stored as a string and must parse as an integer. "0" means use the integer
		// in custom_list_text_size, which defaults to 18.
		textSize = Integer.parseInt(preferences.getString("list_text_size", "18"));
		if (textSize == 0) {
			textSize = preferences.getInt("custom_list_text_size", 18);
		}
		
		movieApi = new NaverMovieSearch(NAVER_OPENAPI_KEY);
		bookApi = new NaverBookSearch(NAVER_OPENAPI_KEY);
		
		destroyed = false;
		cancelRequested = false;
		
		// 액티비티 레이아웃 설정.
		
        setContentView(R.layout.movieinfo_list);
        titleText = (TextView)findViewById(R.id.text_titlebar);
        if (infoType == MOVIE) {
        	titleText.setText(R.string.movieinfo_list_title);
        } else if (infoType == BOOK) {
        	titleText.setText(R.string.bookinfo_list_title);
        }
        closeButton = (Button)findViewById(R.id.title_button_close);
        closeButton.setOnClickListener(closeListener);
        searchInput = (EditText)findViewById(R.id.edit_search_movie);
        if (infoType == MOVIE) {
        	searchInput.setHint(R.string.movieinfo_label_search_hint);
        } else if (infoType == BOOK) {
        	searchInput.setHint(R.string.bookinfo_label_search_hint);
        }
        final EditText input = searchInput;
        // The keyboard request runs 300 ms later through the handler, not during onCreate.
        new Handler().postDelayed(new ShowKeyboardTask(this, input), 300);
        searchButton = (Button)findViewById(R.id.button_search);
        searchButton.setOnClickListener(searchListener);
        emptyText = (TextView)findViewById(R.id.text_empty);
        if (infoType == MOVIE) {
        	emptyText.setText(R.string.movieinfo_msg_empty);
        } else if (infoType == BOOK) {
        	emptyText.setText(R.string.bookinfo_msg_empty);
        }
        listView = (ListView)findViewById(R.id.list_movieinfo);
        listView.setOnItemClickListener(itemClickListener);
    
	}

	/** 액티비티 인스턴스를 파기하기 직전에 호출된다. */
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// Any poster task still running sees this and starts no follow-up task.
		destroyed = true;
		
		// Recycle every loaded bitmap and reset posterLoaded with it, so getView never draws a
		// recycled bitmap. getItem returns null for the load-more row, hence the null check.
		if (adapter != null) {
			int count = adapter.getCount();
			for (int index = 0; index < count; index++) {
				InfoItem item = (InfoItem)adapter.getItem(index);
				if (item != null) {
					if (item.poster != null) {
						item.posterLoaded = false;
						item.poster.recycle();
						item.poster = null;
					}
				}
			}
		}
		
	}

	// 미리 정의된 콜백 함수들.
	
	/**
	 * 디바이스 설정이 변경될 때 호출됩니다.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 영화 포스터를 별도의 파일로 저장합니다. 
	 * @param poster	저장할 포스터 이미지.
	 * @return 저장된 이미지 파일의 URI. 실패하면 빈 문자열.
	 */
	final String saveMoviePoster(Bitmap poster) {
		
		// 이미지를 저장할 폴더를 준비한다.
		
		File posterFile = new File(FileNameUtil.getSaveFolder(preferences), "OnePunchNotes/moviePoster");
		// The mkdirs result is not checked. If the folder cannot be made, the FileOutputStream
		// below throws and the method returns "".
		if (!posterFile.exists()) {
			posterFile.mkdirs();
		}
		
		// 미디어 스캔에 노출되지 않도록 nomedia 파일을 추가한다.
		File noMedia = new File(posterFile, ".nomedia");
		// A failure to create .nomedia is only printed; the image is still saved.
		try {
			if (!noMedia.exists()) {
				noMedia.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 그림파일을 저장한다.
		
		Date date = new Date(System.currentTimeMillis());
		// The quoted word is a literal prefix. The time has one-second resolution, so two saves in
		// the same second get the same file name.
		SimpleDateFormat simpleFormat = new SimpleDateFormat("'MOVIEPOSTER'_yyyyMMdd_HHmmss");
		
		String fileName = simpleFormat.format(date) + ".jpg";
		File poserFile = new File(posterFile, fileName);
		
		try {
			// Any exception while opening or writing is logged and yields "".
			FileOutputStream fos = new FileOutputStream(poserFile);
			poster.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			FileNameUtil.logError("LOG_TAG", "Exception: " + e.toString());
			return "";
		}
		
		String url = Uri.fromFile(poserFile).toString();
		return url;
		
	}

	/**
     * 책 이미지를 별도의 파일로 저장합니다. 
     * @param poster   저장할 책 이미지.
     * @return 저장된 이미지 파일의 URI. 실패하면 빈 문자열.
     */
    final String saveBookImage(Bitmap poster) {
        
        // 이미지를 저장할 폴더를 준비한다.
        
        File posterFile = new File(FileNameUtil.getSaveFolder(preferences), "OnePunchNotes/bookImage");
        // Same steps as saveMoviePoster, but into the bookImage folder with a BOOKIMAGE prefix.
        if (!posterFile.exists()) {
            posterFile.mkdirs();
        }
        
        // 미디어 스캔에 노출되지 않도록 nomedia 파일을 추가한다.
        File noMedia = new File(posterFile, ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // 그림파일을 저장한다.
        
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleFormat = new SimpleDateFormat("'BOOKIMAGE'_yyyyMMdd_HHmmss");
        
        String fileName = simpleFormat.format(date) + ".jpg";
        File poserFile = new File(posterFile, fileName);
        
        try {
            FileOutputStream fos = new FileOutputStream(poserFile);
            poster.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            FileNameUtil.logError("LOG_TAG", "Exception: " + e.toString());
            return "";
        }
        
        String url = Uri.fromFile(poserFile).toString();
        return url;
        
    }

	/**
	 * 아이템 클릭 핸들러
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	private final View.OnClickListener closeListener = new CloseClickListener(this);
	private final View.OnClickListener searchListener = new SearchClickListener(this);

	// Naver API Key
	static final String NAVER_OPENAPI_KEY = "YOUR_NAVER_OPENAPI_KEY";
	
}
