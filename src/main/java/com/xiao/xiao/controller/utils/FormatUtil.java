/*
 * Parses a numeric string as a double and formats it with a DecimalFormat pattern; non-numeric
 * input throws NumberFormatException.
 */
package com.xiao.xiao.controller.utils;

import java.text.DecimalFormat;

public class FormatUtil {

    /**
     * 数字字符串按 DecimalFormat 格式化，如 ("1.005", "#0.00")
     */
    public static String format(String number, String pattern) {
        return new DecimalFormat(pattern).format(Double.parseDouble(number));
    }
}
