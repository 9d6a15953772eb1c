/*
 * Builds the RX_PASSWORD payload: the command byte followed by the first 32 bytes of param, so
 * param needs at least 32 entries; the DataBlock overload returns null.
 */
package com.taldavo.lwBle.bsl;

/**
 * 密码输入命令解析类，根据命令回应类型每判断，通过密码验证
 */
public class RxPassword extends BslProcessCtl {

    public RxPassword(){
        this.commandCode = BslProcessCtl.RX_PASSWORD;
        this.responseSize = 8;
    }

    @Override
    public DataBuffer cmdGenerator(byte[] param) {
        DataBuffer out = new DataBuffer();
        byte[] data = new byte[CoreProtocol.PASSWORD_SIZE + 1];
        data[0] = this.commandCode;
        for(int i=0; i<CoreProtocol.PASSWORD_SIZE; i++)
            data[i+1] = param[i];

        out.setData(data);
        out.setSize(data.length);
        return out;
    }

    @Override
    public DataBuffer cmdGenerator(DataBlock param) {
        return null;
    }
}
