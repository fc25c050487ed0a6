/*
 * Stand-in for the reader maker's SDK (not served by any registry); its jar takes the place of
 * stubs/src/main/java/com where it is had.
 */
package com.rfid.rxobserver;

import com.rfid.RFIDReaderHelper;
import com.rfid.bean.MessageTran;
import com.rfid.rxobserver.bean.RXInventoryTag;
import com.rfid.rxobserver.bean.RXOperationTag;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 读写器回调；子类覆盖需要的 on 方法，其余什么也不做
 */
public class RXObserver {

    /**
     * 本轮各 EPC 已读到的次数
     */
    private final Map<String, Integer> readCounts = new HashMap<>();

    /**
     * 接收线程交来的一帧：结束帧的 Data 为 7 字节，标签帧为天线、PC、EPC、RSSI
     */
    public void onFrame(byte cmd, byte[] data) {
        if(cmd != RFIDReaderHelper.CMD_REAL_TIME_INVENTORY) {
            return;
        }
        if(data.length == 7) {
            RXInventoryTag.RXInventoryTagEnd tagEnd = new RXInventoryTag.RXInventoryTagEnd();
            readCounts.clear();
            onInventoryTagEnd(tagEnd);
        }else {
            StringJoiner epc = new StringJoiner(" ");
            for(int i = 3; i < data.length - 1; i++) {
                epc.add(String.format("%02X", data[i]));
            }
            RXInventoryTag tag = new RXInventoryTag();
            tag.strEPC = epc.toString();
            tag.mReadCount = readCounts.merge(tag.strEPC, 1, Integer::sum);
            onInventoryTag(tag);
        }
    }

    protected void onInventoryTag(RXInventoryTag tag) {
    }

    protected void onInventoryTagEnd(RXInventoryTag.RXInventoryTagEnd tagEnd) {
    }

    protected void onRead6BTag(byte antID, String strData) {
    }

    protected void onInventory6BTag(byte nAntID, String strUID) {
    }

    protected void onGetInventoryBufferTagCount(int nTagCount) {
    }

    protected void onConfigTagMask(MessageTran msgTran) {
    }

    protected void onExeCMDStatus(byte cmd, byte status) {
    }

    protected void onFastSwitchAntInventoryTagEnd(RXInventoryTag.RXFastSwitchAntInventoryTagEnd tagEnd) {
    }

    protected void onInventory6BTagEnd(int nTagCount) {
    }

    protected void onLock6BTag(byte nAntID, byte nStatus) {
    }

    protected void onLockQuery6BTag(byte nAntID, byte nStatus) {
    }

    protected void onOperationTag(RXOperationTag rxOpetTag) {
    }

    protected void onOperationTagEnd(int operationTagCount) {
    }

    protected void onWrite6BTag(byte nAntID, byte nWriteLen) {
    }
}
