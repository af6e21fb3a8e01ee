/*
 * Holds one named group of categories read from the poi_category asset.
 */
package com.ixteria.shoppingmall.navigation.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One group of indoor search categories, read from the poi_category asset.
 */
public class IndoorStoreEntity {

    private String typeName;
    private List<CategoryListBean> categoryList;

    public String getTypeName() {
        return typeName;
    }

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    /**
     * Only CategoryListBean is Serializable, so a single category can be put in a Bundle but the
     * whole group cannot.
     */
    public static class CategoryListBean implements Serializable {
        private String categoryName;
        /**
         * type is an int that defaults to 0 when the asset entry lacks it; setType lets code
         * change it locally.
         */
        private int type;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
