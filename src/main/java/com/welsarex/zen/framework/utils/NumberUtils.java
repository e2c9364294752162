/*
 * Converts between Arabic digits and Chinese numeral characters, and compares floats with a fixed
 * tolerance.
 */
package com.welsarex.zen.framework.utils;

public class NumberUtils {

    /**
     * Uses an absolute tolerance of 0.00001, independent of the size of a and b.
     */
    public static final boolean isClose(float a , float b){
        return Math.abs(a - b) < 0.00001;
    }

    private static final String[] chineseDigits = new String[]{
            "零", "一", "二", "三", "四", "五", "六", "七", "八", "九"
    };

    /**
     * Matches a single digit character only, returning its value 0–9, or -1 for anything else,
     * including multi-character text.
     */
    public static int chineseToNumber(String chineseText){
        for(int i = 0; i < chineseDigits.length; ++i){
            if(chineseText.equals(chineseDigits[i])){
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps digit by digit without place units, e.g. "2024" gives "二零二四". numberStr must hold only
     * 0–9, since other characters give an index outside the table.
     */
    public static String numberToChinese(String numberStr) {
        String chinese = "";
        for (int i = 0; i < numberStr.length(); i++) {
            int index = Character.getNumericValue(numberStr.charAt(i));
            chinese += chineseDigits[index];
        }
        return chinese;
    }

    private static final String[] tenUnits = new String[]{
            "", "十", "二十", "三十", "四十", "五十", "六十", "七十", "八十", "九十"
    };

    private static final String[] specialUnits = new String[] {
            "", "十", "廿", "三十", "四十", "五十", "六十", "七十", "八十", "九十"
    };

    /**
     * Valid for 0–99. A tens digit of 1 with ones 0 yields 十; otherwise the tens unit and ones
     * digit are joined. So 25 gives 二十五, or 廿五 when special is true, and 15 gives 十五.
     */
    public static String numberToChinese(int number,boolean special) {
        if (number == 0) {
            return "零";
        } else if (number < 10) {
            return chineseDigits[number];
        } else {
            int tens = number / 10;
            int ones = number % 10;
            String ten = special ? specialUnits[tens] : tenUnits[tens];
            String one = chineseDigits[ones];

            if (tens == 1 && ones == 0) {
                return "十";
            } else {
                return ten + (ones == 0 ? "" : one);
            }
        }
    }

    public static String numberToChinese(int number) {
        return numberToChinese(number, false);
    }
}
