/*
 * Checks the reservation DAO against Robolectric's in-process SQLite. Lookups must match both the
 * user and the exact start-time string, and a delete by user and programme id must leave other
 * users' rows alone. Concurrent reads and writes on one DAO must neither throw nor lose rows.
 */
package com.zallator.dianshi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallator.dianshi.bean.YuYueDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YuYueDaoTest {

	@Test
	public void reservationsAreFoundByUserAndExactStartTimeAndDeleted() {
		YuYueDao dao = new YuYueDao(RuntimeEnvironment.getApplication());
		assertTrue(dao.add("7", "c1", "CCTV-1", "e1", "新闻联播", "2026-12-17 19:00"));
		dao.add("7", "c2", "CCTV-5", "e2", "体育新闻", "2026-12-17 19:30");
		// This row has the same channel and time as the first but another user, so lookups must
		// filter by user as well as time.
		dao.add("8", "c1", "CCTV-1", "e3", "新闻联播", "2026-12-17 19:00");

		List<YuYueDB> due = dao.query("7", "2026-12-17 19:00");
		assertEquals(1, due.size());
		assertEquals("e1", due.get(0).epgId);
		assertEquals("CCTV-1", due.get(0).chanName);
		// One minute later matches nothing, because the start time is compared as a whole value
		// rather than as a range.
		assertEquals(0, dao.query("7", "2026-12-17 19:01").size());

		dao.del("7", "e1");
		assertEquals(0, dao.query("7", "2026-12-17 19:00").size());
		assertEquals(1, dao.query("8", "2026-12-17 19:00").size());
		assertEquals(2, dao.getCount());
		dao.delAll();
		assertEquals(0, dao.getCount());
	}

	@Test
	public void callsFromTwoThreadsDoNotCloseTheDatabaseUnderEachOther() throws Exception {
		final YuYueDao dao = new YuYueDao(RuntimeEnvironment.getApplication());
		final List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
		// The poller only counts rows. Anything it throws is collected so the main thread can
		// assert on it after join, instead of the failure dying with the thread.
		Thread poller = new Thread(() -> {
			try {
				for (int i = 0; i < 300; i++) {
					dao.getCount();
				}
			} catch (Throwable e) {
				failures.add(e);
			}
		});
		poller.start();
		for (int i = 0; i < 300; i++) {
			dao.add("7", "c1", "CCTV-1", "e" + i, "新闻联播", "2026-12-17 19:00");
		}
		poller.join();
		assertEquals(new ArrayList<Throwable>(), failures);
		// Each of the 300 adds uses a distinct programme id, e0 to e299, so all of them must be
		// stored.
		assertEquals(300, dao.getCount());
	}
}
