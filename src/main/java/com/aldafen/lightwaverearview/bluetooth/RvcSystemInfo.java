/*
 * Decodes a fixed-layout camera status packet into public fields. Byte 3 marks the generation and
 * bytes 4 to 7 hold the software and hardware versions. Bytes 8 to 13 hold the MAC, 14 to 17 two
 * little-endian battery levels, and 18 to 33 a 16-byte serial, so the array must hold at least 34
 * bytes. toString turns the decoded fields into labeled lines.
 */
package com.aldafen.lightwaverearview.bluetooth;

public class RvcSystemInfo {
	public byte swVersionMajor;
	public byte swVersionMinor;
	
	public byte hwVersionMajor;
	public byte hwVersionMinor;
	
	public byte []macAddress = new byte[6];
	public short rvcBatteryLevel;
	public short remoteBatteryLevel;
	public String serialNumber;
	public boolean isGen1;
	
	public RvcSystemInfo(byte[] data){
		
		// Only the letter V at byte 3 marks a first-generation unit; any other value clears the
		// flag.
		if(data[3] == 'V'){
			this.isGen1 = true;
		}else{
			this.isGen1 = false;
		}
		this.swVersionMajor = data[4];
		this.swVersionMinor = data[5];
		this.hwVersionMajor = data[6];
		this.hwVersionMinor = data[7];
		
		for(int i =0; i < macAddress.length; i++)
			this.macAddress[i] = data[8+i];
		// The low byte comes first: byte 14 = 0x64 and byte 15 = 0x00 give 0x0064, which is 100.
		// Masking with 0xff keeps bytes above 0x7f from sign-extending into the result.
		this.rvcBatteryLevel = (short) (((data[8+macAddress.length + 1] & 0xff)<<8) | (data[8+macAddress.length] & 0xff));
		this.remoteBatteryLevel = (short) (((data[8+macAddress.length + 3] & 0xff)<<8) | (data[8+macAddress.length + 2] & 0xff));
		// The 16 serial bytes are decoded with the platform default charset, and any padding bytes
		// stay in the string.
		this.serialNumber = new String(data,8+macAddress.length+4,16);
		
		String str = "" + "[RAW DATA] : ";
		
		for(int i=0; i<30; i++){
			str = str + String.format("0x%02x ",data[i]);
		}
		System.out.println(str);
	}
	@Override
	public String toString(){
		String str="";
		
		str += "SW Version :" + swVersionMajor + "." + swVersionMinor +"\n";
		str += "HW Version :" + hwVersionMajor + "." + hwVersionMinor + "\n";
		str += "BLE MAC :" + String.format("0x%02x-0x%02x-0x%02x-0x%02x-0x%02x-0x%02x",
				macAddress[0], macAddress[1],macAddress[2],macAddress[3],macAddress[4],macAddress[5]) + "\n";
		str += "RVC battery Level :" + rvcBatteryLevel + "\n";
		str += "Remote battery Level:" + remoteBatteryLevel + "\n";
		str += "S/N: "+ serialNumber +"\n";
		return str;
		
	}

}
