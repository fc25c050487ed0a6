package com.zenrenor.smart;

import com.zenrenor.smart.handler.TagManager;
import device.ReaderDevice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 测试用：读写器设备替身和记录结果的 TagManager
 */
public class TestRig {

    /**
     * 在一个空闲端口上起设备替身，每个参数是一轮的 EPC；返回端口
     */
    public static int startDevice(String... rounds) throws Exception {
        Path file = Files.createTempFile("rounds", ".txt");
        Files.write(file, Arrays.asList(rounds));
        int port = freePort();
        Thread device = new Thread(() -> {
            try {
                ReaderDevice.main(new String[] {String.valueOf(port), file.toString()});
            }catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Daemon, because ReaderDevice.main serves in an endless loop and a normal thread would
        // keep the test JVM alive.
        device.setDaemon(true);
        device.start();
        while(true) {
            // The probe is closed at once because the device serves one connection at a time;
            // closing it lets the device accept the caller's real connection next. It retries
            // every 50 ms with no deadline.
            try(Socket probe = new Socket("127.0.0.1", port)) {
                return port;
            }catch (IOException e) {
                Thread.sleep(50);
            }
        }
    }

    /**
     * 没有人监听的端口
     */
    public static int freePort() throws IOException {
        // Port 0 lets the OS choose a port. The socket is closed on return, so nothing listens
        // there, which tests use to get a refused connection.
        try(ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * 记下每轮的标签和两轮的差异
     */
    public static class Recorder extends TagManager {

        public final BlockingQueue<List<String>> rounds = new LinkedBlockingQueue<>();

        public final BlockingQueue<List<String>> changes = new LinkedBlockingQueue<>();

        @Override
        public void inventory(List<String> tagList) {
            // Queues the caller's list itself, not a copy, so tests can compare identity with
            // assertSame.
            rounds.add(tagList);
        }

        @Override
        public void diffrent(List<String> diffrentList) {
            changes.add(diffrentList);
        }
    }
}
