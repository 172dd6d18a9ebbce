package com.ixtalin.ssg.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.ssg.gameData.DesignData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The design database file that DesignData opens, checks for and wipes through DBHelper. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseFileTest {

	@Test
	public void deleteRemovesTheFileThatOpenOrCreateMade() {
		// a device with writable external storage, where openOrCreateDB puts the file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(DesignData.isExternalStorageWritable());
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		assertTrue(helper.openOrCreateDB("wiped.db"));
		assertTrue(helper.executeUpdate("CREATE TABLE t (x INTEGER)"));
		helper.closeDB();
		assertTrue(helper.isExist("wiped.db"));

		assertTrue(helper.deleteDB("wiped.db"));
		assertFalse(helper.isExist("wiped.db"));
	}
}
