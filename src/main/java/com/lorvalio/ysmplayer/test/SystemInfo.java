/*
 * Mutable holder for the values InfomationBuilder.getSystemInfo gathers; arrays are stored and
 * returned by reference.
 */
package com.lorvalio.ysmplayer.test;

// System informaton.
public class SystemInfo {
	private String androidId;
	/**
	 * Two entries: words from the first cpuinfo line, then one field from the second.
	 */
	private String [] cpuInfo;
	private String deviceId;
	private String macAddress;
	/**
	 * Entry 0 is total bytes and entry 1 is available bytes; for the SD card both stay null when
	 * it is not mounted.
	 */
	private Long [] romMemory;
	private Long [] sdcardMemory;
	/**
	 * Milliseconds since boot, including deep sleep.
	 */
	private Long startupTime;
	/**
	 * Raw /proc/meminfo lines, unparsed.
	 */
	private String [] totalMemory;
	
	public String getAndroidId() {
		return androidId;
	}
	public String[] getCpuInfo() {
		return cpuInfo;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public Long[] getRomMemory() {
		return romMemory;
	}
	public Long[] getSdcardMemory() {
		return sdcardMemory;
	}
	public Long getStartupTime() {
		return startupTime;
	}
	public String[] getTotalMemory() {
		return totalMemory;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	public void setCpuInfo(String[] cpuInfo) {
		this.cpuInfo = cpuInfo;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public void setRomMemory(Long[] romMemory) {
		this.romMemory = romMemory;
	}
	public void setSdcardMemory(Long[] sdcardMemory) {
		this.sdcardMemory = sdcardMemory;
	}
	public void setStartupTime(Long startupTime) {
		this.startupTime = startupTime;
	}
	public void setTotalMemory(String[] totalMemory) {
		this.totalMemory = totalMemory;
	}
	

}
