/*
 * Runs SmartHelper's console program in a child JVM on the test's classpath, with stderr merged
 * into stdout. start launches it, and a daemon thread copies its output one character at a time
 * into a StringBuffer. waitFor polls that buffer until a text appears or 20 s pass, and answer
 * types a line only after its prompt shows. Each start replaces the process and the buffer, and
 * the @After method kills the current child.
 */
package com.zenrenor.smart.util;

import com.zenrenor.smart.TestRig;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * 在子 JVM 里跑控制台程序，像人一样见到提示才输入
 */
public class SmartHelperMainTest {

    private Process process;

    /**
     * A StringBuffer, since the pump thread appends while the test thread searches it.
     */
    private StringBuffer output;

    private void start() throws Exception {
        // UTF-8 output in the child matches the UTF-8 reader below, so the Chinese prompts compare
        // correctly.
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-Dfile.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), SmartHelper.class.getName()).redirectErrorStream(true).start();
        StringBuffer text = new StringBuffer();
        // The pump writes to the local text, so after a second start an old pump cannot mix into
        // the new buffer.
        output = text;
        Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        Thread pump = new Thread(() -> {
            try {
                // Reads single characters, not lines, because prompts end without a newline; -1
                // means the child closed its output.
                for(int c = reader.read(); c != -1; c = reader.read()) {
                    text.append((char) c);
                }
            }catch (Exception e) {
                // A read error is appended to the output, where failure messages show it.
                text.append(e);
            }
        });
        pump.setDaemon(true);
        pump.start();
    }

    private void waitFor(String expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while(output.indexOf(expected) < 0) {
            // Fails with everything printed so far, which shows what the child did instead.
            assertTrue("未见 " + expected + "：\n" + output, System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    private void answer(String prompt, String line) throws Exception {
        waitFor(prompt);
        OutputStream in = process.getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    private void answerTcp(int port) throws Exception {
        answer("请输入连接模式（1或2）：", "1");
        answer("请输入读写器的IP地址：", "127.0.0.1");
        answer("请输入读写器的端口号，默认4001：", String.valueOf(port));
    }

    @After
    public void stop() {
        // Forcible, because a connected child need not exit by itself.
        process.destroyForcibly();
    }

    @Test
    public void roundEvery4000msOverTcp() throws Exception {
        int port = TestRig.startDevice("E2001111 E2002222 E2003333 E2001111", "E2003333");
        start();
        answerTcp(port);
        // The child's lines end with the platform separator.
        String n = System.lineSeparator();
        // The first round has four reads of three distinct EPCs, giving 3, and the second has 1.
        // The two rounds differ in E2001111 and E2002222, giving 2.
        waitFor("本次盘存到的标签总数量：3" + n + "本次盘存到的标签总数量：1" + n + "两次盘存的差异数量：2" + n);
    }

    @Test
    public void mistakes() throws Exception {
        start();
        answer("请输入连接模式（1或2）：", "3");
        waitFor("您输入的数字有误");
        // A wrong mode number makes the child exit by itself.
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));

        start();
        // Nobody listens on this port, so the connection is refused.
        answerTcp(TestRig.freePort());
        waitFor("端口开启失败！");
        // (?s) lets . cross lines; the connect failure must be printed before the final failure
        // message.
        assertTrue(output.toString().matches("(?s).*端口连接失败.*端口开启失败！.*"));
    }
}
