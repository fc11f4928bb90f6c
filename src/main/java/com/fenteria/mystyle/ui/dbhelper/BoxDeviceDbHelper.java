/*
 * Table helper for device records in box_devices, keyed by the deviceId column. save inserts a
 * record only when no row with the same deviceId exists, so a device seen again never overwrites
 * the stored row.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.UdpReceiveModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 像在本地保存的设备列表
 *
 */
public class BoxDeviceDbHelper extends FenteriaDbHelper<UdpReceiveModel> {

	@Override
	protected String getTabName() {
		return "box_devices";
	}

	/**
	 * Returns the whole row whose deviceId matches, through queryOne with a single equality
	 * condition.
	 */
	public UdpReceiveModel queryLastModifyTimeByDeviceId(String deviceId) {
		Map<String, Object> checks = new HashMap<String, Object>();
		checks.put("deviceId", deviceId);
		return queryOne(checks);
	}

	public void save(UdpReceiveModel udp) {
		UdpReceiveModel exist = queryOne(udp.deviceId);
		if (exist == null) {
			save(udp, false);
		}
	}

	@Override
	protected String getIdName() {
		return "deviceId";
	}
}
