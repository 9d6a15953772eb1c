/*
 * Keeps a static table from UUID strings to readable names, filled once when the class loads.
 * lookup returns the stored name, or the caller's default when there is none.
 */
package com.taldavo.lwBle;

import java.util.HashMap;

/**
 * Maps the LW RVC GATT UUIDs to readable names.
 */
public class LW_RVC_GattAttributes {
    public static HashMap<String, String> attributeNames = new HashMap<>();
    public static String LW_RVC_SERVICE_PREFIX = "5c78b9a0-0a08-11e5-a216-";
	public static String LW_RVC_OTA            = "0000fff1-0000-1000-8000-00805F9B34FB";
	public static String LW_RVC_CONTROL        = "0000fff3-0000-1000-8000-00805F9B34FB";

    static {
    	attributeNames.put(LW_RVC_SERVICE_PREFIX, "LW RVC service");
        attributeNames.put(LW_RVC_OTA, "LW RVC OTA");
        attributeNames.put(LW_RVC_CONTROL, "LW RVC Control");

    }

    public static String lookup(String uuid, String defaultName) {
        // Matching is an exact, case-sensitive comparison of the whole string. The given uuid must
        // therefore be written exactly like a stored key, including its uppercase hex digits.
        String name = attributeNames.get(uuid);
        return name == null ? defaultName : name;
    }

}
