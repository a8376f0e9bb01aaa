/*
 * Holds everything an edited quote needs: the package, the service item and material lists, and
 * the service detail. Its clone copies both lists item by item, so an edited copy can change, add
 * or remove items without touching the original lists, while orderService and serviceDetail stay
 * shared between copy and source.
 */
package com.seldador.fix_master.bean;

import com.seldador.fix_master.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * des: 修改报价需要的数据结构
 */
public class EditPriceListBean extends BaseBean implements Serializable, Cloneable {

    public PriceListDataBean.OrderServiceBean orderService;
    public List<PriceListDataBean.ServiceItemBean> baseServiceDetails;
    public List<PriceListDataBean.MaterialBean> materialDetails;

    public ServiceInfoBean serviceDetail;

    /**
     * Starts from Object's field-by-field copy, which is allowed because this class implements
     * Cloneable, then swaps in fresh lists. A null or empty source list becomes a new empty list
     * in the copy, never null. Each item goes through its own clone, so how deep the copy goes
     * depends on those item classes.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        EditPriceListBean bean = (EditPriceListBean)super.clone();
        // Replacing the lists before filling them keeps the copy from appending into the source's
        // own list objects, which super.clone left shared.
        bean.baseServiceDetails = new ArrayList<>();
        bean.materialDetails = new ArrayList<>();
        if(!CommonUtils.isListEmpty(this.baseServiceDetails)){
            for (PriceListDataBean.ServiceItemBean item:this.baseServiceDetails){
                bean.baseServiceDetails.add((PriceListDataBean.ServiceItemBean) item.clone());
            }
        }
        if(!CommonUtils.isListEmpty(this.materialDetails)){
            for (PriceListDataBean.MaterialBean item:this.materialDetails){
                bean.materialDetails.add((PriceListDataBean.MaterialBean) item.clone());
            }
        }
        return bean;
    }

    public PriceListDataBean.OrderServiceBean format(){
        return null;
    }

    /**
     * Static nested, so it serializes on its own without pulling in an enclosing bean.
     */
    public static class ServiceInfoBean implements Serializable {

        public double constructionCosts;
        public long createTime;
        public int groundAcreage;
        public int id;
        public double materialCosts;
        public int orderId;
        public String serviceName;
        public String style;
        public double sumMoney;
        public long updateTime;
        public int wallAcreage;
        public String pictures;

        @Override
        public String toString() {
            return "ServiceInfoBean{" +
                    "constructionCosts=" + constructionCosts +
                    ", createTime=" + createTime +
                    ", groundAcreage=" + groundAcreage +
                    ", id=" + id +
                    ", materialCosts=" + materialCosts +
                    ", orderId=" + orderId +
                    ", serviceName='" + serviceName + '\'' +
                    ", style='" + style + '\'' +
                    ", sumMoney=" + sumMoney +
                    ", updateTime=" + updateTime +
                    ", wallAcreage=" + wallAcreage +
                    ", pictures='" + pictures + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "EditPriceListBean{" +
                "orderService=" + orderService +
                ", baseServiceDetails=" + baseServiceDetails +
                ", materialDetails=" + materialDetails +
                ", serviceDetail=" + serviceDetail +
                '}';
    }


}
