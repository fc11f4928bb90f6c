/*
 * Static helpers gather device facts into OsBuildInfo and SystemInfo objects. getOsBuildInfo
 * copies Build constants. getSystemInfo calls one private reader per field: /proc/meminfo,
 * /proc/cpuinfo, the secure ANDROID_ID setting, the telephony device id, the Wi-Fi MAC, StatFs on
 * the data and external storage paths, and the boot clock. The readers that touch files or
 * services catch exceptions, print the stack trace and return empty strings, zeros or partial
 * arrays, so one failing source does not stop the report.
 */
package com.lorvalio.ysmplayer.test;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Build system information, OS information, etc.
 * 
 */
public class InfomationBuilder {

	/**
	 * Returns "" only when the lookup throws; otherwise whatever the setting lookup returns is
	 * passed through.
	 */
	private static String getAndroidId(Context context) {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return androidId;
	}

	/**
	 * Get the available memory size.
	 * 
	 * @param path
	 *            The memory path.
	 * @return The size Long
	 */
	private static Long getAvailableMemorySize(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		// blockSize is a long, so the product is computed in 64 bits: 4096-byte blocks times
		// 1,000,000 free blocks gives 4,096,000,000 bytes, more than an int can hold.
		return blockSize * stat.getAvailableBlocks();
	}

	private static String[] getCpuInfo() {
		// Entry 0 collects the first line's fields from the third onward, each followed by a
		// space; entry 1 gets the second line's third field. For "Processor : X Y" entry 0 becomes
		// "X Y ". Splitting at index 2 skips the key and the colon.
		String cpuInfo[] = { "", "" };
		String[] fields;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			fields = reader.readLine().split("\\s+");
			for (int i = 2; i < fields.length; i++) {
				cpuInfo[0] += fields[i] + " ";
			}
			fields = reader.readLine().split("\\s+");
			cpuInfo[1] += fields[2];
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cpuInfo;
	}

	private static String getDeviceId(Context context) {
		String id;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the service lookup or call yields "" instead of an id.
			id = tm.getDeviceId();
		} catch (Exception ex) {
			id = "";
			ex.printStackTrace();
		}
		return id;
	}

	private static String getMacAddress(Context context) {

		String mac = "";

		// A null context returns "" without asking for the Wi-Fi service.
		if (context == null)
			return mac;

		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// A null MAC from the connection info leaves the "" default in place.
			if (info.getMacAddress() != null)
				mac = info.getMacAddress();
			return mac;
		} catch (Exception ex) {
			mac = "";
			ex.printStackTrace();
		}

		return mac;
	}

	/**
	 * Get the total memory size.
	 * 
	 * @param path
	 *            The memory path.
	 * @return The size Long
	 */
	private static Long getMemorySize(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Total bytes equal block size times block count, again in long arithmetic.
		return blockSize * totalBlocks;
	}

	public static OsBuildInfo getOsBuildInfo() {
		OsBuildInfo osBuild = new OsBuildInfo();
		osBuild.setProduct(Build.PRODUCT);
		osBuild.setCpuABI(Build.CPU_ABI);
		osBuild.setTags(Build.TAGS);
		// VERSION_CODES.BASE is a fixed SDK constant, not the running version; setOsSDK carries
		// the device's SDK_INT.
		osBuild.setVersionCodesBase(Build.VERSION_CODES.BASE);
		osBuild.setVersionRelease(Build.VERSION.RELEASE);
		osBuild.setModel(Build.MODEL);
		osBuild.setOsSDK(Build.VERSION.SDK_INT);
		osBuild.setDevice(Build.DEVICE);
		osBuild.setDisplay(Build.DISPLAY);
		osBuild.setBrand(Build.BRAND);
		osBuild.setBoard(Build.BOARD);
		osBuild.setFingerPrint(Build.FINGERPRINT);
		osBuild.setOsId(Build.ID);
		osBuild.setManufacturer(Build.MANUFACTURER);
		osBuild.setUser(Build.USER);
		return osBuild;
	}

	private static Long[] getRomMemroy() {
		// Index 0 is total bytes and index 1 is available bytes of the data directory; both drop
		// to 0 if StatFs throws.
		Long[] romSpaceVals = new Long[2];
		try {
			File path = Environment.getDataDirectory();
			String romPath = path.getPath();
			romSpaceVals[0] = getMemorySize(romPath);
			romSpaceVals[1] = getAvailableMemorySize(romPath);
		} catch (Exception ex) {
			ex.printStackTrace();
			romSpaceVals[0] = 0L;
			romSpaceVals[1] = 0L;
		}
		return romSpaceVals;
	}

	private static Long[] getSDCardMemory() {
		Long[] sdCardSpaceVals = new Long[2];
		try {
			// When external storage is not mounted, both entries stay null; only an exception sets
			// them to 0.
			if (android.os.Environment.MEDIA_MOUNTED
					.equals(android.os.Environment.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				String sdcard = sdcardDir.getPath();
				sdCardSpaceVals[0] = getMemorySize(sdcard);
				sdCardSpaceVals[1] = getAvailableMemorySize(sdcard);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sdCardSpaceVals[0] = 0L;
			sdCardSpaceVals[1] = 0L;
		}
		return sdCardSpaceVals;
	}

	public static SystemInfo getSystemInfo(Context context) {
		SystemInfo sysInfo = new SystemInfo();
		sysInfo.setTotalMemory(getTotalMemory());
		sysInfo.setAndroidId(getAndroidId(context));
		sysInfo.setCpuInfo(getCpuInfo());
		sysInfo.setDeviceId(getDeviceId(context));
		sysInfo.setMacAddress(getMacAddress(context));
		sysInfo.setRomMemory(getRomMemroy());
		sysInfo.setSdcardMemory(getSDCardMemory());
		sysInfo.setStartupTime(getUpTime());
		return sysInfo;
	}

	/**
	 * 
	 * @return The lines of /proc/meminfo, each like "key: value" and units.
	 */
	private static String[] getTotalMemory() {
		// Collects every line until readLine returns null; after an IOException the lines read so
		// far are returned, possibly none.
		List<String> list = new LinkedList<String>();
		FileReader fileReader = null;
		BufferedReader br = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			br = new BufferedReader(fileReader, 8192);
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				list.add(line);
			}

		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				// Closing the BufferedReader also closes the FileReader it wraps, so the
				// FileReader is closed directly only when the buffer was never created.
				if (br != null)
					br.close();
				else if (fileReader != null)
					fileReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return list.toArray(new String[list.size()]);
	}

	/**
	 * @return elapsed time since boot in milliseconds.
	 */
	private static long getUpTime() {
		// elapsedRealtime counts time spent in deep sleep, unlike uptimeMillis.
		return SystemClock.elapsedRealtime();
	}
}
