/*
 * Records one difference as an old value, an action and a new value, all strings; unlike the
 * response beans it does not extend BaseBean and has no no-argument constructor.
 */
package com.seldador.fix_master.bean;

/**
 * des: 增量对比
 */
public class ChangeBean {
    // 老数据
    public String oldObj;
    // 动作改变：更改，删除，新增
    public String action;
    // 新的数据
    public String newObj;

    public ChangeBean(String oldObj, String action, String newObj) {
        this.oldObj = oldObj;
        this.action = action;
        this.newObj = newObj;
    }

    @Override
    public String toString() {
        return "ChangeBean{" +
                "oldObj='" + oldObj + '\'' +
                ", action='" + action + '\'' +
                ", newObj='" + newObj + '\'' +
                '}';
    }
}
