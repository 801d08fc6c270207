package com.calnolia.jingzhounews.utils;

public class AppValues {
    /**
     * 命令Id对应服务器的type：热线9(市长)、10(局长)对应留言的类型1、2，其它栏目就是命令Id
     */
    public static Integer mapTypeId(Integer cmdId) {
        switch (cmdId) {
            case 9:
                return 1;
            case 10:
                return 2;
            default:
                return cmdId;
        }
    }
}
