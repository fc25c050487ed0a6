/*
 * Stand-in for the reader maker's SDK (not served by any registry); its jar takes the place of
 * stubs/src/main/java/com where it is had.
 */
package com.rfid;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.module.interaction.ModuleConnector;

import java.io.IOException;
import java.net.Socket;
import java.util.Objects;

/**
 * 读写器连接：TCP/IP 用 Socket，串口用 jSerialComm
 */
public class ReaderConnector implements ModuleConnector {

    /**
     * 当前连接，disConnect 时关闭
     */
    private AutoCloseable connection;

    @Override
    public RFIDReaderHelper connectNet(String host, int port) {
        try {
            Socket socket = new Socket(host, port);
            connection = socket;
            return new RFIDReaderHelper(socket.getInputStream(), socket.getOutputStream());
        }catch (IOException e) {
            return null;
        }
    }

    @Override
    public RFIDReaderHelper connectCom(String port, int baud) {
        SerialPort serialPort;
        try {
            serialPort = SerialPort.getCommPort(port);
        }catch (SerialPortInvalidPortException e) {
            return null;
        }
        serialPort.setBaudRate(baud);
        if(!serialPort.openPort()) {
            return null;
        }
        serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
        connection = serialPort::closePort;
        return new RFIDReaderHelper(serialPort.getInputStream(), serialPort.getOutputStream());
    }

    @Override
    public void disConnect() {
        try {
            if(Objects.nonNull(connection)) {
                connection.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        connection = null;
    }
}
