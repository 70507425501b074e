/*
 * Lists module lifecycle stages with integer codes: UNKNOWN is -1, and CREATED through INITED run
 * from 1 to 4 in declaration order.
 */
package com.syvitia.support.v2.sdk.utils.modules;

public enum ModuleStatus {

    UNKNOWN(-1),
    CREATED(1),
    PREINITED(2),
    ASYNCINITED(3),
    INITED(4);

    private int value;

    ModuleStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
