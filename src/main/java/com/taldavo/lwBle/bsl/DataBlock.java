/*
 * Holds one chunk of firmware: its start address, the previous block's start address, a byte
 * count, a data buffer and an end flag. TiTxtReader fills the public fields directly, and toString
 * prints the chunk back in the '@address' plus hex-byte rows layout that TiTxtReader parses.
 */
package com.taldavo.lwBle.bsl;

/**
 * 数据类，数据格式参见TiTxtReader
 */
public class DataBlock {
    public int startAddress;
    public int prevStartAddress;
    public int numOfBytes;
    /**
     * Only the first numOfBytes entries are valid; the array may be larger.
     */
    public byte[] data;
    public boolean end;


    /**
     * 获取数据
     */
    public byte[] getData() { return data;}


    /**
     * 获取数据长度
     */
    public int getNumOfBytes() {
        return numOfBytes;
    }

    /**
     * 获取起始地址
     */
    public int getStartAddress() {
        return startAddress;
    }

    public boolean isEnd() {
        return end;
    }


    /**
     * 设置数据
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setNumOfBytes(int numOfBytes) {
        this.numOfBytes = numOfBytes;
    }

    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }




    //将整形转成十六进制格式，去掉前导0（全为0时保留全部8位）
    public final static char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Writes all eight nibbles, then drops leading '0' characters (48): 0x4400 becomes '00004400',
     * then '4400', while 0 keeps all eight zeros because k reaches 8 and is reset.
     */
    public static String bytesToHex(int b) {
        char[] chars = new char[8];
        int i = b & 0xFFFFFFFF;
        chars[0] = hexDigits[i>>>28];
        chars[1] = hexDigits[(i>>>24) & 0xF];
        chars[2] = hexDigits[(i>>>20) & 0xF];
        chars[3] = hexDigits[(i>>>16) & 0xF];
        chars[4] = hexDigits[(i>>>12) & 0xF];
        chars[5] = hexDigits[(i>>>8) & 0xF];
        chars[6] = hexDigits[(i>>>4) & 0xF];
        chars[7] = hexDigits[i & 0xF];

        int k = 0;
        for(; k<8; k++){
            if(chars[k] != 48) break;
        }
        if(k == 8) k = 0;

        return new String(chars).substring(k);
    }

    //将byte转成十六进制字符串格式
    public static String bytesToHex(byte b) {
        // Always two characters, e.g. byte -1 gives 'FF' and 10 gives '0A'.
        char[] chars = new char[2];
        int i = b & 0xFF;//或者 i = b & ((1<<8) -1); //此步不可省略，否则将提升为负数
        chars[0] = hexDigits[i>>>4];
        chars[1] = hexDigits[i & 0xF];
        return new String(chars);
    }


    @Override
    public String toString() {
        String dataStr = "";
        // The address line is left out only when this block starts exactly 240 bytes after the
        // previous one, as readBlock produces after a full block; e.g. start 0x44F0 after 0x4400
        // prints no '@' line.
        if(this.startAddress - this.prevStartAddress != 240){
            String hex = bytesToHex(startAddress);
            dataStr = "@"+hex.toLowerCase()+"\n";
        }

        for(int i=0; i<numOfBytes; i+=16){
            for(int j=0; j<16; j++){
                // A short last row ends with a space and a newline, e.g. 20 bytes print 16 then 4;
                // an exact multiple of 16 ends without an extra newline.
                if(i+j >= numOfBytes) return dataStr += "\n";
                dataStr += bytesToHex(data[i+j]);
                if(j<15) dataStr += " ";
                else dataStr += "\n";
            }
        }
        return dataStr;
    }
}
