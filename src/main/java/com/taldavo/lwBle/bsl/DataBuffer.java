/*
 * Pairs a byte array with its valid length; UartComm frames only the first size bytes, and
 * CoreProtocol expects size plus five bytes sent.
 */
package com.taldavo.lwBle.bsl;

/**
 * 数据Buff管理
 */
public class DataBuffer {
    public byte[] data = null;
    public int size = 0;

    public byte[] getData() {
        return data;
    }
    public int getSize(){return size;}

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
