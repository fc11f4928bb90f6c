/*
 * Supplies province, town and city name lists for a three-level picker from an SQLite file that is
 * copied once from the app's assets into a local directory. The static block picks the directory
 * once per process and the constructor creates it. Each query method then opens the database
 * through openDatabase, runs one query, closes the cursor and database, and returns a new list. A
 * failed copy or open gives an empty list rather than an exception.
 */
package com.fenteria.mystyle.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.fenteria.mystyle.MApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class CityDatabase {
	private static String cacheDir;

	static {
		// With external storage mounted, the app's own directory is used; otherwise a MyStyle
		// folder under the internal cache is used.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = MApplication.getInstance().getAppDirPath();
		} else {
			cacheDir = MApplication.getInstance().getCacheDir().getPath()
					+ "/MyStyle";
		}
	}

	public CityDatabase() {
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Returns null on any failure after printing and reporting the exception, so every caller
	 * checks for null. The asset is copied only when the target file is absent, so an existing
	 * file is reused as it is.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			File f = new File(dbfile);
			if (!f.exists()) {
				// The copy goes into a .tmp sibling and is renamed afterwards, so an interrupted
				// copy never leaves a partial file under the final name, which the exists check
				// would otherwise accept on every later call.
				File tmp = new File(dbfile + ".tmp");
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = MApplication.getInstance().getResources()
							.getAssets().open("Chinacity1.db");
					fos = new FileOutputStream(tmp);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				} finally {
					// The nested finally closes the input stream even if closing the output stream
					// throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						if (is != null) {
							is.close();
						}
					}
				}
				if (!tmp.renameTo(f)) {
					throw new IOException("Could not move " + tmp + " to " + f);
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), e);
		}
		return database;
	}

	public ArrayList<String> getProvinces() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase database = openDatabase(cacheDir + "/Chinacity1.db");
		if (database == null) {
			return list;
		}
		Cursor cursor = database.query("province_table",
				new String[] { "PROVINCE" }, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				String province = cursor.getString(cursor
						.getColumnIndex("PROVINCE"));
				list.add(province);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return list;
	}

	public ArrayList<String> getTownsByProvince(String province) {
		ArrayList<String> towns = new ArrayList<String>();
		SQLiteDatabase database = openDatabase(cacheDir + "/Chinacity1.db");
		if (database == null) {
			return towns;
		}
		// The column string goes straight into the SELECT list, giving SELECT DISTINCT TOWN, so
		// each town appears once even when several city rows share it.
		Cursor cursor = database.query("city_table",
				new String[] { "DISTINCT TOWN" }, "PROVINCE=?",
				new String[] { province }, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				String city = cursor.getString(cursor.getColumnIndex("TOWN"));
				towns.add(city);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return towns;
	}

	public ArrayList<String> getCitiesByTown(String town) {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase database = openDatabase(cacheDir + "/Chinacity1.db");
		if (database == null) {
			return list;
		}
		// There is no DISTINCT here, so the list has one entry per matching city row.
		Cursor cursor = database.query("city_table", new String[] { "CITY" },
				"TOWN=?", new String[] { town }, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				String city = cursor.getString(cursor.getColumnIndex("CITY"));
				list.add(city);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return list;
	}
}
