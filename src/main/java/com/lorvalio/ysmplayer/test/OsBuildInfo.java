/*
 * Holds device build properties as plain fields, each written only through its setter. The class
 * has no getters and no other logic. A field left unset stays null, or 0 for the two int fields.
 */
package com.lorvalio.ysmplayer.test;

/**
 * The device's android.os.Build values, as reported in a test result.
 */
public class OsBuildInfo {
	private String product;
	private String cpuABI;
	private String tags;
	/**
	 * One of the two int fields, alongside osSDK, and 0 until set.
	 */
	private int versionCodesBase;
	private String versionRelease;
	private String model;
	private int osSDK;
	private String device;
	private String display;
	private String brand;
	private String board;
	private String fingerPrint;
	private String osId;
	private String manufacturer;
	private String user;

	/**
	 * Each setter stores its argument exactly as given, with no null, empty or range check, and a
	 * later call overwrites an earlier one.
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	public void setCpuABI(String cpuABI) {
		this.cpuABI = cpuABI;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setVersionCodesBase(int versionCodesBase) {
		this.versionCodesBase = versionCodesBase;
	}

	public void setVersionRelease(String versionRelease) {
		this.versionRelease = versionRelease;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsSDK(int osSDK) {
		this.osSDK = osSDK;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
