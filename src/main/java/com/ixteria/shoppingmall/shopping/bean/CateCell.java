/*
 * Mutable holder of one category tab's id and display name, with plain getters and setters and no
 * checks on either value.
 */
package com.ixteria.shoppingmall.shopping.bean;

/**
 * One shop category tab.
 */
public class CateCell {

    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
