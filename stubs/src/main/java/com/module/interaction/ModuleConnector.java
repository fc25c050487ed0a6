/*
 * Stand-in for the reader maker's SDK (not served by any registry); its jar takes the place of
 * stubs/src/main/java/com where it is had.
 */
package com.module.interaction;

/**
 * 读写器连接：TCP/IP 或串口
 */
public interface ModuleConnector {

    /**
     * 连上 host:port 的读写器，返回其上的读写器助手；连不上返回 null
     */
    Object connectNet(String host, int port);

    /**
     * 以 baud 波特率打开串口 port，返回其上的读写器助手；打不开返回 null
     */
    Object connectCom(String port, int baud);

    /**
     * 断开当前连接
     */
    void disConnect();
}
