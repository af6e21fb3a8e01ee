/*
 * Orders shops by sort letter and places those whose letter is "#" after all others; two "#"
 * entries compare equal.
 */
package com.ixteria.shoppingmall.view.sortlist;

import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import java.util.Comparator;

/**
 * 根据拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<ShopDetailEntity> {

    @Override
    public int compare(ShopDetailEntity o1, ShopDetailEntity o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            // Boolean.compare puts false before true, so "#" against "B" gives 1.
            return Boolean.compare(other1, other2);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
