/*
 * Stand-in for the reader maker's SDK (not served by any registry); its jar takes the place of
 * stubs/src/main/java/com where it is had.
 */
package com.module.interaction;

/**
 * 收发数据与连接丢失的监听
 */
public interface RXTXListener {

    void reciveData(byte[] bytes);

    void sendData(byte[] bytes);

    void onLostConnect();
}
