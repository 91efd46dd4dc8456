/*
 * Starts a SearchServer from the catalogue file once for the whole class and puts its address in
 * the punchmemo.search.url system property for the activity to use. Each test builds
 * MovieInfoListActivity, types a keyword and clicks search. It then waits for the activity's
 * searchTask to clear while draining the main looper. Finally it checks the adapter's rows, the
 * result intent, and the movie or book stored in the database.
 */
package com.brineria.punchmemo.movieinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brineria.punchmemo.MemoApplication;
import com.brineria.punchmemo.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import searchstub.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class MovieInfoListActivityTest {

	private static SearchServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The catalogue path is relative, so it resolves against the working directory and the
		// tests must run from the project root.
		server = new SearchServer(0, "stubs/searchstub/catalogue.tsv");
		System.setProperty("punchmemo.search.url", server.searchUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("punchmemo.search.url");
	}

	/**
	 * Builds the activity with the info type in its intent, then types the keyword, clicks search
	 * and waits.
	 */
	private static MovieInfoListActivity search(int infoType, String keyword) throws InterruptedException {
		Intent intent = new Intent().putExtra(MovieInfoListActivity.KEY_INFO_TYPE, infoType);
		MovieInfoListActivity activity = Robolectric.buildActivity(MovieInfoListActivity.class, intent).setup().get();
		activity.searchInput.setText(keyword);
		activity.findViewById(R.id.button_search).performClick();
		await(activity);
		return activity;
	}

	/** Lets the search task finish on its thread and post its result. */
	private static void await(MovieInfoListActivity activity) throws InterruptedException {
		// Polls up to 400 times at 10 ms, about 4 s; the loop ends early once searchTask is null,
		// and if it never clears, the later assertions decide the test.
		for (int i = 0; i < 400 && activity.searchTask != null; i++) {
			Thread.sleep(10);
			// Runs whatever the task posted to the main thread, which is how its result reaches
			// the adapter.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void movieSearchPagesAndStoresThePickedMovie() throws Exception {
		MovieInfoListActivity activity = search(MovieInfoListActivity.MOVIE, "harbor");
		assertEquals(10, activity.adapter.getItems().size());

		// Position 10 is the row just after the first ten results; after it loads, the adapter
		// holds 12, so the second page brought two.
		activity.listView.performItemClick(null, 10, 0); // the "more" row
		await(activity);
		assertEquals(12, activity.adapter.getItems().size());

		// Position 1 is the second result; picking it stores the movie and returns its database id
		// with RESULT_OK.
		activity.listView.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		long id = shadowOf(activity).getResultIntent().getLongExtra("movieinfo_id", -1);
		MemoApplication app = (MemoApplication) activity.getApplication();
		assertEquals("Harbor Lights 2", app.getDatabase().getMovieInfo(id).title);
	}

	@Test
	public void bookSearchStoresThePickedBook() throws Exception {
		MovieInfoListActivity activity = search(MovieInfoListActivity.BOOK, "garden");
		assertEquals(2, activity.adapter.getItems().size());

		activity.listView.performItemClick(null, 0, 0);
		// A book comes back under bookinfo_id, not movieinfo_id.
		long id = shadowOf(activity).getResultIntent().getLongExtra("bookinfo_id", -1);
		MemoApplication app = (MemoApplication) activity.getApplication();
		assertEquals("Green Press", app.getDatabase().getBookInfo(id).publisher);
	}

	@Test
	public void searchWithNoMatchSaysSo() throws Exception {
		MovieInfoListActivity activity = search(MovieInfoListActivity.MOVIE, "nowhere");
		// A search with no match leaves the adapter null and shows a toast instead of a list.
		assertNull(activity.adapter);
		assertEquals(activity.getString(R.string.movieinfo_msg_no_search_result), ShadowToast.getTextOfLatestToast());
	}
}
