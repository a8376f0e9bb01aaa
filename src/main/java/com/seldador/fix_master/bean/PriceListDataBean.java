/*
 * Models an order service's price list as a tree in which the service holds items, each item holds
 * genres, and each genre holds materials. Totals are summed bottom up: material cost is area times
 * price, and an item's labour is the larger of standard and area times price. calNum and
 * calRealNum read packApplied and the static floor and wall areas from PriceListActivity, so those
 * must be set before quantities are computed, and quantities before totals. clone builds new item,
 * genre and material lists with cloned elements, so editing those lists in a copy leaves the
 * original intact.
 */
package com.seldador.fix_master.bean;

import com.seldador.fix_master.ui.valuate.PriceListActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.PriceFormat;
import com.seldador.fix_master.utils.StringParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PriceListDataBean extends BaseBean implements Serializable {
    public int areaFloor;
    public int areaWall;

    public OrderServiceBean orderService;

    /**
     * Root of the tree; its money totals are plain sums over baseServices.
     */
    public static class OrderServiceBean implements Serializable, Cloneable{
        public int id;
        public int repairTypeId;
        public String name;
        public String pictures;
        public String remark;
        public String updateTime;
        //是否推荐套餐：2推荐
        public int showSetMeal;

        public List<ServiceItemBean> baseServices;

        public boolean isAdvisePack() {
            return showSetMeal == 2;
        }

        /**
         * Searches by item id, not baseServiceId, and returns the first match's genres. It returns
         * null both when there are no items and when no id matches, so callers need a null check.
         */
        public List<GenreBean> getGenresById(int baseServiceId) {
            if (CommonUtils.isListEmpty(baseServices)) {
                return null;
            }
            for(ServiceItemBean item : baseServices) {
                if (item.id == baseServiceId) {
                    return item.genres;
                }
            }
            return null;
        }

        /**
         * Sums labour only; material cost comes from getAllMaterialPay, so a full price needs
         * both. An item adds 0 when it is an unchosen optional item or its area is 0.
         */
        public double getPayMoney() {
            if (CommonUtils.isListEmpty(baseServices))
                return 0;
            double total = 0;
            for(ServiceItemBean item : baseServices) {
                total += item.getPayMoney();
            }
            return total;
        }

        public double getAllMaterialPay() {
            if (CommonUtils.isListEmpty(baseServices))
                return 0;
            double total = 0;
            for(ServiceItemBean item : baseServices) {
                total += item.getAllMaterialPay();
            }
            return total;
        }
        @Override
        public Object clone() throws CloneNotSupportedException {
            // super.clone copies fields shallowly, so baseServices is replaced with a new list of
            // cloned items. Without this step, the copy and the original would share item objects.
            // A missing or empty list becomes an empty list in the copy, not null.
            OrderServiceBean copy = (OrderServiceBean) super.clone();
            copy.baseServices = new ArrayList<>();
            if (!CommonUtils.isListEmpty(this.baseServices)) {
                for(ServiceItemBean itemBean : baseServices) {
                    copy.baseServices.add((ServiceItemBean) itemBean.clone());
                }
            }
            return copy;
        }
    }

    /**
     * One service line. Whether it is required depends on necessary, its quantity is held in area,
     * and its materials are grouped by genre.
     */
    public static class ServiceItemBean implements Serializable, Cloneable{
        public int id;
        public double price;
        public int necessary;
        public String name;
        public String standard;
        public String remark;
        /** 2:按地面面积，3:按墙面面积，其他按standard*/
        public int type = 0;

        public String materialIds;
        public String materialNames;
        public List<MaterialBean> materialList;

        public List<GenreBean> genres;
        /**
         * Set through resetMaterial. clone does not replace this list, so a clone shares it with
         * its source.
         */
        public List<MaterialBean> mChooseMaterials;

        /**
         * Matters only for optional items (necessary != 0); required items are counted whatever
         * this holds.
         */
        public boolean isChoose = false; //用户选中的
        public int baseServiceId;
        public int helperId;
        public int acreage;
        public int area;
        public String unit;
        public int containsMaterial;

        public boolean isCanAddMaterials() {
            return containsMaterial == 0;
        }

        public void resetMaterial(List<MaterialBean> chooseMaterial) {
            mChooseMaterials = chooseMaterial;
        }

        /**
         * Prefers baseServiceId when it is positive and falls back to id otherwise: baseServiceId
         * 0 with id 7 gives 7.
         */
        public int getServiceId() {
            return baseServiceId > 0 ? baseServiceId : id;
        }

        public boolean isOption() {
            return necessary != 0;
        }

        /**
         * Required items always show; optional items show only once chosen.
         */
        public boolean isShow() {
            return necessary == 0 || (necessary != 0 && isChoose);
        }

        /**
         * Does nothing unless packApplied is set, and area then keeps its previous value. For type
         * 2, floorArea 20 with standard "15" gives area = max(20, 15) = 20. Type 3 does the same
         * with wallArea, and other types take the parsed standard.
         */
        public void calNum() {
            if (PriceListActivity.packApplied) {
                if (type == 2) {
                    area = Math.max(PriceListActivity.floorArea, StringParser.parseInt(standard));
                } else if (type == 3) {
                    area = Math.max(PriceListActivity.wallArea, StringParser.parseInt(standard));
                } else {
                    area = StringParser.parseInt(standard);
                }
            }
        }

        public double getPayMoney() {
            // Counts only required or chosen items with a nonzero area. standard acts as a floor
            // on the charge: standard "100", area 20 and price 4 give max(100, 80) = 100, rounded
            // to two decimals.
            if ((!isOption() || isChoose) && area != 0) {
                return PriceFormat.roundToTwoDecimals(Math.max(StringParser.parseDouble(standard), area * price));
            }
            return 0;
        }

        /**
         * Returns 0 for an unchosen optional item. Unlike getPayMoney, it does not check area.
         * Otherwise it sums each genre's material total.
         */
        public double getAllMaterialPay() {
            if ((isOption() && !isChoose) || CommonUtils.isListEmpty(genres) ) {
                return 0;
            }
            double total = 0;
            for (GenreBean genre : genres) {
                total += genre.getAllMaterialPay();
            }
            return total;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // As in OrderServiceBean.clone, genres and materialList get fresh lists of cloned
            // elements, so editing materials in the copy does not reach the source.
            ServiceItemBean copy = (ServiceItemBean) super.clone();
            copy.genres = new ArrayList<>();
            if (!CommonUtils.isListEmpty(genres)) {
                for(GenreBean genre : genres) {
                    copy.genres.add((GenreBean)genre.clone());
                }
            }
            copy.materialList = new ArrayList<>();
            if (!CommonUtils.isListEmpty(this.materialList)) {
                for(MaterialBean itemBean : materialList) {
                    copy.materialList.add((MaterialBean)itemBean.clone());
                }
            }
            return copy;
        }

        public String getSimpleStr() {
            StringBuilder builder = new StringBuilder();
            builder.append("ServiceItemBean{");
            builder.append(", id=").append(id);
            builder.append(", helperId=").append(helperId);
            builder.append(", baseServiceId=").append(baseServiceId);
            builder.append(", materialIds='").append(materialIds).append('\'');
            builder.append(", materialNames='").append(materialNames).append('\'');
            builder.append(", name='").append(name).append('\'');
            builder.append(", necessary=").append(necessary);
            builder.append(", price=").append(price);
            builder.append(", remark='").append(remark).append('\'');
            builder.append(", standard='").append(standard).append('\'');
            builder.append(", unit='").append(unit).append('\'');
            builder.append(", type=").append(type);
            builder.append(", area=").append(area);
            builder.append(", isChoose=").append(isChoose);
            builder.append(", acreage=").append(acreage);
            builder.append('}');
            return builder.toString();
        }
    }

    /**
     * Groups materials under one heading; its cost is the sum of each material's getPayMoney.
     */
    public static class GenreBean implements Serializable, Cloneable{
        public int id;
        public String name;
        public List<MaterialBean> materials;

        public double getAllMaterialPay() {
            if (CommonUtils.isListEmpty(materials)) {
                return 0;
            }
            double total = 0;
            for (MaterialBean material : materials) {
                total += material.getPayMoney();
            }
            return total;
        }

        public boolean isInitiallyExpanded() {
            return false;
        }

        /**
         * Returns the materials list itself rather than a copy, so changes made through it change
         * this genre.
         */
        public List<MaterialBean> getChildList() {
            return materials;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            GenreBean copy = (GenreBean) super.clone();
            // Gives the copy its own list of cloned materials; a missing or empty source list
            // becomes an empty list.
            copy.materials = new ArrayList<>();
            if (!CommonUtils.isListEmpty(this.materials)) {
                for(MaterialBean itemBean : materials) {
                    copy.materials.add((MaterialBean) itemBean.clone());
                }
            }
            return copy;
        }
    }

    public static class MaterialBean implements Serializable, Cloneable{
        public int brandId;
        public String genre;

        public int id;
        public int materialId;
        public int helperId;
        public String materialName;
        public String materialPic;
        public String materialSpecification;
        public String materialType;
        public int partId;
        public double price;
        public String remark;
        public String unit;
        public double rebates;//返点
        /**材料的计算方式 -1:按数量，0:按数量加wallNum，其他按地面与墙面面积 */
        public int calculate = -1;
        public double wallNum;
        public double num;//数量
        public int realNum;
        /**
         * Starts at 0, so a material whose calRealNum has not run costs 0 and earns no rebate.
         */
        public int area = 0;

        public int genreId;
        public String genreName;
        public int isSys;
        public boolean isAdd = false;
        public int oringnalNum;
        public String brandName;

        public boolean isCustomeMaterial() {
            // Any nonzero isSys counts, not just 1.
            return isSys != 0;
        }

        public double calcRebateCost() {
            // Rebate per unit times the rounded quantity: rebates 1.5 with area 4 gives 6.0.
            double cost = PriceFormat.roundToTwoDecimals(rebates * area);
            Logger.logDebug("name:" + materialName + ",num:" + area + ", rebates:" + rebates + ",back:" + cost);
            return cost;
        }

        public int getMaterialBeanId() {
            // Same fallback as getServiceId: materialId wins when positive, otherwise id is used.
            return materialId > 0 ? materialId : id;
        }

        /**
         * Rounds the needed quantity up to a whole number and stores it in area, which getPayMoney
         * and calcRebateCost read, so call this first. For calculate 0, num 2.3 plus wallNum 1.2 gives
         * 4. For other values, wallNum 0.5 with wallArea 10 and num 1 with floorArea 6 give 11.
         */
        public void calRealNum() {
            if (calculate == -1) {
                realNum = (int)Math.ceil(num);
            } else if (calculate == 0) {
                realNum = (int) Math.ceil(num + wallNum);
                // Overrides the computed count: num 2.3 with wallNum 1.2 would give 4, but isAdd
                // makes it 1. The other calculate modes ignore isAdd.
                if (isAdd) {
                    realNum = 1;
                }
            } else {
                realNum = (int) Math.ceil(wallNum * PriceListActivity.wallArea + num * PriceListActivity.floorArea);
            }
            area = realNum;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Every field is a primitive or a String, so the shallow copy from super.clone already
            // keeps edits to the copy apart from the source.
            return super.clone();
        }

        public double getPayMoney() {
            // Quantity times unit price, rounded to two decimals: area 3 at price 12.5 gives 37.5.
            return PriceFormat.roundToTwoDecimals(area * price);
        }

        @Override
        public String toString() {
            return "MaterialBean{" +
                    "brandId=" + brandId +
                    ", genre='" + genre + '\'' +
                    ", id=" + id +
                    ", materialId=" + materialId +
                    ", helperId=" + helperId +
                    ", materialName='" + materialName + '\'' +
                    ", materialPic='" + materialPic + '\'' +
                    ", materialSpecification='" + materialSpecification + '\'' +
                    ", materialType='" + materialType + '\'' +
                    ", partId=" + partId +
                    ", price=" + price +
                    ", remark='" + remark + '\'' +
                    ", unit='" + unit + '\'' +
                    ", rebates=" + rebates +
                    ", calculate=" + calculate +
                    ", wallNum=" + wallNum +
                    ", num=" + num +
                    ", realNum=" + realNum +
                    ", area=" + area +
                    ", genreId=" + genreId +
                    ", genreName='" + genreName + '\'' +
                    ", isAdd=" + isAdd +
                    ", oringnalNum=" + oringnalNum +
                    '}';
        }
    }


}
