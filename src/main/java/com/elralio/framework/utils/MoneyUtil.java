/*
 * Formats an amount with exactly two decimals, rounding half up, so 3 gives "3.00".
 */
package com.elralio.framework.utils;

import java.math.BigDecimal;

public class MoneyUtil {

    public static String getMoneyText(double money) {
        BigDecimal result = BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.toPlainString();
    }
}
