/*
 * Base for reader callbacks: subclasses receive each round's distinct codes and each difference
 * list, while diffrent(prev, next) computes that list and passes it to the one-argument hook
 * before returning it.
 */
package com.zenrenor.smart.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TagManager {

    /**
     * 盘存结果处理
     * @param tagList
     * 返回结果请使用发布者模式
     */
    public abstract void inventory(List<String> tagList);

    /**
     * 两次盘存的结果处理
     * @param diffrentList
     */
    public abstract void diffrent(List<String> diffrentList);
    /**
     * 获取两次盘存的不同的(可能消失也可能新增)
     * 规则描述如下
     * 1："T1":1,"T2":1,"T3":1,"T4":1            T2 T4
     * 2："T1":1,"T2":1,"T3":1,"T5":1   ------》 T4 T5
     */
    public List<String> diffrent(List<String> prevList, List<String> nextList) {

        List<String> diffrentList = new ArrayList<>();
        List<String> bigList = null;
        List<String> smallList = null;

        if(prevList.size() > nextList.size()) {
            bigList = prevList;
            smallList = nextList;
        }else {
            bigList = nextList;
            smallList = prevList;
        }


        Map<String, Integer> map = new HashMap<>(bigList.size());
        for(String tag : bigList) {
            map.put(tag, 1);
        }
        // Example: prev T1,T2,T3,T4 and next T1,T2,T3,T5 have equal sizes, so next is big; T4 is
        // added here, T5 keeps value 1 and is added below, giving T4,T5.
        for(String tag : smallList) {
            if(map.get(tag) == null) {
                diffrentList.add(tag);
            }else {
                map.put(tag, 2);
            }
        }
        // Big-list-only codes follow in HashMap order, which is unspecified.
        map.forEach((k, v) -> {
            if(v == 1) {
                diffrentList.add(k);
            }
        });

        diffrent(diffrentList);
        return diffrentList;
    }

}
