package com.zenrenor.smart.util;

import com.zenrenor.smart.TestRig;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class SerialTest {

    @Test
    public void roundsOverSerialPort() throws Exception {
        int port = TestRig.startDevice("E2001111 E2002222", "E2002222");
        File pty = new File(System.getProperty("java.io.tmpdir"), "ttyRFID-" + port);
        // socat 把一个 pty 接到设备替身上
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pty, "tcp:127.0.0.1:" + port).inheritIO().start();
        try {
            // socat creates the link only after it has opened the pty; this wait has no deadline.
            while(!pty.exists()) {
                Thread.sleep(50);
            }
            TestRig.Recorder recorder = new TestRig.Recorder();
            SmartHelper helper = new SmartHelper(recorder);
            helper.open(null, pty.getPath());

            helper.inventory(0);
            assertEquals(Arrays.asList("E2001111", "E2002222"), recorder.rounds.poll(10, TimeUnit.SECONDS));
            helper.inventory(0);
            assertEquals(Collections.singletonList("E2002222"), recorder.rounds.poll(10, TimeUnit.SECONDS));
            // E2001111 was in the first round but not the second, so it is the only difference.
            assertEquals(Collections.singletonList("E2001111"), recorder.changes.poll(10, TimeUnit.SECONDS));
        }finally {
            // Stops socat even when an assertion fails.
            socat.destroy();
        }
    }
}
