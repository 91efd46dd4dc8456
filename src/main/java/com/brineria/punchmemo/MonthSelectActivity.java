/*
 * Shows a pop-up grid of the twelve localized month names for one year, with year buttons and a
 * close button. The starting year comes from the "year" extra or else the current year.
 * MonthGridAdapter receives that year and the month list, and the heading shows the adapter's
 * year. Grid taps and button clicks go to listener classes built with this activity, which can
 * call showYear to redraw the heading.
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

public class MonthSelectActivity extends Activity {

	private TextView yearText;
	private GridView monthGrid;
	private ImageButton prevYearButton;
	private ImageButton nextYearButton;

	private Button closeButton;

	/**
	 * Stays null until onCreate builds it.
	 */
	MonthGridAdapter monthAdapter = null;

	/**
	 * Each listener is built during field initialization and gets this activity as its only
	 * argument.
	 */
	private AdapterView.OnItemClickListener monthItemClickListener = new MonthSelectItemClickListener(this);
	private final View.OnClickListener prevYearClickListener = new MonthSelectConfirmListener(this);
	private final View.OnClickListener nextYearClickListener = new MonthSelectAltConfirmListener(this);
	private final View.OnClickListener closeClickListener = new MonthSelectCancelListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int year = intent.getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
		
		// A cancelled result is set up front, so closing or backing out without a choice returns
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED, new Intent());

		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.month_select_popup);

		yearText = (TextView) findViewById(R.id.text_year);

		prevYearButton = (ImageButton) findViewById(R.id.button_prev_year);
		nextYearButton = (ImageButton) findViewById(R.id.button_next_year);
		prevYearButton.setOnClickListener(prevYearClickListener);
		nextYearButton.setOnClickListener(nextYearClickListener);
		
		closeButton = (Button) findViewById(R.id.button_close);
		closeButton.setOnClickListener(closeClickListener);
		
		monthGrid = (GridView) findViewById(R.id.grid_month);		
		monthGrid.setOnItemClickListener(monthItemClickListener);
		
		// List order fixes grid positions: index 0 is January and index 11 is December.
		ArrayList<String> months = new ArrayList<String>();
		months.add(getResources().getString(R.string.index_january));
		months.add(getResources().getString(R.string.index_february));
		months.add(getResources().getString(R.string.index_march));
		months.add(getResources().getString(R.string.index_april));
		months.add(getResources().getString(R.string.index_may));
		months.add(getResources().getString(R.string.index_june));
		months.add(getResources().getString(R.string.index_july));
		months.add(getResources().getString(R.string.index_august));
		months.add(getResources().getString(R.string.index_september));
		months.add(getResources().getString(R.string.index_october));
		months.add(getResources().getString(R.string.index_november));
		months.add(getResources().getString(R.string.index_december));
		
		monthAdapter = new MonthGridAdapter(this, this, year, months);
		monthGrid.setAdapter(monthAdapter);
		
		// The heading reads the year back from the adapter rather than the local variable.
		showYear(monthAdapter.getYear());
	}

	final void showYear(int year) {

		// The format string resource sets the wording around the year number.
		String yearString = String.format(getResources().getString(R.string.calendar_year_format), year);
		yearText.setText(yearString);
	}

}
