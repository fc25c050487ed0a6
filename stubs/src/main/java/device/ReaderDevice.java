/*
 * Stand-in for the UHF RFID reader device (not to be had here). It speaks the wire format of the
 * SDK stand-in's RFIDReaderHelper.
 */
package device;

import com.rfid.RFIDReaderHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * ReaderDevice PORT ROUNDS_FILE：在 127.0.0.1:PORT 上一次服务一个连接。
 * 文件每行是一轮盘存的 EPC（十六进制，空格分开）；每条实时盘存命令依次答以下一轮，最后一轮后再从第一轮起
 */
public class ReaderDevice {

    public static void main(String[] args) throws IOException {
        List<List<byte[]>> rounds = new ArrayList<>();
        for(String line : Files.readAllLines(Paths.get(args[1]))) {
            List<byte[]> round = new ArrayList<>();
            for(String epc : line.trim().split("\\s+")) {
                if(epc.isEmpty()) {
                    continue;
                }
                if(epc.length() % 4 != 0) {
                    System.err.println("EPC 不是整的16位字：" + epc);
                    System.exit(1);
                }
                byte[] bytes = new byte[epc.length() / 2];
                for(int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(epc.substring(2 * i, 2 * i + 2), 16);
                }
                round.add(bytes);
            }
            rounds.add(round);
        }

        int next = 0;
        try(ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            while(true) {
                try(Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    while(true) {
                        byte[] command = RFIDReaderHelper.readFrame(in);
                        if(command[3] != RFIDReaderHelper.CMD_REAL_TIME_INVENTORY) {
                            continue;
                        }
                        List<byte[]> round = rounds.get(next++ % rounds.size());
                        out.write(answer(command[2], round));
                        out.flush();
                    }
                }catch (IOException e) {
                    // 连接结束，等下一个
                }
            }
        }
    }

    /**
     * 每个 EPC 一个标签帧：天线、PC、EPC、RSSI；最后是结束帧：天线、读取速率、读取总次数
     */
    private static byte[] answer(byte address, List<byte[]> round) throws IOException {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        for(byte[] epc : round) {
            ByteBuffer data = ByteBuffer.allocate(epc.length + 4);
            data.put((byte) 0x01).putShort((short) (epc.length / 2 << 11)).put(epc).put((byte) 0x50);
            answer.write(RFIDReaderHelper.frame(address, RFIDReaderHelper.CMD_REAL_TIME_INVENTORY, data.array()));
        }
        ByteBuffer end = ByteBuffer.allocate(7);
        end.put((byte) 0x01).putShort((short) round.size()).putInt(round.size());
        answer.write(RFIDReaderHelper.frame(address, RFIDReaderHelper.CMD_REAL_TIME_INVENTORY, end.array()));
        return answer.toByteArray();
    }
}
