/*
 * Stand-in for the reader maker's SDK (not served by any registry); its jar takes the place of
 * stubs/src/main/java/com where it is had.
 */
package com.rfid.rxobserver.bean;

/**
 * 标签操作结果；这里只作参数类型
 */
public class RXOperationTag {
}
