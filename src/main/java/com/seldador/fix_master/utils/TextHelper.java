/*
 * String and span helpers for display text: taking the first comma field, prefixing text with an
 * inline icon, masking the middle of a phone number, joining strings, formatting metres as m or
 * km, and splitting comma lists. successSpan and errorSpan are withIconSpan with fixed drawables,
 * and formatDistance builds its result through concat.
 */
package com.seldador.fix_master.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.seldador.fix_master.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 文本工具类
 */
public class TextHelper {
    /**
     * 获取第一组文本
     */
    public static String getFirstPart(String value) {
        // Text without a comma, and null, come back unchanged. "a,b" gives "a", ",b" gives "", and
        // "," gives "" because split drops trailing empty strings and leaves a zero-length array.
        if (!TextUtils.isEmpty(value) && value.contains(",")) {
            String[] result = value.split(",");
            if (result.length > 0) {
                value = result[0];
            } else {
                value = "";
            }
        }
        return value;
    }

    /**
     * 成功时显示文本(包含tick符号)
     */
    public static CharSequence successSpan(Context context, String msg) {
        return withIconSpan(context, msg, R.drawable.ic_tip_success);
    }

    /**
     * 显示失败时文本(包含叉叉符号)
     */
    public static CharSequence errorSpan(Context context, String msg) {
        return withIconSpan(context, msg, R.drawable.ic_tip_error);
    }

    /**
     * 文本中带图标显示
     */
    public static CharSequence withIconSpan(Context context, String msg, int id) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Drawable icon = context.getResources().getDrawable(id);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        // A one-character placeholder gives the ImageSpan a character to draw over; the icon
        // replaces it, and msg follows with no gap.
        builder.append("a");
        builder.setSpan(new ImageSpan(icon), 0, builder.length(), Spanned.SPAN_COMPOSING);
        builder.append(msg);
        return builder;
    }

    /**
     * 地址显示标签
     */
    public static void setAddressText(TextView tv, String address) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Drawable icon = tv.getResources().getDrawable(R.drawable.ic_address);
        // If the drawable is missing or is not a bitmap, the address is shown without an icon;
        // with the icon, two spaces separate it from the address.
        if (icon != null && icon instanceof BitmapDrawable) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            builder.append("a");
            builder.setSpan(new ImageSpan(icon), 0, builder.length(), Spanned.SPAN_COMPOSING);
            builder.append("  ");
        }
        builder.append(address);
        tv.setText(builder);
    }

    /**
     * 电话号码中间部分加密
     */
    public static String maskPhone(String phone) {
        try {
            // Keeps the first three characters and everything from index 7, so "13812345678"
            // becomes "138****5678"; a shorter string or null makes substring throw, and the input
            // is returned as is.
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        } catch (Exception e) {
        }
        return phone;
    }

    /**
     * 字符串拼接方式
     */
    public static String concat(String... value) {
        StringBuilder sb = new StringBuilder();
        // StringBuilder appends a null element as the text "null"; with no arguments the result is
        // an empty string.
        if (value != null && value.length > 0) {
            for (String str : value) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * 格式化显示距离
     */
    public static String formatDistance(double distance) {
        String display;
        // 523.0 gives "523.0m" because String.valueOf keeps the decimal; 1534.0 gives "1.5km", and
        // 1000 gives "1.0km".
        if (distance < 1000) {  // 距离小于1000时按照实际距离显示
            display = concat(String.valueOf(distance), "m");
        } else {
            display = concat(new DecimalFormat("#.0").format(distance / 1000), "km");
        }
        return display;
    }

    /**
     * 按照分隔符截取逗号分隔的数据
     */
    public static ArrayList<String> splitToList(String value) {
        Logger.logDebug("getListByStr:" + value);
        ArrayList<String> dataList = new ArrayList<>();
        // Null or empty input gives an empty list; "a,,b," gives ["a", "", "b"], keeping inner
        // empty fields but dropping trailing ones.
        if (!TextUtils.isEmpty(value)) {
            String[] fields = value.split(",");
            for (String field : fields) {
                dataList.add(field);
            }
        }
        return dataList;
    }
}
