package com.zenrenor.smart.util;

import com.module.interaction.RXTXListener;

/**
 * 串口读写状态监听
 */
public class SmartListener implements RXTXListener {

    /**
     * 接收到数据后的处理方法
     */
    @Override
    public void reciveData(byte[] bytes) {

    }

    /**
     * 发送数据后的处理方法
     */
    @Override
    public void sendData(byte[] bytes) {

    }

    /**
     * 连接丢失后的方法
     */
    @Override
    public void onLostConnect() {

    }
}
