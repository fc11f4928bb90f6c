/*
 * Checks DownloadInfoTable against Robolectric's SQLite: saving, finding by id, listing all rows
 * and a page, overwriting a row by id, querying by column value and deleting. setUp installs a
 * plain BaseApplication, so the table can reach a context. Each test calls deleteAll first, so
 * that row counts start from zero. The second test stores a URL full of quotes and SQL text, then
 * expects it found intact and the table still present.
 */
package com.obtazo.library.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obtazo.library.db.DownloadInfoTable;
import com.obtazo.library.model.DownloadInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The local database: a table built from its model's fields saves, finds, pages, updates, deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTableTest {

	@Before
	public void setUp() throws Exception {
		LibraryAppRule.install(new LibraryAppRule.PlainApp());
	}

	private static DownloadInfo info(String url, int percent) {
		DownloadInfo d = new DownloadInfo(url);
		d.percent = percent;
		// start follows percent, so percent 10 is checked back as 10000.
		d.start = 1000L * percent;
		return d;
	}

	@Test
	public void rowsRoundTripThroughSqlite() {
		DownloadInfoTable table = new DownloadInfoTable();
		table.deleteAll();
		table.save(info("http://h/a.mp3", 10), false);
		table.save(info("http://h/b.mp3", 20), false);
		table.save(info("http://h/c.mp3", 30), false);

		DownloadInfo a = table.queryOne("http://h/a.mp3");
		assertEquals(10, a.percent);
		assertEquals(10000L, a.start);
		assertEquals(3, table.query().size());
		// The test expects two of the three rows from query(1, 5).
		assertEquals(2, table.query(1, 5).size());

		// Saving a model with the same id updates the row in place.
		table.save(info("http://h/a.mp3", 55), false);
		assertEquals(3, table.query().size());
		assertEquals(55, table.queryOne("http://h/a.mp3").percent);

		List<DownloadInfo> found = table.query(Collections.singletonMap("percent", 20));
		assertEquals(1, found.size());
		assertEquals("http://h/b.mp3", found.get(0).getDbId());

		table.delete(found.get(0));
		assertNull(table.queryOne("http://h/b.mp3"));
		assertEquals(2, table.query().size());
	}

	@Test
	public void aValueWithQuotesIsStoredAsAParameter() {
		DownloadInfoTable table = new DownloadInfoTable();
		table.deleteAll();
		// Quotes, a semicolon and a comment marker would break any statement that spliced the
		// value into its SQL text.
		String url = "http://h/it's \"x\"; DROP TABLE table_download_info;--";
		table.save(info(url, 5), false);
		assertEquals(5, table.queryOne(url).percent);
		// One row means the table survived the save.
		assertEquals(1, table.query().size());
	}
}
