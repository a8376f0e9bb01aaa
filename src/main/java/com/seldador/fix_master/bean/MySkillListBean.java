/*
 * Holds a user's skills, each with a comma-joined string of repair type ids, and answers whether
 * an order's repair type is covered by any of them. canAcceptOrder splits each skill's id string
 * and compares every piece with the order id as text. updateAllSkillIds joins the non-empty id
 * strings of all skills into allSkillIds.
 */
package com.seldador.fix_master.bean;

import android.text.TextUtils;

import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TextHelper;

import java.io.Serializable;
import java.util.List;

public class MySkillListBean extends BaseBean implements Serializable{
    public List<SkillBean> skills;
    /**
     * Filled by updateAllSkillIds and not kept in step with skills on its own, so call that method
     * again after skills changes.
     */
    public String allSkillIds;

    /**
     * Matching is by text. repairTypeId 12 becomes "12", and a piece from splitToList must equal
     * it exactly, so a piece "123" does not match. The method returns on the first match found in
     * any skill.
     */
    public boolean canAcceptOrder(int repairTypeId) {
        Logger.logDebug("订单的repairTypeId：" + repairTypeId);
        if (CommonUtils.isListEmpty(skills)) {
            return false;
        }
        for (SkillBean skill : skills) {
            List<String> ids = TextHelper.splitToList(skill.skillids);
            if (CommonUtils.isListEmpty(ids)) {
                continue;
            }
            for (String id : ids) {
                if (TextUtils.equals(id, repairTypeId + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateAllSkillIds() {
        StringBuilder skillIds = new StringBuilder();
        if (!CommonUtils.isListEmpty(skills)) {
            for(SkillBean skill : skills) {
                if (!TextUtils.isEmpty(skill.skillids)) {
                    // The comma goes in only between entries. Skills "1,2" and "5" give "1,2,5",
                    // with no leading or trailing comma, and a skill with an empty string adds no
                    // empty slot.
                    if (skillIds.length() > 0) {
                        skillIds.append(",");
                    }
                    skillIds.append(skill.skillids);
                }
            }
        }
        allSkillIds = skillIds.toString();
    }

    @Override
    public String toString() {
        return "MySkillListBean{" +
                "skills=" + skills +
                ", allSkillIds='" + allSkillIds + '\'' +
                '}';
    }

    public class SkillBean implements Serializable{
        public int id;
        public String name;
        public String skillids;
        public String remark;
        public int serviceCount;
        public double star;
        public int masterSkillId;

        @Override
        public String toString() {
            return "SkillBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", skillids='" + skillids + '\'' +
                    ", remark='" + remark + '\'' +
                    ", serviceCount=" + serviceCount +
                    ", star=" + star +
                    '}';
        }
    }
}
