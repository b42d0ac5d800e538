/*
 * Robolectric tests of the IDataAccessDb entity store, each on a database in a fresh temporary
 * folder. The first runs insert, a filtered and ordered query, update, delete and counts through
 * DbManager.getDb. The second holds lock.temp itself to show that a store from DbManager.getLockDb
 * refuses writes without that file lock but still reads. The third drives ChannelDataDb and clears
 * it before lookups, so the rows it gets must come from the database.
 */
package net.sylatec.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.List;

import net.sylatec.android.afinal.db.table.TableInfo;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.sdk.channel.entity.ChannelInfoEntity;
import net.sylatec.sdk.channel.module.ChannelDataDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SQLite entity store: DbManager, LockedDataDb and the channel store on the Afinal stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Only the id, host package and request flag are set; HostVersion stays unset, which the null
	 * count further down relies on.
	 */
	private static ChannelInfoEntity channel(String id, String pkg, boolean requestSdk) {
		ChannelInfoEntity e = new ChannelInfoEntity();
		e.setSdkChannelId(id);
		e.setHostPackageName(pkg);
		e.setIsRequestSdk(requestSdk);
		return e;
	}

	@Test
	public void entitiesAreStoredQueriedUpdatedAndDeleted() throws Exception {
		IDataAccessDb db = DbManager.getDb(ctx, tmp.getRoot().getPath(), "leifeng.db", false);
		ChannelInfoEntity a = channel("c1", "p.a", true);
		db.insert(a);
		db.insert(channel("c2", "p.b", false));
		db.insert(channel("c3", "p.c", true));

		// The where and order pieces are raw SQL. Of c1, c2 and c3 only c1 and c3 have the flag,
		// and id desc puts c3, inserted last, first.
		List<ChannelInfoEntity> flagged = db.queryAllByWhere(ChannelInfoEntity.class, "IsRequestSdk=1", " id desc");
		assertEquals(2, flagged.size());
		assertEquals("c3", flagged.get(0).getSdkChannelId());
		assertTrue(flagged.get(0).isIsRequestSdk());

		a.setHostVersion("2.0");
		db.updateEntity(a);
		assertEquals("2.0", db.queryEntity(ChannelInfoEntity.class, " SdkChannelId=\"c1\" ").getHostVersion());

		db.deleteEntityByWhere(ChannelInfoEntity.class, "SdkChannelId='c2'");
		assertEquals(2, db.queryAllCount(ChannelInfoEntity.class));
		// After c2 is deleted, c1 and c3 remain; c1 was given version 2.0, so only c3 matches the
		// null check.
		assertEquals(1, db.queryAllCount(ChannelInfoEntity.class, "HostVersion is null"));
		db.release();
	}

	@Test
	public void lockedDbWritesOnlyWhenItGetsTheFileLockAndElseThrows() throws Exception {
		String dir = tmp.getRoot().getPath();
		IDataAccessDb db = DbManager.getLockDb(ctx, dir, "up.db");
		db.insert(channel("c1", "p.a", false));

		// The test takes the lock on lock.temp in the store's folder, so the store cannot get it
		// for the next two writes.
		RandomAccessFile raf = new RandomAccessFile(new File(dir, "lock.temp"), "rws");
		FileLock held = raf.getChannel().tryLock(); // free again after the write
		assertTrue(held != null);
		try {
			db.insert(channel("c2", "p.b", false));
			fail("insert without the lock");
		} catch (IOException expected) {
		}
		try {
			db.execSQL("DELETE FROM " + TableInfo.get(ChannelInfoEntity.class).getTableName());
			fail("statement without the lock");
		} catch (IOException expected) {
		}
		raf.close();

		// Once raf.close frees the lock, only c1 is read back: neither refused write left a
		// change.
		List<ChannelInfoEntity> rows = db.queryAllEntity(ChannelInfoEntity.class);
		assertEquals(1, rows.size());
		assertEquals("c1", rows.get(0).getSdkChannelId());
		DbManager.removeDbLock(ctx, dir, "up.db");
	}

	@Test
	public void channelStorePutsGetsAndDeletesFallingBackToTheDb() {
		ChannelDataDb store = new ChannelDataDb(ctx, tmp.getRoot().getPath(), "Channeldata.db");
		store.put(channel("c1", "p.a", false));
		store.put(channel("c2", "p.b", false));
		// c9 has the same host package p.a as c1, so the row is updated rather than added, as the
		// get by p.a then shows.
		store.put(channel("c9", "p.a", false)); // same package, new channel id: updated

		// Clearing before each lookup makes get read from the database.
		store.clear();
		assertEquals("c9", store.get("p.a").getSdkChannelId());
		assertEquals("p.b", store.get("c2").getHostPackageName());

		assertTrue(store.delete("c9"));
		store.clear();
		assertNull(store.get("p.a"));
		store.release();
	}
}
