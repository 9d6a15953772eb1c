/*
 * Checks how a 34-byte system-info block is turned into text by RvcSystemInfo and read back by
 * LookitCameraSystemInfo. block lays out every field byte by byte, and read does the round trip
 * through toString, so the writer and the parser of that text are tested together. The last test
 * passes the parsed phone index to the stream screen's model-code and guest-sync methods and
 * counts the guest slots they create.
 */
package com.aldafen.lightwaverearview.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 34-byte system-info block the camera sends first on the video link, as the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    /** Block with firmware 1.8, hardware 2.1, MAC AA:BB:CC:DD:EE:01 and the given phone index byte. */
    static byte[] block(char generation, int phoneIndexByte) {
        // Bytes 0 to 2 stay zero, as does byte 15, the battery's high byte, so the battery reads
        // as exactly 80.
        byte[] data = new byte[34];
        // Generation byte: 'V' makes isGen1 true and 'W' makes it false, as the first test checks.
        data[3] = (byte) generation;
        // Firmware major and minor, then hardware major and minor, read back as "1.8" and "2.1".
        data[4] = 1;
        data[5] = 8;
        data[6] = 2;
        data[7] = 1;
        byte[] mac = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, 0x01};
        System.arraycopy(mac, 0, data, 8, 6);
        data[14] = 80;                     // camera battery, low byte first
        data[16] = 90;                     // remote battery level, then the phone index as high byte:
        data[17] = (byte) phoneIndexByte;  // model code in its high nibble, phone slot in the low one
        // Exactly 16 ASCII bytes fill offsets 18 to 33, the end of the block, and the test trims
        // the serial before comparing it.
        byte[] serial = "LW-0123456789ABC".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, data, 18, 16);
        return data;
    }

    static LookitCameraSystemInfo read(byte[] data) {
        // The parser sees only the text that RvcSystemInfo.toString produces, never the raw bytes.
        return new LookitCameraSystemInfo(new RvcSystemInfo(data).toString());
    }

    @Test
    public void blockGivesVersionsMacSerialAndPhoneIndex() {
        LookitCameraSystemInfo owner = read(block('V', 0xa0));
        assertEquals("1.8", owner.getFirmwareVersion());
        assertEquals("2.1", owner.getHardwareVersion());
        assertEquals("AA:BB:CC:DD:EE:01", owner.getMacAddress());
        assertEquals("LW-0123456789ABC", owner.getSerialNumber().trim());
        assertEquals(80f, owner.getCameraBattery(), 0f);
        // The phone index prints as two lowercase hex digits of byte 17, and a low nibble of 0
        // marks the owner, while 0xa2 gives a guest index.
        assertEquals("a0", owner.getCameraPhoneIndex());
        assertTrue(owner.getCameraPhoneIndex().endsWith("0"));

        LookitCameraSystemInfo guest = read(block('V', 0xa2));
        assertEquals("a2", guest.getCameraPhoneIndex());
        assertFalse(guest.getCameraPhoneIndex().endsWith("0"));

        assertTrue(new RvcSystemInfo(block('V', 0xa0)).isGen1);
        assertFalse(new RvcSystemInfo(block('W', 0xa0)).isGen1);
    }

    @Test
    public void levelBytesFrom0x80AreReadUnsigned() {
        byte[] data = block('V', 0xa0);
        // Both values have the top bit set. Read as signed, 200 would be -56, and a sign-extended
        // 0x90 low byte would turn the 16-bit value into 0xFF90, so the phone index would read
        // "ff" instead of "a0".
        data[14] = (byte) 200;
        data[16] = (byte) 0x90;
        LookitCameraSystemInfo info = read(data);
        assertEquals(200f, info.getCameraBattery(), 0f);
        assertEquals("a0", info.getCameraPhoneIndex());
    }

    @Test
    public void modelCodeOfOwnerIndexSetsTheGuestSlots() {
        // get() without setup gives an instance whose lifecycle has not run; only the model-code
        // and guest-sync methods are called on it.
        StreamCameraActivity activity = Robolectric.buildActivity(StreamCameraActivity.class).get();
        String mac = "AA:BB:CC:DD:EE:01";

        // High nibble a of the owner index gives model code 2, and syncing then leaves exactly one
        // guest slot, numbered "1".
        assertEquals(2, activity.getCameraModelCode(read(block('V', 0xa0)).getCameraPhoneIndex()));
        activity.syncGuestUsers("a0", mac);
        ArrayList<GuestUser> guests = GuestUser.getGuests(activity, mac);
        assertEquals(1, guests.size());
        assertEquals("1", guests.get(0).getPhoneIndex());

        // Model 4 ("8x") has three guest slots, numbered from 1.
        assertEquals("8f", read(block('V', 0x8f)).getCameraPhoneIndex());
        activity.syncGuestUsers("80", mac);
        guests = GuestUser.getGuests(activity, mac);
        assertEquals(3, guests.size());
        assertEquals("3", guests.get(2).getPhoneIndex());
        // A high nibble the activity does not map, such as f, gives model code 0.
        assertEquals(0, activity.getCameraModelCode("f0"));
    }
}
