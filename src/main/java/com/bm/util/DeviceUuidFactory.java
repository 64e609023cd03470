/*
 * Computes the device id once per process into a static field and persists it under device_id.
 * Later runs reuse the stored value before consulting ANDROID_ID.
 */
package com.bm.util;

import android.content.Context;
import android.provider.Settings;

import com.lib.tool.SharedPreferencesHelper;

import java.util.UUID;

/**
 * 本设备的标识：由 ANDROID_ID 得出，没有时随机生成，存下后不再改变。
 */
public class DeviceUuidFactory {
	private static UUID uuid;

	public DeviceUuidFactory(Context context) {
		// Locks on the class so that concurrent constructions set uuid only once.
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null) {
				return;
			}
			String saved = SharedPreferencesHelper.getString("device_id");
			if (saved != null) {
				uuid = UUID.fromString(saved);
				return;
			}
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// nameUUIDFromBytes always gives the same UUID for the same ANDROID_ID.
			uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes()) : UUID.randomUUID();
			SharedPreferencesHelper.saveString("device_id", uuid.toString());
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
