/*
 * Stand-in for the reader maker's SDK (not served by any registry); its jar takes the place of
 * stubs/src/main/java/com where it is had.
 */
package com.rfid.rxobserver.bean;

/**
 * 盘存到的一个标签
 */
public class RXInventoryTag {

    /**
     * EPC，大写十六进制字节以单个空格分开，如 E2 00 11
     */
    public String strEPC;

    /**
     * 本轮到此为止这个 EPC 被读到的次数
     */
    public int mReadCount;

    /**
     * 一轮盘存结束
     */
    public static class RXInventoryTagEnd {
    }

    /**
     * 快速切换天线盘存结束；这里只作参数类型
     */
    public static class RXFastSwitchAntInventoryTagEnd {
    }
}
