package com.taldavo.lwBle.bsl;

/**
 * bsl协议命令处理类--父类，所有协议类都是基于此类的
 * 对于子类，必须有统一的命令生成函数来生成命令
 * cmdGenerator用于生成发送的命令
 */
public abstract class BslProcessCtl {

    public static byte RX_DATA_BLOCK    = (byte) 0x10;      /* Command: RX Data Block */
    public static byte RX_PASSWORD      = (byte) 0x11;      /* Command: RX Password */
    public static byte TX_BSL_VERSION   = (byte) 0x19;      /* Command: Get BSL Version */


    /**
     * Key that CoreProtocol.findProcessorIndex matches on; each subclass sets it in its
     * constructor.
     */
    public byte commandCode;    /* Command code of received command */
    /**
     * Number of reply bytes CoreProtocol waits for after sending this command.
     */
    public int responseSize;    /* 相应的响应包大小 */

    public abstract DataBuffer cmdGenerator(byte[] param);
    public abstract DataBuffer cmdGenerator(DataBlock param);


}
