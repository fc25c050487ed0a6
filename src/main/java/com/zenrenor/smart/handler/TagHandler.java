/*
 * Collects the tag codes of one inventory round and, when the round ends, gives the distinct codes
 * to a TagManager and diffs them against the round before. Codes build up through inventoryTag
 * until inventoryTagEnd; setTagManager must come first.
 */
package com.zenrenor.smart.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * tag 处理器
 */
public class TagHandler {

    private List<String> lastTimeList = null;

    private List<String> tagCodeList = new ArrayList<>();

    private TagManager tagManager;

    /**
     * 每读取一个标签操作一下
     * @param tagCode
     */
    public void inventoryTag(String tagCode) {
        tagCodeList.add(tagCode);
    }

    /**
     * 盘存结束后操作一次
     */
    public void inventoryTagEnd() {

        tagCodeList = tagCodeList.stream().distinct().collect(Collectors.toList());

        // A copy is passed, so the clear at the end of this method does not empty the manager's
        // list.
        tagManager.inventory(new ArrayList<>(tagCodeList));

        int count = tagCodeList.size();
        System.out.println("本次盘存到的标签总数量："+count);

        // The first round only records its codes; no difference is reported for it.
        if(Objects.isNull(lastTimeList)) {
            lastTimeList = new ArrayList<>(tagCodeList);
        }else {
            lastTimeList = lastTimeList.stream().distinct().collect(Collectors.toList());
            List<String> diffrentList = tagManager.diffrent(lastTimeList, tagCodeList);

            System.out.println("两次盘存的差异数量："+diffrentList.size());

            lastTimeList = new ArrayList<>(tagCodeList);
        }
        tagCodeList.clear();
    }

    public void setTagManager(TagManager tagManager) {
        this.tagManager = tagManager;
    }

}
