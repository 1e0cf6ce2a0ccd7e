package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDatabaseTest {

	/**
	 * Each test opens its own BookmarkDatabase on the Robolectric application, and history()
	 * flattens queryHistory into "location/name" strings in cursor order.
	 */
	private final BookmarkDatabase database = new BookmarkDatabase(RuntimeEnvironment.getApplication()).open();

	private List history() {
		ArrayList rows = new ArrayList();
		Cursor cursor = database.queryHistory();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(1) + "/" + cursor.getString(2));
		}
		cursor.close();
		return rows;
	}

	@Test
	public void historyHoldsOneRowPerNameAndFolder() {
		database.insertHistory("/d", "a.db", null, null);
		// A repeated name and location pair gives -1 even with a different app name, so the three
		// distinct pairs leave three rows.
		assertEquals(-1, database.insertHistory("/d", "a.db", "App", null));
		database.insertHistory("/e", "a.db", null, null);
		database.insertHistory("/d", "b.db", null, null);
		assertEquals(3, history().size());
		Cursor found = database.findHistoryEntry("a.db", "/e");
		assertEquals(1, found.getCount());
		assertEquals("/e", found.getString(1));
	}

	@Test
	public void historyListsNewestFirstAndATouchMovesARowToTheTop() throws Exception {
		long first = database.insertHistory("/d", "a.db", null, null);
		// The 5 ms sleeps give each row a distinct last_accessed_time, so the newest-first order
		// has no ties.
		Thread.sleep(5);
		database.insertHistory("/d", "b.db", null, null);
		Thread.sleep(5);
		database.insertHistory("/d", "c.db", null, null);
		assertEquals(Arrays.asList("/d/c.db", "/d/b.db", "/d/a.db"), history());
		Thread.sleep(5);
		// One row updated; its new time moves a.db from last to first.
		assertEquals(1, database.touchHistory(first));
		assertEquals(Arrays.asList("/d/a.db", "/d/c.db", "/d/b.db"), history());
	}
}
