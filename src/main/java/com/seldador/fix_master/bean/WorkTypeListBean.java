/*
 * Holds a tree of work types: each node may list child repair types of the same class, nested to
 * any depth.
 */
package com.seldador.fix_master.bean;

import java.io.Serializable;
import java.util.List;

public class WorkTypeListBean implements Serializable{
    public List<WorkTypeBean> masterSkills;


    public static class WorkTypeBean implements Serializable{
        public int id;
        public String name;
        public String skillIcon;
        public String remark;
        public List<WorkTypeBean> repairTypes;
    }
}
