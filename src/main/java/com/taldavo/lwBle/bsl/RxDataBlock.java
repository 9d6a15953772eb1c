/*
 * Builds the RX_DATA_BLOCK payload from a DataBlock: the command byte, the 24-bit start address
 * lowest byte first, then numOfBytes data bytes. The byte[] overload returns null, so only
 * DataBlock callers get a packet.
 */
package com.taldavo.lwBle.bsl;

/**
 * 接收数据房包命令类
 */
public class RxDataBlock extends BslProcessCtl {

    public RxDataBlock(){
        this.commandCode = BslProcessCtl.RX_DATA_BLOCK;
        this.responseSize = 8;
    }

    @Override
    public DataBuffer cmdGenerator(DataBlock param) {

        DataBuffer out = new DataBuffer();

        byte[] data = new byte[param.numOfBytes+4];
        data[0] = this.commandCode;

        // E.g. address 0x4400 is written as 00 44 00.
        data[1] = (byte) (param.startAddress & 0xFF);
        data[2] = (byte) (param.startAddress >> 8 & 0xFF);
        data[3] = (byte) (param.startAddress >> 16 & 0xFF);

        for(int i=0; i<param.numOfBytes; i++)
            data[4+i] = param.data[i];

        out.setData(data);
        out.setSize(data.length);
        return out;
    }

    @Override
    public DataBuffer cmdGenerator(byte[] param) {
        return null;
    }
}
