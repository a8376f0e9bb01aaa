/*
 * Carries the list of material categories, each with id, name and creation time.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 六品类型接口
 */
public class MaterialTypeBean extends BaseBean {

    public List<MaterialType> genreList;

    /**
     * Static nested, so entries can be built without an enclosing bean.
     */
    public static class MaterialType {
        public String createTime;
        public int id;
        public String name;

        @Override
        public String toString() {
            return "MaterialType{" +
                    "createTime='" + createTime + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Includes each category's own toString in list form.
     */
    @Override
    public String toString() {
        return "MaterialTypeBean{" +
                "genreList=" + genreList +
                '}';
    }
}
