package com.zenrenor.smart.util;

import com.rfid.rxobserver.bean.RXInventoryTag;
import com.zenrenor.smart.TestRig;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SmartHelperTest {

    @Test
    public void roundsOverTcp() throws Exception {
        // E2001111 is read twice in the first round but listed once in the expected result, so
        // repeated reads within a round collapse and first-read order is kept.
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
        // Nothing beyond that one list is queued: E2001111 dropped out, E2003333 came in, and
        // E2002222 stayed.
        assertTrue(recorder.changes.isEmpty());

        // 第二个 SmartHelper 的标签交给它自己的 TagManager
        TestRig.Recorder second = new TestRig.Recorder();
        SmartHelper secondHelper = new SmartHelper(second);
        secondHelper.open("127.0.0.1", String.valueOf(TestRig.startDevice("E2004444")));
        secondHelper.inventory(0);
        assertEquals(Collections.singletonList("E2004444"), second.rounds.poll(10, TimeUnit.SECONDS));
        // The first recorder got nothing from the second device.
        assertTrue(recorder.rounds.isEmpty());
    }

    @Test
    public void read6BTagIsQueuedWithItsCode() throws Exception {
        TestRig.Recorder recorder = new TestRig.Recorder();
        SmartReader reader = new SmartReader(recorder);
        // Called directly, without a connection; the spaces in the 6B data are dropped, and the
        // end event delivers the round.
        reader.onRead6BTag((byte) 1, "E2 00 66");
        reader.onInventoryTagEnd(new RXInventoryTag.RXInventoryTagEnd());
        assertEquals(Collections.singletonList("E20066"), recorder.rounds.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void openRules() throws Exception {
        // A null TagManager is enough here, since every open below fails before any tag arrives.
        SmartHelper helper = new SmartHelper(null);
        NullPointerException noPort = assertThrows(NullPointerException.class, () -> helper.open("127.0.0.1", null));
        // The exception message carries the console's connect-failure text.
        assertTrue(noPort.getMessage().contains("端口连接失败"));
        // A non-numeric port fails while parsing, before any connect.
        assertThrows(NumberFormatException.class, () -> helper.open("127.0.0.1", "port"));
        assertThrows(NullPointerException.class, () -> helper.open("127.0.0.1", String.valueOf(TestRig.freePort())));
    }
}
