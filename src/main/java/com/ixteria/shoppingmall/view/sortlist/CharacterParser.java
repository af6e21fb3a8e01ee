/*
 * A single shared instance converts text to lowercase, toneless pinyin with pinyin4j. It uses one
 * output format, configured once in the private constructor.
 */
package com.ixteria.shoppingmall.view.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音
 */
public class CharacterParser {

    private static CharacterParser instance = new CharacterParser();
    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static CharacterParser getInstance() {
        return instance;
    }

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Each Chinese character becomes its first reading, e.g. "万象城" gives "wanxiangcheng"; other
     * characters are kept as they are.
     */
    public String toPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        // A null text throws NullPointerException here. Characters are converted one by one, so
        // the result has no separators between readings.
        for (char c : text.toCharArray()) {
            // readings stays null if the format is refused or the character has no reading; the
            // character is then kept unchanged.
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // For characters with several readings only the first is used, so a polyphonic
            // character may not sort by its spoken reading.
            builder.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return builder.toString();
    }
}
