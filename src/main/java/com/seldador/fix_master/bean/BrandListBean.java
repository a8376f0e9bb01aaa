/*
 * Carries a list of brands, each with name, type, logo, remark and creation time.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 品牌列表
 */
public class BrandListBean extends BaseBean {

    public List<BrandBean> brands;

    public class BrandBean {
        public String brandName;
        public String brandType;
        public String createTime;
        public int id;
        public String remark;
        public String brandLogo;
    }
}
