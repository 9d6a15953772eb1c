/*
 * Builds a one-byte payload holding only the version command code and ignores param; responseSize
 * 8 tells CoreProtocol how many reply bytes to wait for. The DataBlock overload returns null.
 */
package com.taldavo.lwBle.bsl;

/**
 * 用于获取待机版本号命令，先将版本号发送，待机会回应一包数据，包含版本号等信息
 */
public class TxBslVersion extends BslProcessCtl {

    public TxBslVersion(){
        this.commandCode = BslProcessCtl.TX_BSL_VERSION;
        this.responseSize = 8;
    }

    @Override
    public DataBuffer cmdGenerator(byte[] param) {
        DataBuffer out = new DataBuffer();
        byte[] data = {
                commandCode
        };
        out.setData(data);
        out.setSize(data.length);
        return out;
    }

    @Override
    public DataBuffer cmdGenerator(DataBlock param) {
        return null;
    }
}
