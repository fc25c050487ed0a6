/*
 * Checks that close cuts a SmartHelper off from its device and that open works again afterwards on
 * the same helper and device. It also checks that a repeating timer started by inventory(n)
 * neither doubles up nor survives close followed by open.
 */
package com.zenrenor.smart.util;

import com.zenrenor.smart.TestRig;
import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SmartHelperCloseTest {

    @Test
    public void closeThenOpenAgain() throws Exception {
        String port = String.valueOf(TestRig.startDevice("E2001111"));
        TestRig.Recorder recorder = new TestRig.Recorder();
        SmartHelper helper = new SmartHelper(recorder);
        helper.open("127.0.0.1", port);
        helper.inventory(0);
        assertEquals(Collections.singletonList("E2001111"), recorder.rounds.poll(10, TimeUnit.SECONDS));

        helper.close();
        helper.inventory(0);
        // After close, inventory yields no round, so the poll times out with null.
        assertNull(recorder.rounds.poll(500, TimeUnit.MILLISECONDS));

        // 设备一次只服务一个连接：旧连接关了，新的才有答复
        helper.open("127.0.0.1", port);
        helper.inventory(0);
        assertEquals(Collections.singletonList("E2001111"), recorder.rounds.poll(10, TimeUnit.SECONDS));

        // inventory(n) 再调用时换掉前一个定时器，close() 取消它：再 open 后没人要就没有新一轮
        helper.inventory(300);
        helper.inventory(300);
        // Only one poll is made: while the timer runs, rounds keep arriving every 300 ms.
        assertEquals(Collections.singletonList("E2001111"), recorder.rounds.poll(10, TimeUnit.SECONDS));
        helper.close();
        // Waits past one 300 ms period and then drops rounds that arrived before close. The 1 s
        // poll below then sees only rounds started after open, and 1 s spans three periods of any
        // leftover timer.
        Thread.sleep(500);
        recorder.rounds.clear();
        helper.open("127.0.0.1", port);
        assertNull(recorder.rounds.poll(1000, TimeUnit.MILLISECONDS));
    }
}
