/*
 * Month picker dialog. The year comes from the "year" extra (default: the current year), and a
 * single data path segment overrides it. The grid shows the twelve month names through a
 * MonthSelectAdapter that holds the year. The year buttons, close button and grid use listener
 * classes that are given this activity. showYear writes a year into the header and can be called
 * again after the year changes.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 월선택 다이얼로그 창 
 *
 */
public class WidgetMonthSelectActivity extends Activity 
{
	private TextView yearText;
	private ImageButton prevYearButton;
	private ImageButton nextYearButton;
	private GridView  monthGrid;
	private Button closeButton;
	
	/**
	 * Holds the year shown; the header is read from it.
	 */
	MonthSelectAdapter monthAdapter = null;
	
    /** 월선택 버튼 클릭 리스너 */
	private AdapterView.OnItemClickListener monthClickListener = new MonthSelectItemListener(this);
	
    /** 전해연도 이동 버튼의 리스너 */
    private final View.OnClickListener prevYearListener = new YearDecrementListener(this);
    /** 다음해연도 이동 버튼 리스너 */
    private final View.OnClickListener nextYearListener = new YearIncrementListener(this);
    /** 닫기 버튼 리스너 */
    private final View.OnClickListener closeListener = new WidgetCloseListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // Falls back to the current year when the extra is absent.
        int year = intent.getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
        
        // The intent must carry data; a single numeric path segment replaces the year from the
        // extra.
        List<String> segs = intent.getData().getPathSegments();
        if(segs.size() == 1) {
        	year = Integer.parseInt(segs.get(0));
        }
        
        
        // 레이아웃 초기화 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before this call, as the framework rejects it once
        // content is set.
        setContentView(R.layout.month_select_popup);

        yearText = (TextView) findViewById(R.id.text_year);
		prevYearButton = (ImageButton) findViewById(R.id.button_prev_year);
		nextYearButton = (ImageButton) findViewById(R.id.button_next_year);
        prevYearButton.setOnClickListener(prevYearListener);
        nextYearButton.setOnClickListener(nextYearListener);
        
        closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(closeListener);

        monthGrid = (GridView) findViewById(R.id.grid_month);
        monthGrid.setOnItemClickListener(monthClickListener);
        
        // Names are added January to December, so each month's place in the list is its grid
        // position.
        ArrayList<String> monthData = new ArrayList<String>();
        monthData.add(getResources().getString(R.string.index_january));
        monthData.add(getResources().getString(R.string.index_february));
        monthData.add(getResources().getString(R.string.index_march));
        monthData.add(getResources().getString(R.string.index_april));
        monthData.add(getResources().getString(R.string.index_may));
        monthData.add(getResources().getString(R.string.index_june));
        monthData.add(getResources().getString(R.string.index_july));
        monthData.add(getResources().getString(R.string.index_august));
        monthData.add(getResources().getString(R.string.index_september));
        monthData.add(getResources().getString(R.string.index_october));
        monthData.add(getResources().getString(R.string.index_november));
        monthData.add(getResources().getString(R.string.index_december));
        
        monthAdapter = new MonthSelectAdapter(this, this, year, monthData);
        monthGrid.setAdapter(monthAdapter);
        // Reads the year back from the adapter, so the header shows the same year the grid was
        // built with.
        showYear(monthAdapter.getYear());
	}

	final void showYear(int year)
    {
		// The format resource takes the year as its one argument.
		String yearText = String.format(getResources().getString(R.string.calendar_year_format), year);
		this.yearText.setText(yearText);
    }

}
