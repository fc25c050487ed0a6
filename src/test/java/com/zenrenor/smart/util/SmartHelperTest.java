package com.zenrenor.smart.util;

import com.zenrenor.smart.TestRig;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SmartHelperTest {

    @Test
    public void roundsOverTcp() throws Exception {
        int port = TestRig.startDevice("E2001111 E2002222 E2001111", "E2002222 E2003333");
        TestRig.Recorder recorder = new TestRig.Recorder();
        SmartHelper helper = new SmartHelper(recorder);
        helper.open("127.0.0.1", String.valueOf(port));

        helper.inventory(0);
        assertEquals(Arrays.asList("E2001111", "E2002222"), recorder.rounds.poll(10, TimeUnit.SECONDS));
        helper.inventory(0);
        assertEquals(Arrays.asList("E2002222", "E2003333"), recorder.rounds.poll(10, TimeUnit.SECONDS));
        // 第一轮没有差异回调，第二轮的是它的
        assertEquals(new HashSet<>(Arrays.asList("E2001111", "E2003333")), new HashSet<>(recorder.changes.poll(10, TimeUnit.SECONDS)));
        assertTrue(recorder.changes.isEmpty());
    }

    @Test
    public void openRules() throws Exception {
        SmartHelper helper = new SmartHelper(null);
        NullPointerException noPort = assertThrows(NullPointerException.class, () -> helper.open("127.0.0.1", null));
        assertTrue(noPort.getMessage().contains("端口连接失败"));
        assertThrows(NumberFormatException.class, () -> helper.open("127.0.0.1", "port"));
        assertThrows(NullPointerException.class, () -> helper.open("127.0.0.1", String.valueOf(TestRig.freePort())));
    }
}
