/*
 * Shows the version history page in a WebView, choosing a Korean, Japanese or English page by the
 * system locale.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

/**
 * 버전 히스토리 페이지를 보여주는 화면
 */
public class VersionHistoryActivity extends Activity 
{
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_intro_pro_version);
        webView = (WebView) findViewById(R.id.web_intro_pro);
        
        // language setting
        Configuration config = getResources().getConfiguration();
        Locale sysLocale = config.locale;
        
        // Locale.KOREA is ko_KR and Locale.KOREAN is plain ko; Korean with any other region falls
        // to the English page, and the Japanese check works the same way.
        if(sysLocale.equals(Locale.KOREA) || sysLocale.equals(Locale.KOREAN)) {
        	webView.loadUrl("http://apps.example/ko/punchmemo/free/version_history/version_history.html");
        }
        else if(sysLocale.equals(Locale.JAPAN) || sysLocale.equals(Locale.JAPANESE)) {
        	webView.loadUrl("http://apps.example/ja/punchmemo/free/version_history/version_history.html");
        }
        else {
        	webView.loadUrl("http://apps.example/en/punchmemo/free/version_history/version_history.html");
	    }
    }
    
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
    	
    	// Looks the WebView up again and destroys it to release its resources.
    	webView = (WebView) findViewById(R.id.web_intro_pro);
    	if(webView != null) {
    		webView.destroy();
    	}
    }    

}
