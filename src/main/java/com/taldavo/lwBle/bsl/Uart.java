/*
 * Byte transport that UartComm and TiTxtReader use to send and receive.
 */
package com.taldavo.lwBle.bsl;

public interface Uart {
    int uartSend(byte[] packet, int length) throws InterruptedException;
    int uartReceive(byte[] packet, int length) throws InterruptedException;
    void callback(String str);
}
