/*
 * Holds a master's average score, cancel count and finish count together with the level table, and
 * works out which level those counts reach. getLevel walks the table in order. The non-static
 * LevelBean reads the outer counts to build HTML text that marks unmet conditions in red and
 * earned rewards in green. RewardBean parses its string fields into numbers for that text.
 */
package com.seldador.fix_master.bean;

import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.StringParser;

import java.util.List;

/**
 * des: 师傅等级信息
 */
public class MasterLevelBean extends BaseBean {

    public double avgscord;
    public int cancelorder;
    public int finishorder;
    public List<LevelBean> masterlevel;


    /**
     * Returns the index of the highest level reached, or -1 when the table is null or empty or the
     * first level fails. A level counts when avgscord ≥ totalAvgScore, cancelorder ≤
     * monthCancelOrder and finishorder ≥ countFinishOrder. The loop stops at the first level that
     * fails, so later levels are never checked and the table order decides the result. For score
     * limits 3.0, 4.0 and 4.5, a master at 4.2 who meets the order limits passes levels 0 and 1
     * and stops at 4.5, giving 1.
     */
    public int getLevel() {
        int level = -1;
        int listSize = CommonUtils.getListSize(masterlevel);
        if (listSize == 0) {
            return level;
        }

        for (int i = 0; i < listSize; i++) {
            LevelBean bean = masterlevel.get(i);
            if (avgscord >= bean.totalAvgScore) {
                // 没有达到限定值
                if (cancelorder > bean.monthCancelOrder || finishorder < bean.countFinishOrder) {
                    break;
                }
                level = i;
            } else {
                break;
            }
        }
        return level;
    }

    /**
     * Non-static inner class, so its methods read finishorder, cancelorder and avgscord from the
     * enclosing bean, and an instance needs that outer bean.
     */
    public class LevelBean {

        public String conditionDescription;
        public int countFinishOrder;
        public String createTime;
        public double fivestarRewardMoney;
        public int id;
        public String levelName;
        public String levelPic;
        public int monthCancelOrder;
        public String monthReward;
        public double totalAvgScore;
        public List<RewardBean> levelReward;

        // 是否达成
        public boolean islevel;

        /**
         * Builds three HTML lines, each ending in <br/>, for finished orders, cancels and score.
         * With itemLevel true, each condition the master misses is wrapped in a red font tag; with
         * false all three are plain. For countFinishOrder 10 and finishorder 5 the first line
         * reads <font color='#E13743'>累计完成订单≥10单</font><br/>.
         */
        public String getUpdateText(boolean itemLevel) {
            StringBuilder builder = new StringBuilder();
            if (itemLevel) {
                if (finishorder < countFinishOrder) {
                    builder.append("<font color='#E13743'>累计完成订单≥")
                            .append(countFinishOrder)
                            .append("单</font><br/>");
                } else {
                    builder.append("累计完成订单≥")
                            .append(countFinishOrder)
                            .append("单<br/>");
                }

                if (cancelorder > monthCancelOrder) {
                    builder.append("<font color='#E13743'>取消订单数量≤")
                            .append(monthCancelOrder)
                            .append("单</font><br/>");
                } else {
                    builder.append("取消订单数量≤")
                            .append(monthCancelOrder)
                            .append("单<br/>");
                }

                if (avgscord < totalAvgScore) {
                    builder.append("<font color='#E13743'>用户评价≥")
                            .append(totalAvgScore)
                            .append("</font><br/>");
                } else {
                    builder.append("用户评价≥")
                            .append(totalAvgScore)
                            .append("<br/>");
                }
            } else {
                builder.append("累计完成订单≥")
                        .append(countFinishOrder)
                        .append("单<br/>");
                builder.append("取消订单数量≤")
                        .append(monthCancelOrder)
                        .append("单<br/>");
                builder.append("用户评价≥")
                        .append(totalAvgScore)
                        .append("<br/>");
            }

            return builder.toString();

        }

        /**
         * Adds a five-star bonus line only when fivestarRewardMoney is above 0, then one line per
         * reward, and a null or empty reward list adds nothing. A reward line is green only when
         * itemLevel is true and finishorder has reached its finishNum; otherwise it is plain.
         * Since money() returns a double, an amount of fifty prints as 50.0.
         */
        public String getRewardText(boolean itemLevel) {
            StringBuilder builder = new StringBuilder();
            if (fivestarRewardMoney > 0) {
                builder.append("五星订单每单加")
                        .append(fivestarRewardMoney)
                        .append("元额外奖励<br/>");
            }
            if (CommonUtils.getListSize(levelReward) > 0) {
                for (RewardBean bean : levelReward) {
                    if (itemLevel && finishorder >= bean.finishNum()) {
                        builder.append("<font color='#1abd88'>满")
                                .append(bean.finishNum())
                                .append("单送")
                                .append(bean.money())
                                .append("元</font><br/>");
                    } else {
                        builder.append("满")
                                .append(bean.finishNum())
                                .append("单送")
                                .append(bean.money())
                                .append("元<br/>");
                    }
                }

            }
            return builder.toString();
        }

        @Override
        public String toString() {
            return "LevelBean{" +
                    "conditionDescription='" + conditionDescription + '\'' +
                    ", countFinishOrder=" + countFinishOrder +
                    ", createTime='" + createTime + '\'' +
                    ", fivestarRewardMoney=" + fivestarRewardMoney +
                    ", id=" + id +
                    ", levelName='" + levelName + '\'' +
                    ", levelPic='" + levelPic + '\'' +
                    ", monthCancelOrder=" + monthCancelOrder +
                    ", monthReward='" + monthReward + '\'' +
                    ", totalAvgScore=" + totalAvgScore +
                    ", levelReward=" + levelReward +
                    '}';
        }

    }

    /**
     * Static nested, so unlike LevelBean it cannot see the master's counts; finishNum and money
     * parse the string fields through StringParser on each call.
     */
    public static class RewardBean {

        public String finishOrderNum;
        public int id;
        public int masterLevelId;
        public String monthMoney;

        public int finishNum() {
            return StringParser.parseInt(finishOrderNum);
        }

        public double money() {
            return StringParser.parseDouble(monthMoney);
        }

        @Override
        public String toString() {
            return "RewardBean{" +
                    "finishOrderNum=" + finishOrderNum +
                    ", id=" + id +
                    ", masterLevelId=" + masterLevelId +
                    ", monthMoney=" + monthMoney +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MasterLevelBean{" +
                "avgscord=" + avgscord +
                ", cancelorder=" + cancelorder +
                ", finishorder=" + finishorder +
                ", masterlevel=" + masterlevel +
                '}';
    }
}
