/*
 * Receives reader-library callbacks and moves tag handling off the callback thread. onInventoryTag
 * and onRead6BTag put each code, spaces removed, on an unbounded queue, and onInventoryTagEnd
 * queues a shared end marker. A worker thread started in the constructor takes items in FIFO
 * order, adds codes to its TagHandler, and ends the round when the marker arrives, so a round is
 * closed only after all its codes ahead of the marker. The other overrides only call the base
 * class.
 */
package com.zenrenor.smart.util;

import com.rfid.bean.MessageTran;
import com.rfid.rxobserver.RXObserver;
import com.rfid.rxobserver.bean.RXInventoryTag;
import com.rfid.rxobserver.bean.RXOperationTag;
import com.zenrenor.smart.handler.TagHandler;
import com.zenrenor.smart.handler.TagManager;
import com.zenrenor.smart.model.TagModel;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 智能英才处理者模式实现
 */
public class SmartReader extends RXObserver {

    //异步处理
    private BlockingQueue<TagModel> queue = new LinkedBlockingDeque<>();

    /**
     * Each SmartReader has its own queue and worker thread, which feeds this instance's handler.
     */
    private Thread thread;

    /**
     * Only the worker thread calls its inventory methods, so its lists are touched by one thread.
     */
    private TagHandler handler = new TagHandler();

    /**
     * 盘存结束的标记，排在本轮标签之后交给处理线程
     */
    private static final TagModel TAG_END = new TagModel();

    /**
     * A null TagManager only prints a message; the worker thread still starts.
     */
    public SmartReader(TagManager tagManager) {
        if(Objects.nonNull(tagManager)) {
            handler.setTagManager(tagManager);
        }else {
            System.out.println("TagManager为空");
        }

        if(thread==null || !thread.isAlive()) {
            thread = new Thread() {
                @Override
                public void run() {
                    while(true) {
                        try {
                            // Blocks until a callback queues something.
                            TagModel tagModel = queue.take();
                            String tagCode = tagModel.getRfidCode();

                            // Matched by identity, so the marker is never confused with a real
                            // tag, even one whose code is null.
                            if(tagModel == TAG_END) {
                                handler.inventoryTagEnd();
                            }else if(Objects.nonNull(getHandler())) {
                                handler.inventoryTag(tagCode);
                            }

                        } catch (InterruptedException e) {

                            // An interrupt is printed and the loop keeps taking items.
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        }
    }

    @Override
    protected void onRead6BTag(byte antID, String strData) {
        super.onRead6BTag(antID, strData);

        TagModel tagModel = new TagModel();
        // Removing spaces makes the same tag give the same code in every round, so TagManager's
        // comparison can match it.
        tagModel.setRfidCode(strData.replaceAll(" ",""));
        // The queue is unbounded, so add does not block the callback thread.
        queue.add(tagModel);
    }

    @Override
    protected void onInventory6BTag(byte nAntID, String strUID) {
        super.onInventory6BTag(nAntID, strUID);
    }

    @Override
    protected void onGetInventoryBufferTagCount(int nTagCount) {

        super.onGetInventoryBufferTagCount(nTagCount);
    }

    /**
     * 每当读到一个标签就回调一次
     */
    protected void onInventoryTag(RXInventoryTag tag) {

        String code = tag.strEPC;
        code = code.replaceAll(" ","");

        // The read count is stored in the model alongside the code.
        int count = tag.mReadCount;

        //异步处理
        TagModel tagModel = new TagModel();
        tagModel.setRfidCode(code);
        tagModel.setReadCount(count);
        queue.add(tagModel);
    }

    @Override
    protected void onConfigTagMask(MessageTran msgTran) {
        super.onConfigTagMask(msgTran);
    }

    @Override
    protected void onExeCMDStatus(byte cmd, byte status) {
        super.onExeCMDStatus(cmd, status);
    }

    @Override
    protected void onFastSwitchAntInventoryTagEnd(RXInventoryTag.RXFastSwitchAntInventoryTagEnd tagEnd) {
        super.onFastSwitchAntInventoryTagEnd(tagEnd);
    }

    @Override
    protected void onInventory6BTagEnd(int nTagCount) {
        super.onInventory6BTagEnd(nTagCount);
    }

    /**
     * 盘存结束时调用
     */
    protected void onInventoryTagEnd(RXInventoryTag.RXInventoryTagEnd tagEnd) {

        // Queued behind this round's codes, so the worker ends the round only after taking them.
        queue.add(TAG_END);
    }

    @Override
    protected void onLock6BTag(byte nAntID, byte nStatus) {
        super.onLock6BTag(nAntID, nStatus);
    }

    @Override
    protected void onLockQuery6BTag(byte nAntID, byte nStatus) {
        super.onLockQuery6BTag(nAntID, nStatus);
    }

    @Override
    protected void onOperationTag(final RXOperationTag rxOpetTag) {
        super.onOperationTag(rxOpetTag);
    }

    @Override
    protected void onOperationTagEnd(int operationTagCount) {
        super.onOperationTagEnd(operationTagCount);
    }

    @Override
    protected void onWrite6BTag(byte nAntID, byte nWriteLen) {
        super.onWrite6BTag(nAntID, nWriteLen);
    }

    public TagHandler getHandler() {
        return handler;
    }

}
