/*
 * Tests the bootloader layers from the bottom up: UartComm's framing and CRC over a Uart,
 * CoreProtocol's command encoding and result codes, and TiTxtReader's split of TI-TXT text into
 * data blocks and its sending of them. RecordingUart keeps a copy of every frame and can shorten
 * sends or replies, so each error path can be forced without a device.
 */
package com.taldavo.lwBle.bsl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Rules of the MSP bootloader link: UART frame, its CRC, the commands and TI-TXT blocks. */
public class BslRulesTest {

    /** Records each frame sent; answers each receive with replySize bytes. */
    static class RecordingUart implements Uart {
        /**
         * Each packet is copied up to its length, so later changes to the caller's buffer cannot
         * alter the recorded frames.
         */
        final List<byte[]> sent = new ArrayList<>();
        int replySize = 8;
        int sendShortBy = 0;

        @Override
        public int uartSend(byte[] packet, int length) {
            sent.add(Arrays.copyOf(packet, length));
            // Reporting fewer bytes than asked is how a short send is forced.
            return length - sendShortBy;
        }

        @Override
        public int uartReceive(byte[] packet, int length) {
            // Returns at most replySize without filling the buffer; 8 is enough for a good reply,
            // and 7 forces a receive error.
            return Math.min(length, replySize);
        }

        @Override
        public void callback(String str) {
        }
    }

    @Test
    public void frameHasHeaderLittleEndianLengthPayloadAndCcittCrc() throws Exception {
        RecordingUart uart = new RecordingUart();
        DataBuffer packet = new DataBuffer();
        packet.setData("123456789".getBytes(StandardCharsets.US_ASCII));
        packet.setSize(9);

        // 14 = one header byte, two length bytes, nine payload bytes and two CRC bytes.
        assertEquals(14, new UartComm(uart).transmitBuffer(packet));

        // CRC-16/CCITT (0x1021, start 0xFFFF) of "123456789" is 0x29B1, sent low byte first.
        byte[] expected = {(byte) 0x80, 9, 0, '1', '2', '3', '4', '5', '6', '7', '8', '9', (byte) 0xB1, 0x29};
        assertArrayEquals(expected, uart.sent.get(0));
    }

    @Test
    public void dataBlockCommandCarriesAddressAndChecksReplyAndSendLengths() throws Exception {
        RecordingUart uart = new RecordingUart();
        CoreProtocol protocol = new CoreProtocol(new UartComm(uart));
        DataBlock block = new DataBlock();
        block.setStartAddress(0x014400);
        block.setData(new byte[]{0x31, 0x40});
        block.setNumOfBytes(2);

        assertEquals(CoreProtocol.CMD_RUN_OK, protocol.sendCommand(BslProcessCtl.RX_DATA_BLOCK, block));
        byte[] frame = uart.sent.get(0);
        // Length 6 = the command byte, three address bytes and two data bytes.
        assertEquals(6, frame[1]);
        // After command 0x10, the address 0x014400 goes out low byte first as 00 44 01, followed
        // by the data.
        assertArrayEquals(new byte[]{0x10, 0x00, 0x44, 0x01, 0x31, 0x40}, Arrays.copyOfRange(frame, 3, 9));

        uart.replySize = 7;
        // A 7-byte reply is one byte short of 8 and gives a receiving error even though the send
        // was complete.
        assertEquals(CoreProtocol.CMD_RECEIVING_ERROR, protocol.sendCommand(BslProcessCtl.RX_DATA_BLOCK, block));
        uart.replySize = 8;
        uart.sendShortBy = 1;
        // The 32-byte password plus the command byte makes a 33-byte payload, and adding three
        // header bytes and two CRC bytes gives the 38-byte frame.
        assertEquals(CoreProtocol.CMD_SENDING_ERROR, protocol.sendCommand(BslProcessCtl.RX_PASSWORD, new byte[32]));
        assertEquals(38, uart.sent.get(2).length);
        // The unknown command byte 0x42 is answered with not supported.
        assertEquals(CoreProtocol.CMD_NOT_SUPPORTED, protocol.sendCommand((byte) 0x42, new byte[32]));
    }

    @Test
    public void tiTxtIsCutIntoBlocksOf240BytesAndAtEachAddressLine() throws Exception {
        // 256 data bytes counting from 00 to FF in 16 lines of 16 at 0x4400, then a two-byte
        // section at 0xFFFE and the q end marker.
        StringBuilder text = new StringBuilder("@4400\n");
        for (int line = 0; line < 16; line++) {
            for (int i = 0; i < 16; i++) {
                text.append(String.format("%02X", (line * 16 + i) & 0xFF)).append(i < 15 ? " " : "\n");
            }
        }
        text.append("@FFFE\n00 44\nq\n");
        RecordingUart uart = new RecordingUart();
        TiTxtReader reader = new TiTxtReader(uart, (String) null);

        reader.openFirmware(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.US_ASCII)));
        // The count is of blocks: 240 and 16 bytes from the 256-byte run plus the 2-byte run at
        // 0xFFFE.
        assertEquals(3, reader.getTotalNumberOfSections());

        // readBlock returns 1 while more blocks follow and 0 for the last one.
        assertEquals(1, reader.readBlock());
        assertEquals(0x4400, reader.block.getStartAddress());
        assertEquals(240, reader.block.getNumOfBytes());
        // Byte 239 holds 239 because the data counts up from 00.
        assertEquals((byte) 239, reader.block.getData()[239]);

        assertEquals(1, reader.readBlock());
        // The rest of the run continues at 0x4400 + 240 = 0x44F0 with the remaining 16 bytes,
        // starting at value 240.
        assertEquals(0x44F0, reader.block.getStartAddress());
        assertEquals(16, reader.block.getNumOfBytes());
        assertEquals((byte) 240, reader.block.getData()[0]);

        assertEquals(0, reader.readBlock());
        assertEquals(0xFFFE, reader.block.getStartAddress());
        assertEquals(2, reader.block.getNumOfBytes());

        // sendBlock sends the block read last: command 0x10, address FE FF 00 low byte first, then
        // data 00 44, for a length of 6.
        assertEquals(CoreProtocol.CMD_RUN_OK, reader.sendBlock());
        assertArrayEquals(new byte[]{(byte) 0x80, 6, 0, 0x10, (byte) 0xFE, (byte) 0xFF, 0x00, 0x00, 0x44},
                Arrays.copyOf(uart.sent.get(0), 9));
    }
}
