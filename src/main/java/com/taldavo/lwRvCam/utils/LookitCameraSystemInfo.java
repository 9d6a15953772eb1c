/*
 * Holds one camera's system details, parsed from a text report of labelled lines, and is
 * Serializable so that LookitCameraSystemInfoHelper can keep it in the preferences. The parsing
 * constructor finds each label and passes the text from that label onward to a parse method, which
 * takes what follows the first separator up to the end of that line. The no-argument constructor
 * leaves every field at its default; the helper returns such an object when nothing is stored.
 */
package com.taldavo.lwRvCam.utils;

import java.io.Serializable;

public class LookitCameraSystemInfo implements Serializable{

    public String hardwareVersion;
    public String firmwareVersion;
    public String serialNumber;
    public String macAddress;
    public float cameraBattery;
    public String cameraPhoneIndex;
    public float remoteBattery;
    /**
     * Set only through setIsGen1; the parsing constructor leaves it false.
     */
    public boolean gen1;

    public float getCameraBattery() {
        return cameraBattery;
    }

    public String getCameraPhoneIndex() {
        return cameraPhoneIndex;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public float getRemoteBattery() {
        return remoteBattery;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isGen1() {
        return gen1;
    }

    public void setFirmwareVersion(String version){
        firmwareVersion = version;
    }

    public void setIsGen1(boolean isGen1){
        gen1 = isGen1;
    }

    public LookitCameraSystemInfo() {
    }

    /**
     * Every label must be present: indexOf gives -1 for a missing label and substring(-1) throws.
     */
    public LookitCameraSystemInfo(String systemInfoKeyValue) {

        final int swVersionIndex = systemInfoKeyValue.indexOf("SW Version :");
        final int hwVersionIndex = systemInfoKeyValue.indexOf("HW Version :");
        final int serialNumberIndex = systemInfoKeyValue.indexOf("S/N: ");
        final int macAddressIndex = systemInfoKeyValue.indexOf("BLE MAC :");
        final int remoteBatteryIndex = systemInfoKeyValue.indexOf("Remote battery Level:");
        final int cameraBatteryIndex = systemInfoKeyValue.indexOf("RVC battery Level :");

        firmwareVersion = parseFirmwareVersion(systemInfoKeyValue.substring(swVersionIndex));
        hardwareVersion = parseHardwareVersion(systemInfoKeyValue.substring(hwVersionIndex));
        serialNumber = parseSerialNumber(systemInfoKeyValue.substring(serialNumberIndex));
        macAddress = parseMacAddress(systemInfoKeyValue.substring(macAddressIndex));
        remoteBattery = parseRemoteBattery(systemInfoKeyValue.substring(remoteBatteryIndex));
        cameraBattery =  parseCameraBattery(systemInfoKeyValue.substring(cameraBatteryIndex));
        // The phone index is read from the fifth line of the whole report, not found by a label.
        cameraPhoneIndex = parseCameraPhoneIndex(systemInfoKeyValue);
    }

    public final String parseFirmwareVersion(String firmwareVersion) {

        // Splits on every colon and keeps the part after the first one, up to the first newline;
        // SW Version : 1.8 followed by a newline gives " 1.8", with the leading space kept.
        String[] firmwareVersionSplit = firmwareVersion.split(":");

        return firmwareVersionSplit[1].split("\n")[0];
    }

    public final String parseHardwareVersion(String hardwareVersion) {

        String[] hardwareVersionSplit = hardwareVersion.split(":");

        return hardwareVersionSplit[1].split("\n")[0];
    }

    public final String parseSerialNumber(String serialNumber) {

        // Splits on colon-space, since the label S/N: ends with a space.
        String[] serialNumberSplit = serialNumber.split(": ");

        return serialNumberSplit[1].split("\n")[0];
    }

    public final String parseMacAddress(String macAddress) {

        String[] macAddressSplit = macAddress.split(":");

        // Spaces are removed before the first line is taken; " 0xAA-BB-CC" becomes AA-BB-CC, then
        // AA:BB:CC, in upper case.
        return macAddressSplit[1].replace(" ", "").split("\n")[0].replace("0x", "").replace("-", ":").toUpperCase();
    }

    public final float parseRemoteBattery(String remoteBattery) {

        String[] remoteBatterySplit = remoteBattery.split(":");

        // Float.parseFloat trims surrounding whitespace, so the space after the colon is accepted;
        // text that is not a number throws NumberFormatException.
        return Float.parseFloat(remoteBatterySplit[1].split("\n")[0]);
    }

    public final float parseCameraBattery(String cameraBattery) {

        String[] cameraBatterySplit = cameraBattery.split(":");

        return Float.parseFloat(cameraBatterySplit[1].split("\n")[0]);
    }

    public final String parseCameraPhoneIndex(String keyValue) {

        String[] keyValueSplit = keyValue.split("\n");

        // Takes the text after the last colon on the fifth line, parses it as a signed 16-bit
        // value, masks it to unsigned and keeps the first two hex digits: -1 gives ffff and then
        // ff, 300 gives 12c and then 12, and 5 gives 5; values above 32767 throw.
        String cameraPhoneIndex = keyValueSplit[4].substring(keyValueSplit[4].lastIndexOf(':') + 1).trim();

        cameraPhoneIndex = Integer.toHexString(Short.parseShort(cameraPhoneIndex) & 0xFFFF);
        cameraPhoneIndex = cameraPhoneIndex.substring(0, Math.min(cameraPhoneIndex.length(), 2));

        return cameraPhoneIndex;
    }
}
