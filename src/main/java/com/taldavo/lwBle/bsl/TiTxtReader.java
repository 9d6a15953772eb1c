/*
 * Streams a firmware text image to a target over a Uart; each constructor wraps the Uart in a
 * UartComm and a CoreProtocol, and run picks programFile or programStream by which source was
 * given. A session sends the text BSL, two password commands, then openFirmware counts the blocks
 * and rewinds, and readBlock and sendBlock alternate, refilling the single shared DataBlock with
 * up to 240 bytes and sending it as an RX_DATA_BLOCK command. The reader, block and index fields
 * carry parsing state between calls, so readBlock needs openFirmware to have opened reader first.
 */
package com.taldavo.lwBle.bsl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * txt文件内容数据解析类
 */
public class TiTxtReader implements Runnable {
    public String filePath;
    public BufferedReader reader;
    public String          currentLine;
    public DataBlock block;
    /**
     * Next free slot in block.data, kept between 0 and 240 and zeroed whenever a block is handed
     * out.
     */
    public int             dataIndex     = 0;
    /**
     * Address from the latest '@' line, or the address right after a full block; copied into
     * block.startAddress only when the next data line arrives.
     */
    public int             pendingAddress= 0;
    /**
     * Set while pendingAddress still has to be applied before more data is stored.
     */
    public boolean         newSegment    = false;
    /**
     * Block count from openFirmware, including the final block readBlock leaves when it returns 0.
     */
    public int             sectionCount  = 0;

    public CoreProtocol protocol = null;
    public UartComm uartComm = null;
    public InputStream inputStream = null;

    public Uart uart;

    public TiTxtReader(Uart uart, String filePath)
    {
        this.filePath = filePath;
        this.uart = uart;
        this.uartComm = new UartComm(this.uart);
        this.protocol = new CoreProtocol(this.uartComm);

        block = new DataBlock();
        block.setNumOfBytes(0);
        block.setData(new byte[240]);
        inputStream = null;

    }
    public TiTxtReader(Uart uart, InputStream inputStream)
    {
        this.filePath = null;
        this.uart = uart;
        this.uartComm = new UartComm(this.uart);
        this.protocol = new CoreProtocol(this.uartComm);

        block = new DataBlock();
        block.setNumOfBytes(0);
        block.setData(new byte[240]);
        this.inputStream = inputStream;


    }

    /* Read the next line; returns 0 when the end marker 'q' is reached */
    public final int readNextLine() throws IOException {
        currentLine = reader.readLine();
        // Only the first byte is tested, so any line beginning with q or Q is taken as the end
        // marker.
        if(currentLine.getBytes()[0] == 'q' ||  currentLine.getBytes()[0] == 'Q')
            return 0;
        else
            return 1;
    }

    /**
     * Read the next data block 读取下一组数据
     *
     *
     * @return 1 if there are more data blocks to read,
     *         0 if this is the last data block.
     */
    public int readBlock() throws IOException {
        // Returns 1 when the block reaches 240 bytes or an '@' line follows buffered data, and 0
        // at the end marker with numOfBytes set to whatever remains, possibly zero.
        while (dataIndex < 240)
        {
            /* Get a new line and check if EOF was reached */
            if (readNextLine() != 1)
            {
                block.numOfBytes = dataIndex;
                return 0;
            }

            /* New segment detected */
            if (currentLine.startsWith("@"))   //遇到换页标志，idnex复位
            {
                // Parsed as hex, e.g. '@4400' gives 0x4400, and only recorded here, so the block
                // returned just below keeps its old start address.
                pendingAddress = Integer.parseInt(currentLine.substring(1), 16);
                newSegment = true;

                /* Dont send empty block */
                if (dataIndex != 0)
                {
                    block.numOfBytes = dataIndex;
                    dataIndex = 0;
                    return 1;
                }
                else
                {
                    continue;
                }
            }

            if (newSegment)
            {
                // prevStartAddress lets DataBlock.toString decide whether an address line is
                // needed.
                block.prevStartAddress = block.startAddress;
                block.startAddress = pendingAddress;
                newSegment = false;
            }

            // Each space-separated token is one hex byte, e.g. 'FF 3F' stores 0xFF then 0x3F.
            String[] byteArray  = currentLine.split(" ");
            for(int i=0; i<byteArray.length; i++)   //遍历将数据填入block里面
                block.data[dataIndex++] = (byte) Integer.parseInt(byteArray[i], 16);

            if (dataIndex == 240)
            {
                /* Data block completed */
                block.numOfBytes = dataIndex;
                // The next block follows directly: a full block at 0x4400 makes the next one start
                // at 0x44F0, 240 bytes on.
                pendingAddress = block.startAddress + block.numOfBytes;
                newSegment = true;
                dataIndex = 0;
                return 1;
            }
        }

        return 0;
    }

