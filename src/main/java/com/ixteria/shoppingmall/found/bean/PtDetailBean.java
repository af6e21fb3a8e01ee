package com.ixteria.shoppingmall.found.bean;

import java.util.List;

/**
 * Detail of a group buy. isJoin is 1 once the user is in a group; subType is 1 (grouping), 2
 * (succeeded) or 3 (failed). membersList holds the user's group, groupList the open groups; the
 * server sends one of them. details is HTML.
 */
public class PtDetailBean {

    private int isJoin;
    private int subType;
    private String logoUrl;
    private String goodPhotoUrl;
    private String detailName;
    private String discountDesc;
    private String details;
    private String description;
    private int groupSize;
    private int perchaseTotal;
    private int griginalPrice;
    private int discountPrice;
    private String groupRules;
    private List<PtMembers> membersList;
    private List<PtGroups> groupList;

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getGoodPhotoUrl() {
        return goodPhotoUrl;
    }

    public String getDetailName() {
        return detailName;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getDetails() {
        return details;
    }

    public String getDescription() {
        return description;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public int getPerchaseTotal() {
        return perchaseTotal;
    }

    public int getGriginalPrice() {
        return griginalPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getGroupRules() {
        return groupRules;
    }

    public List<PtMembers> getMembersList() {
        return membersList;
    }

    public List<PtGroups> getGroupList() {
        return groupList;
    }
}
