/*
 * Checks three rules of LookitBleInteractionsManager: which firmware version counts as current,
 * which OTA resource a version opens, and the interrupted-update flag kept per camera id.
 * Robolectric's application context supplies the resources and the flag's storage.
 */
package com.taldavo.lwBle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which camera firmware counts as current (1.8), which file an update sends, and the interrupted flag. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareVersionRuleTest {

    @Test
    public void onlyFirmwareFromOnePointEightOnIsUpToDate() {
        LookitBleInteractionsManager manager = new LookitBleInteractionsManager();
        // A null version counts as out of date instead of throwing.
        assertFalse(manager.isCameraUpToDate(null));
        assertFalse(manager.isCameraUpToDate("1.6"));
        assertFalse(manager.isCameraUpToDate("1.7"));
        assertFalse(manager.isCameraUpToDate("0.9"));
        assertTrue(manager.isCameraUpToDate("1.8"));
        // Parts are compared as numbers: "1.10" passes although it sorts before "1.8" as text, and
        // a third part such as ".3" is accepted.
        assertTrue(manager.isCameraUpToDate("1.8.3"));
        assertTrue(manager.isCameraUpToDate("1.10"));
        assertTrue(manager.isCameraUpToDate("2.0"));
    }

    @Test
    public void versionPicksItsFirmwareFileAndInterruptedFlagIsPerSerial() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LookitBleInteractionsManager manager = new LookitBleInteractionsManager();

        // The second line differs per file, "01 08" for 1.8 and "01 07" for 1.7, which shows that
        // each version opens its own resource.
        assertEquals("01 08", secondLine(manager, context, "1.8"));
        assertEquals("01 07", secondLine(manager, context, "1.7"));

        manager.setFlagForInterruptedOta(context, "AA:BB:CC:DD:EE:01");
        assertTrue(manager.hasFlagForInterruptedOta(context, "AA:BB:CC:DD:EE:01"));
        // A flag set for one id is not seen for another, and removing it clears it for its own id.
        assertFalse(manager.hasFlagForInterruptedOta(context, "AA:BB:CC:DD:EE:02"));
        manager.removeFlagForInterruptedOta(context, "AA:BB:CC:DD:EE:01");
        assertFalse(manager.hasFlagForInterruptedOta(context, "AA:BB:CC:DD:EE:01"));
    }

    /**
     * Skips the first line and returns the second, or null if the file has fewer lines, which
     * would fail the comparison.
     */
    static String secondLine(LookitBleInteractionsManager manager, Context context, String version) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(manager.getOtaFile(context, version)));
        reader.readLine();
        return reader.readLine();
    }
}
