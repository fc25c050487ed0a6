/*
 * Drives an RFID reader through the reader library. A static block loads the serial native library
 * when the class initializes; the constructor builds a SmartReader observer for the given
 * TagManager. open connects by network or serial port and registers that observer and a listener;
 * inventory then starts rounds once or on a Timer, and close stops the Timer, detaches observers
 * and disconnects. Tag results reach the TagManager only through SmartReader's callbacks, not
 * through return values.
 */
package com.zenrenor.smart.util;

import com.module.interaction.ModuleConnector;
import com.rfid.RFIDReaderHelper;
import com.rfid.ReaderConnector;
import com.zenrenor.smart.handler.TagManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 智能英才逻辑处理类
 */
public class SmartHelper {

    /**
     * Created only when the constructor gets a non-null TagManager.
     */
    private SmartReader reader;

    private SmartListener listener;

    /**
     * open casts the helper returned by its connect methods to RFIDReaderHelper.
     */
    private ModuleConnector connector = new ReaderConnector();

    private RFIDReaderHelper readerHelper;

    private TagManager tagManager;

    /**
     * inventory(n) 启动的定时器，再次调用或 close() 时取消
     */
    private Timer timer;

    static {
        //加载动态链接库
        String filePath = "/lib/rxtxSerial.dll";
        // Runs once, before any instance exists; a failure is printed and class initialization
        // still completes.
        InputStream inputStream = SmartHelper.class.getResourceAsStream(filePath);
        try {
            LibLoader.load(inputStream,"rxtxSerial.dll");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SmartHelper() {
        listener = new SmartListener();
    }

    /**
     * 构造方法
     * @param tagManager 实现了TagManager接口的实现类
     */
    public SmartHelper(TagManager tagManager) {
        // Calling this() makes every instance create its listener.
        this();
        if(Objects.nonNull(tagManager)) {
            reader = new SmartReader(tagManager);
        }
    }

    /**
     * host 和 port 都不为空则启用TCP/IP模式；只有port则启用串口模式
     * @param host
     * @param port
     * 例子:open("192.168.0.1", "4001");
     */
    public void open(String host, String port) throws Exception {
        if(Objects.nonNull(connector)) {

            RFIDReaderHelper readerHelper = null;
            // An empty string counts as absent, just like null.
            boolean hostNonNull = (null != host) && (!"".equals(host));
            boolean portNonNull = (null != port) && (!"".equals(port));

            // Host and port connect by network with the port parsed as an int; a non-numeric port
            // throws NumberFormatException. Only a port, such as COM4, connects serially at 115200
            // baud. Any other case leaves readerHelper null, and requireNonNull below throws.
            if(hostNonNull && portNonNull) {

                int portNum = Integer.parseInt(port);
                readerHelper = (RFIDReaderHelper) connector.connectNet(host, portNum);

            }else if (!hostNonNull && portNonNull) {

                readerHelper = (RFIDReaderHelper) connector.connectCom(port, 115200);
            }
            Objects.requireNonNull(readerHelper, port+"端口连接失败");
            this.readerHelper = readerHelper;
            this.readerHelper.isAlive();
            // The observer must be registered here, or tag callbacks never reach SmartReader.
            this.readerHelper.registerObserver(reader);
            this.readerHelper.setRXTXListener(listener);
        }
    }

    /**
     * 盘存完统一返回，根据发布者模式检测标签信息
     * @param inteval 一次盘存完的时间间隔
     */
    public void inventory(int inteval) {

        byte btReadId = 0x01;
        byte btRepeat = 0x01;

        // A positive value repeats the inventory every inteval milliseconds, starting at once on a
        // new Timer thread. Zero or less runs it once on the caller's thread. A call with a
        // positive value replaces the Timer of the call before.
        if(inteval > 0) {

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread; found tags arrive later through SmartReader
                    // callbacks.
                    readerHelper.realTimeInventory(btReadId, btRepeat);
                }
            };
            if(Objects.nonNull(timer)) {
                timer.cancel();
            }
            // A cancelled Timer cannot schedule again, so a new one is created each time.
            timer = new Timer();
            timer.schedule(timerTask, 0, inteval);
        }else {
            readerHelper.realTimeInventory(btReadId, btRepeat);
        }

    }

    /**
     * The Timer of inventory(n) is cancelled, and observers are detached before the connector
     * disconnects. Each step is skipped when its object is null.
     */
    public void close() {

        if(Objects.nonNull(timer)) {
            timer.cancel();
        }
        if(Objects.nonNull(readerHelper)) {
            readerHelper.unRegisterObservers();
        }
        if(Objects.nonNull(connector)) {
            connector.disConnect();
        }
    }

    /**
     * Console demo: asks for network or serial mode, connects with a no-op TagManager, starts a
     * round every 4000 ms, then loops forever to keep the process running.
     */
    public static void main(String[] args) {

        TagManager tagManager = new TagManager() {
            @Override
            public void inventory(List<String> tagList) {

            }

            @Override
            public void diffrent(List<String> diffrentList) {

            }
        };
        String host = null;
        String port = null;

        System.out.println("**********************************************************************************");
        System.out.println("1:    TCP/IP模式：第一个参数是读写器的IP地址，第二参数是端口号，默认4001");
        System.out.println("2:    串口模式：参数为串口号如COM4");
        System.out.println("**********************************************************************************");
        System.out.print("请输入连接模式（1或2）：");

        InputStreamReader input = new InputStreamReader(System.in);
        BufferedReader in = new BufferedReader(input);
        String type = null;
        try {
            type = in.readLine();
            if("1".equals(type)) {

                System.out.print("请输入读写器的IP地址：");
                host = in.readLine();

                System.out.print("请输入读写器的端口号，默认4001：");
                port = in.readLine();

            }else if("2".equals(type)) {

                System.out.print("请输入读写器的串口号，如COM4：");
                port = in.readLine();

            }else {
                System.out.println("您输入的数字有误");
                // Any input other than 1 or 2 ends the process with status 0.
                System.exit(0);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        SmartHelper helper = new SmartHelper(tagManager);
        try {
            helper.open(host, port);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("端口开启失败！");
            // A failed connection ends the process with status 1.
            System.exit(1);
        }
        helper.inventory(4000);

        while(true) {

        }
    }

}
