/*
 * Checks CharacterParser's pinyin conversion and the order PinyinComparator gives ShopDetailEntity
 * sort letters.
 */
package com.ixteria.shoppingmall.view.sortlist;

import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The mall list (ChooiseShopFragment) is sorted by the first pinyin letter of each name, with
 * names that start with no letter under "#" at the end.
 */
public class SortListTest {

    @Test
    public void pinyinOfChineseNames_keepsOtherCharacters() {
        assertEquals("wanxiangcheng", CharacterParser.getInstance().toPinyin("万象城"));
        // Latin letters, spaces and digits pass through unchanged, and no separators are added
        // between syllables.
        assertEquals("COCO Park", CharacterParser.getInstance().toPinyin("COCO Park"));
        assertEquals("1haolou", CharacterParser.getInstance().toPinyin("1号楼"));
    }

    @Test
    public void lettersSortAlphabetically_hashLast() {
        List<ShopDetailEntity> malls = new ArrayList<>();
        // Unsorted letters and two # entries show both rules at once: letters come out
        // alphabetically, and every # lands after them, giving C, H, W, #, #.
        for (String letter : new String[]{"#", "W", "C", "#", "H"}) {
            ShopDetailEntity mall = new ShopDetailEntity();
            mall.setSortLetters(letter);
            malls.add(mall);
        }
        Collections.sort(malls, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (ShopDetailEntity mall : malls) {
            order.append(mall.getSortLetters());
        }
        assertEquals("CHW##", order.toString());
    }
}