    /* Try to send the current data block to the BSL */
    public final int sendBlock() throws InterruptedException {
        // Returns CMD_RUN_OK or one of CoreProtocol's error codes for this block.
        return protocol.sendCommand(BslProcessCtl.RX_DATA_BLOCK, block);      //向待机发送一包数据
    }


    /**
     * Close the firmware file
     */
    public void closeFirmware() throws IOException {
        reader.close();
    }

    public int getTotalNumberOfSections()
    {
        return sectionCount;
    }


    public void openFirmware(String filePath) throws IOException
    {
        // The first pass only counts; e.g. a 500-byte single segment gives returns of 1, 1, then
        // 0, so sectionCount becomes 3.
        reader = new BufferedReader(new FileReader(filePath));
        sectionCount = 0;
        while(readBlock() == 1) {
            sectionCount+=1;
        }
        sectionCount+=1;

        reader.close();
        // Reopened so the programming pass starts again at the first line, with dataIndex cleared
        // for the same reason.
        reader = new BufferedReader(new FileReader(filePath));
        dataIndex = 0;
    }


    @Override
    public void run() {
        try {
            // The file path wins when both sources are set; exceptions are only printed, and the
            // result code is not passed on.
            if(filePath!=null)
                programFile(filePath);
            else if(inputStream != null)
                programStream(inputStream);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Begin a synchronous programming session
     * 开始同步烧写，在文件打开后，将文件分包解析，并发送命令（地址+数据）给待机，发送之前需要进行密码验证
     * 发送的数据做了累加校验crc算法
     */
    public int programFile(String path) throws IOException, InterruptedException {
        int success           = 0;
        uart.uartSend("BSL".getBytes(),"BSL".getBytes().length);
        Thread.sleep(5000);
        byte[] password= {(byte) 0xEE, (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
        // Both password replies are overwritten when success is reset below, so they do not change
        // the return value.
        success= protocol.sendCommand(BslProcessCtl.RX_PASSWORD, password);

        // The second attempt differs from the first only in its first byte.
        password[0] = (byte)0xFF;
        success = protocol.sendCommand(BslProcessCtl.RX_PASSWORD, password);

        try {
            openFirmware(path);
            success = 0;
            // Stops at the first failing block, skips the final send and returns that error code.
            while (readBlock() == 1)
            {
                success = sendBlock();
                if (success != 0)
                    break;
            }

            /* Send the last block */
            if (success == 0)
                success = sendBlock();

            // REST is sent whether or not the blocks succeeded, as long as nothing was thrown.
            uart.uartSend("REST".getBytes(),"REST".getBytes().length);
        } finally {
            if (reader != null)
                closeFirmware();
        }

        return success;
    }

    public void openFirmware(InputStream ips) throws IOException
    {
        reader = new BufferedReader(new InputStreamReader(ips));
        // Counted aside, so a reader polling getTotalNumberOfSections never sees a partial count.
        int count = 0;
        while(readBlock() == 1) {
            count+=1;
        }
        sectionCount = count + 1;

        // Rewinding relies on the stream honouring reset to its marked position.
        ips.reset();
        reader = new BufferedReader(new InputStreamReader(ips));
        dataIndex = 0;
    }

    /**
     * Begin a synchronous programming session
     * 开始同步烧写，在文件打开后，将文件分包解析，并发送命令（地址+数据）给待机，发送之前需要进行密码验证
     * 发送的数据做了累加校验crc算法
     */
    public int programStream(InputStream ips) throws IOException, InterruptedException {
        int success           = 0;

        uart.uartSend("BSL".getBytes(),"BSL".getBytes().length);
        Thread.sleep(5000);
        byte[] password= {(byte) 0xEE, (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
        success= protocol.sendCommand(BslProcessCtl.RX_PASSWORD, password);

        password[0] = (byte)0xFF;
        success = protocol.sendCommand(BslProcessCtl.RX_PASSWORD, password);

        openFirmware(ips);
        success = 0;
        while (readBlock() == 1)
        {
            success = sendBlock();
            if (success != 0)
                break;
        }

        /* Send the last block */
        if (success == 0)
            success = sendBlock();

        uart.uartSend("REST".getBytes(),"REST".getBytes().length);
        closeFirmware();
        return success;
    }

}
