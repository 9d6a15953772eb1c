package com.taldavo.lwBle.bsl;

/**
 * 核心协议类，调用此类实现对核心数据的访问，通过向processors添加相应的命令处理类可以实现新的命令处理
 * 在添加新的命令需要派生自BslProcessCtl，实现cmdGenerator用于生成新的命令处理类
 * 接收命令后会根据命令码从processors查询相应的命令处理类，找到后调用处理方法，从命令生成的到最终的命令进行发送
 */
public class CoreProtocol {

    /* Results of sendCommand */
    public static final int CMD_RUN_OK          = 0x00;
    public static final int CMD_NOT_SUPPORTED   = 0x01;
    public static final int CMD_SENDING_ERROR   = 0x02;
    public static final int CMD_RECEIVING_ERROR = 0x03;


    public static final byte PASSWORD_SIZE = (byte) 32;

    public UartComm uartComm = null;
    /**
     * Static lookup table shared by all instances. A command code not listed here makes
     * sendCommand return CMD_NOT_SUPPORTED.
     */
    public static BslProcessCtl[] processors = {
            new RxDataBlock(),
            new RxPassword(),
            new TxBslVersion()
    };

    public CoreProtocol(UartComm uartComm){
        this.uartComm = uartComm;
    }

    /**
     * Find the index of the command processor in CoreProtocol::processors
     * 根据命令码查找对应命令处理类索引
     *
     * @return index, or -1 if not found
     */
    public static int findProcessorIndex( byte commandCode)
    {
        int i;

        // Linear scan where the first match wins, so a duplicated command code would hide any
        // later processor.
        for (i = 0; i < processors.length; i++)
            if (commandCode == processors[i].commandCode)
                break;

        if (i == processors.length)
            return -1;

        return i;
    }


    /**
     * Send a command to the target
     * 向目标发送命令请求
     *
     * @return CMD_RUN_OK if it was possible to send the packet
     */
    public int sendCommand( byte commandCode, byte[] param) throws InterruptedException {
        int outputIndex = findProcessorIndex(commandCode);

        if(outputIndex == -1)
            return CMD_NOT_SUPPORTED;

        // Only RxPassword and TxBslVersion build a packet from a byte array, so the command code
        // must belong to one of them.
        DataBuffer packet = CoreProtocol.processors[outputIndex].cmdGenerator(param);
        // transmitBuffer adds a 3-byte header and a 2-byte CRC, so a full send returns size+5. For
        // example, the 33-byte password packet goes out as 38 bytes.
        if(uartComm.transmitBuffer(packet) != packet.getSize()+5)
            return CMD_SENDING_ERROR;
        // The reply is only counted against responseSize and is not parsed. A short read counts as
        // failure.
        if(uartComm.receive(processors[outputIndex].responseSize) != processors[outputIndex].responseSize)
            return CMD_RECEIVING_ERROR;
        System.out.println("Command sucessful!\n");
        return CMD_RUN_OK;
    }

    /**
     * Send a command to the target
     * 向目标发送命令请求
     *
     * @return CMD_RUN_OK if it was possible to send the packet
     */
    public int sendCommand(byte commandCode, DataBlock param) throws InterruptedException {
        int outputIndex = findProcessorIndex(commandCode);

        if(outputIndex == -1)
            return CMD_NOT_SUPPORTED;

        // Only RxDataBlock builds a packet from a DataBlock.
        DataBuffer packet = CoreProtocol.processors[outputIndex].cmdGenerator(param);
        if(uartComm.transmitBuffer(packet) != packet.getSize()+5)
            return CMD_SENDING_ERROR;
        if(uartComm.receive(processors[outputIndex].responseSize) != processors[outputIndex].responseSize)
            return CMD_RECEIVING_ERROR;
        System.out.println("Command sucessful!\n");
        return CMD_RUN_OK;
    }

}
