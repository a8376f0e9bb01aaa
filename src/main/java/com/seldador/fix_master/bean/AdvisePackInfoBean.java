/*
 * Carries the recommended package list returned by the server; each package holds its name, part
 * id, pictures and creation time.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 推荐套餐列表
 */
public class AdvisePackInfoBean extends BaseBean {
    public List<AdvisePackBean> setMeals;

    public class AdvisePackBean {

        public String createTime;
        public int id;
        public String name;
        public int partId;
        public String pictures;

        /**
         * Prints every field for logging, with the string fields quoted.
         */
        @Override
        public String toString() {
            return "AdvisePackBean{" +
                    "createTime='" + createTime + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", partId=" + partId +
                    ", pictures='" + pictures + '\'' +
                    '}';
        }
    }
}
