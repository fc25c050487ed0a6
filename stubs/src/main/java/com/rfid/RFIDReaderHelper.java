/*
 * Stand-in for the reader maker's SDK (not served by any registry); its jar takes the place of
 * stubs/src/main/java/com where it is had.
 */
package com.rfid;

import com.module.interaction.RXTXListener;
import com.rfid.rxobserver.RXObserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一条连接上的读写器助手：发命令帧，接收线程把读写器的帧交给观察者。
 * 帧为 0xA0, Len, Address, Cmd, Data..., Check；Len 为其后的字节数，Check 使全帧字节和为 0
 */
public class RFIDReaderHelper {

    /**
     * 实时盘存命令
     */
    public static final byte CMD_REAL_TIME_INVENTORY = (byte) 0x89;

    private final OutputStream out;

    private final List<RXObserver> observers = new CopyOnWriteArrayList<>();

    private volatile RXTXListener listener;

    private volatile boolean alive = true;

    public RFIDReaderHelper(InputStream in, OutputStream out) {
        this.out = out;
        Thread receiver = new Thread(() -> {
            try {
                while(true) {
                    byte[] frame = readFrame(in);
                    if(Objects.nonNull(listener)) {
                        listener.reciveData(frame);
                    }
                    for(RXObserver observer : observers) {
                        observer.onFrame(frame[3], Arrays.copyOfRange(frame, 4, frame.length - 1));
                    }
                }
            }catch (IOException e) {
                alive = false;
                if(Objects.nonNull(listener)) {
                    listener.onLostConnect();
                }
            }
        });
        receiver.setDaemon(true);
        receiver.start();
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * null 不登记
     */
    public void registerObserver(RXObserver observer) {
        if(Objects.nonNull(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObservers() {
        observers.clear();
    }

    public void setRXTXListener(RXTXListener listener) {
        this.listener = listener;
    }

    /**
     * 实时盘存；连接已断时不发，返回 -1
     */
    public int realTimeInventory(byte readId, byte repeat) {
        byte[] frame = frame(readId, CMD_REAL_TIME_INVENTORY, repeat);
        try {
            out.write(frame);
            out.flush();
        }catch (IOException e) {
            return -1;
        }
        if(Objects.nonNull(listener)) {
            listener.sendData(frame);
        }
        return 0;
    }

    /**
     * 组一帧
     */
    public static byte[] frame(byte address, byte cmd, byte... data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xA0;
        frame[1] = (byte) (data.length + 3);
        frame[2] = address;
        frame[3] = cmd;
        System.arraycopy(data, 0, frame, 4, data.length);
        int sum = 0;
        for(int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    /**
     * 读下一帧；Check 不对的帧丢弃，流结束抛 EOFException
     */
    public static byte[] readFrame(InputStream in) throws IOException {
        while(true) {
            int head = in.read();
            if(head == -1) {
                throw new EOFException();
            }
            if(head != 0xA0) {
                continue;
            }
            int len = in.read();
            if(len < 3) {
                continue;
            }
            byte[] frame = new byte[len + 2];
            frame[0] = (byte) head;
            frame[1] = (byte) len;
            new DataInputStream(in).readFully(frame, 2, len);
            int sum = 0;
            for(byte b : frame) {
                sum += b;
            }
            if((sum & 0xFF) == 0) {
                return frame;
            }
        }
    }
}
