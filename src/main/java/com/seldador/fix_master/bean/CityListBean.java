/*
 * Holds the city list from the server and looks a city up by its cityId; each city also feeds a
 * picker wheel by exposing its name as the display text.
 */
package com.seldador.fix_master.bean;

import android.text.TextUtils;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.seldador.fix_master.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * des: 城市列表数据
 */
public class CityListBean extends BaseBean implements Serializable {
    public List<CityBean> cityList;


    /**
     * Returns the first city whose cityId equals the argument, compared with TextUtils.equals; it
     * returns null when the list is null or empty, when cityId is null or empty, or when nothing
     * matches, so callers must check for null.
     */
    public CityBean getCityByCityId(String cityId) {
        if (CommonUtils.isListEmpty(cityList)) {
            return null;
        }
        if (!TextUtils.isEmpty(cityId)) {
            for (CityBean bean : cityList) {
                if (TextUtils.equals(cityId, bean.cityId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static class CityBean implements IPickerViewData, Serializable {
        public int id;
        public String name;
        public String cityId;

        @Override
        public String getPickerViewText() {
            return name;
        }

        @Override
        public String toString() {
            return "CityBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", cityId='" + cityId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CityListBean{" +
                "cityList=" + cityList +
                '}';
    }
}
