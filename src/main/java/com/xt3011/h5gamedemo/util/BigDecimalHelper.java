/*
 * Wraps decimal arithmetic, number parsing and amount formatting in static helpers that accept any
 * Number. Each arithmetic pair works the same way: the Operation method turns both inputs into
 * BigDecimal through their double value and computes exactly, and the plain method converts that
 * result back to double. Currency symbols come from the platform Currency table for a locale.
 */
package com.xt3011.h5gamedemo.util;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class BigDecimalHelper {

    private static final String AMOUNT = "^([-+])?\\d+(\\.\\d+)?$";
    //货币符号
    public static String getCurrencySymbol() {
        String symbol = getCurrencySymbol(Locale.CHINA);
        // When the China locale gives the full-width symbol, it is swapped for whatever
        // TextHelper.fromHtml makes of the "&yen" entity, so callers of the no-argument form never
        // get the full-width form itself.
        if(symbol.equals("￥")){
            symbol = TextHelper.fromHtml("&yen").toString();
        }
        return symbol;
    }
    //本地化货币符号
    public static String getCurrencySymbol(Locale locale) {
        Currency currency = Currency.getInstance(locale);
        return currency.getSymbol();
    }
    //加法运算
    public static double add(@NonNull Number v1 , @NonNull Number v2){
        return addOperation(v1, v2).doubleValue();
    }

    public static BigDecimal addOperation(@NonNull Number v1 , @NonNull Number v2){
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 + 0.2 gives
        // exactly 0.3 here instead of 0.30000000000000004 from plain double addition.
        BigDecimal bigDecimal1 = BigDecimal.valueOf(v1.doubleValue());
        BigDecimal bigDecimal2 = BigDecimal.valueOf(v2.doubleValue());
        return bigDecimal1.add(bigDecimal2);
    }

    //减法运算
    public static double subtract(@NonNull Number v1 , @NonNull Number v2){
        return subtractOperation(v1, v2).doubleValue();
    }

    public static BigDecimal subtractOperation(@NonNull Number v1 , @NonNull Number v2){
        BigDecimal bigDecimal1 = BigDecimal.valueOf(v1.doubleValue());
        BigDecimal bigDecimal2 = BigDecimal.valueOf(v2.doubleValue());
        return bigDecimal1.subtract(bigDecimal2);
    }

    //乘法运算
    public static double multiply(@NonNull Number v1 , @NonNull Number v2){
        return multiplyOperation(v1, v2).doubleValue();
    }

    public static BigDecimal multiplyOperation(@NonNull Number v1 , @NonNull Number v2){
        BigDecimal bigDecimal1 = BigDecimal.valueOf(v1.doubleValue());
        BigDecimal bigDecimal2 = BigDecimal.valueOf(v2.doubleValue());
        return bigDecimal1.multiply(bigDecimal2);
    }

    //除法运算
    public static double divide(@NonNull Number v1 , @NonNull Number v2){
        return divideOperation(v1, v2).doubleValue();
    }

    public static BigDecimal divideOperation(@NonNull Number v1 , @NonNull Number v2){
        BigDecimal bigDecimal1 = BigDecimal.valueOf(v1.doubleValue());
        BigDecimal bigDecimal2 = BigDecimal.valueOf(v2.doubleValue());
        // The precision is bounded to 34 significant digits with half-even rounding, so 1 / 3
        // gives 0.3333… with 34 threes instead of throwing for a non-terminating result; a zero
        // divisor still throws ArithmeticException.
        return bigDecimal1.divide(bigDecimal2, MathContext.DECIMAL128);
    }

    public static Number format(int v) {
        String value = String.valueOf(v);
        return format(value);
    }

    /**
     * 格式化货币值
     * @param v                 货币值
     * @return                  格式化后的货币值
     */
    public static Number format(String v) {
        if(TextHelper.isEmpty(v))
            v = "0";
        // All spaces are stripped before parsing. The default-locale parser then reads the longest
        // valid prefix, so in an English locale "1 234.5" and "1,234.5" both give 1234.5, and
        // "12abc" gives 12; text with no numeric prefix makes parse throw, and the method returns
        // 0.
        v = v.replaceAll(" +","");
        try {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            return numberFormat.parse(v);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 格式化货币值
     * @param v                 货币值
     * @param digits            小数位
     * @param mode              格式化模式
     * @return                  格式化后的货币值
     */
    public static BigDecimal format(@NonNull Number v, int digits, @NonNull RoundingMode mode) {
        // Unlike the text formatters, the result keeps exactly the given scale: 2.345 with 2
        // digits and HALF_UP gives 2.35, and 2 with 2 digits gives 2.00.
        return BigDecimal.valueOf(v.doubleValue()).setScale(digits, mode);
    }

    /**
     * 格式化金额
     * @param amount            货币值
     * @param digits            小数位
     * @param roundingMode      格式化模式
     * @return                  格式化后的金额
     */
    public static String formatAmount(@NonNull Number amount,
                                      int digits,
                                      @NonNull RoundingMode roundingMode) {
        return formatAmount(amount, digits, true, roundingMode);
    }

    public static String formatAmount(@NonNull Number amount,
                                      int digits,
                                      boolean groupingUsed,
                                      @NonNull RoundingMode roundingMode) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(digits);
        numberFormat.setMinimumFractionDigits(digits);
        numberFormat.setGroupingUsed(groupingUsed);
        numberFormat.setRoundingMode(roundingMode);
        // Minimum and maximum fraction digits are equal, so the digit count is fixed: 1234.5 with
        // 2 digits and grouping on prints as "1,234.50" in an English locale. Separators follow
        // the default locale.
        return numberFormat.format(amount);
    }
}
