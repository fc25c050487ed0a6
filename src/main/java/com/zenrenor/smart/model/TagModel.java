/*
 * Holds one tag read for the reader's queue: its code with spaces removed and the read count
 * reported with it.
 */
package com.zenrenor.smart.model;

/**
 * 标签 model
 */
public class TagModel {

    public String rfidCode;

    private int readCount;

    public String getRfidCode() {
        return rfidCode;
    }

    public void setRfidCode(String rfidCode) {
        this.rfidCode = rfidCode;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
