package com.taldavo.lwBle.bsl;

/**
 * 设备发送，接收类，目前版本是蓝牙去实现，可以根据实际设备通讯进行相应修改（如：串口）
 */
public class UartComm {

    public Uart uart=null;

    public UartComm(Uart uart){
        this.uart = uart;
    }

    public int receive(int size ) throws InterruptedException {
        // The reply lands in a discarded 64-byte buffer and only the count is returned, so size
        // must not exceed 64.
        byte[] data = new byte[64];
        return uart.uartReceive(data, size);
    }


    /**
     * Translate input packet to a U-UART packet 翻译输入包为SUART包，根据协议文档
     * @return Number of bytes of UART buffer
     */
    public int transmitBuffer(DataBuffer packet) throws InterruptedException {
        int fcs;
        int i;
        int byteNumber;

        // Frame layout is 0x80, a 2-byte little-endian length, the payload, then a 2-byte CRC. 262
        // bytes holds payloads of up to 257.
        byte[] data = new byte[262];

        /* Transmit header byte */
        data[0] = (byte)0x80; // Fixed
        /* Transmit LSB of length */
        data[1] = (byte)(packet.getSize() & 0xFF);
        /* Transmit MSB of length */
        data[2] = (byte)(packet.getSize() >> 8 & 0xFF);

        /* For each data byte update fcs */
        fcs = 0xFFFF;
        for(i=0; i<packet.getSize(); i++)
        {
            data[i+3] = packet.getData()[i];
            fcs = updateCrc(packet.getData()[i],fcs);
        }

        /* Transmit FLS and FMS */
        data[packet.getSize()+3]= (byte)(fcs & 0xff);
        data[packet.getSize()+4] = (byte)(fcs >> 8 & 0xFF);
        byteNumber = packet.getSize() +5;

        return uart.uartSend(data,byteNumber);
    }

    /**
     * CRC short 的计算
     *
     * @return crc 16 结果
     */
    public final int updateCrc(byte ch, int fcs)
    {
        int inVal;

        inVal = ch;

        // Byte-wise CRC-16 with polynomial 0x1021. Masking keeps negative Java bytes from
        // sign-extending.
        inVal = (inVal & 0xFF) ^ (fcs >>> 8 & 0xFF);
        inVal = (inVal & 0xFF) ^ (inVal >> 4 & 0x0F);

        fcs = (fcs << 8 & 0xFF00) ^ (inVal << 12 & 0xF000) ^ (inVal << 5 & 0x1FE0) ^ (inVal & 0xFF);
        return (fcs & 0xffff);
    }

}
