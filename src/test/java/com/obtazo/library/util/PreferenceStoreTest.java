/*
 * Writes through PreferenceUtils and PreferencesUtil and reads back through all three helpers,
 * expecting one shared SharedPreferences store. setUp installs a plain BaseApplication, so the
 * helpers can reach a context.
 */
package com.obtazo.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obtazo.library.abs.LibraryAppRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PreferenceUtils, PreferencesUtil and PrefUtil are one SharedPreferences store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

	@Before
	public void setUp() throws Exception {
		LibraryAppRule.install(new LibraryAppRule.PlainApp());
	}

	@Test
	public void whatOneNameWritesTheOthersRead() {
		// Each key is written through one helper and read through another, so a separate store
		// would show up as a default value.
		PreferenceUtils.putString("city", "Wuhan");
		PreferencesUtil.writeBoolean("warned", true);
		PreferencesUtil.writeLong("last", 42L);
		PreferenceUtils.putInt("volume", 7);

		assertEquals("Wuhan", PreferencesUtil.readString("city"));
		assertEquals("Wuhan", PrefUtil.getString("city"));
		assertTrue(PreferenceUtils.getBoolean("warned", false));
		assertTrue(PrefUtil.getBoolean("warned", false));
		// getLong takes no default here; 42 proves it read the value written through
		// PreferencesUtil.
		assertEquals(42L, PreferenceUtils.getLong("last"));
		assertEquals(7, PreferenceUtils.getInt("volume", 0));

		// The values live in the app's default SharedPreferences.
		assertEquals("Wuhan", PreferenceUtils.getPreferences().getString("city", null));

		// A key removed through one helper must read back as the default through another.
		PreferenceUtils.remove("warned");
		assertFalse(PreferencesUtil.readBoolean("warned", false));
		// A key never written returns the given default.
		assertEquals("none", PreferenceUtils.getString("gone", "none"));
	}
}
