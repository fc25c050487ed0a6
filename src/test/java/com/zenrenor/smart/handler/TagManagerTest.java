/*
 * Checks that TagManager's two-list diffrent returns the tags found in only one of the lists and
 * passes that same list object to the one-list diffrent callback, where Recorder queues it.
 */
package com.zenrenor.smart.handler;

import com.zenrenor.smart.TestRig;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class TagManagerTest {

    @Test
    public void diffrentGivesTagsInOneListOnly() {
        TestRig.Recorder recorder = new TestRig.Recorder();

        // 注释里的例子：两边一样多，next 当大的
        List<String> result = recorder.diffrent(Arrays.asList("T1", "T2", "T3", "T4"), Arrays.asList("T1", "T2", "T3", "T5"));
        // Compared as sets, so the test does not fix the order of the result.
        assertEquals(new HashSet<>(Arrays.asList("T4", "T5")), new HashSet<>(result));
        assertSame(result, recorder.changes.poll());

        // prev 更大
        result = recorder.diffrent(Arrays.asList("T1", "T2", "T3"), Arrays.asList("T2", "T6"));
        // T1 and T3 appear only in prev and T6 only in next; T2 is in both and drops out.
        assertEquals(new HashSet<>(Arrays.asList("T1", "T3", "T6")), new HashSet<>(result));
        assertSame(result, recorder.changes.poll());
    }
}
