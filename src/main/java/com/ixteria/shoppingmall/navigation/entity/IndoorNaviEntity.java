/*
 * Bundles the values of one navigation request: four constructor values plus a content string,
 * with an entrance name and an AMap route path attached later by setters. Nothing checks the int
 * codes.
 */
package com.ixteria.shoppingmall.navigation.entity;

import com.amap.api.navi.model.AMapNaviPath;

import java.io.Serializable;

import map.entity.Tip;

public class IndoorNaviEntity implements Serializable {

    /**
     * 当前的导航类型
     */
    private int type;
    /**
     * 是否是二次导航
     */
    private boolean isSecond;
    /**
     * 导航的交通方式
     */
    private int traType;
    /**
     * 当前导航的终点
     */
    private Tip endPoint;
    /**
     * 出入口的名称
     */
    private String inletAndOutletName;

    /**
     * Not set by the constructor; it stays null until setmAMapNaviPath is called.
     */
    private AMapNaviPath mAMapNaviPath;

    /**
     * content is the fifth argument but is stored in a field declared further down, and field
     * order does not affect the assignment; inletAndOutletName and the path start as null.
     */
    public IndoorNaviEntity(int type, boolean isSecond, int traType, Tip endPoint, String content) {
        this.type = type;
        this.isSecond = isSecond;
        this.traType = traType;
        this.endPoint = endPoint;
        this.content = content;

    }

    public String getInletAndOutletName() {
        return inletAndOutletName;
    }

    public void setInletAndOutletName(String inletAndOutletName) {
        this.inletAndOutletName = inletAndOutletName;
    }

    public AMapNaviPath getmAMapNaviPath() {
        return mAMapNaviPath;
    }

    public void setmAMapNaviPath(AMapNaviPath mAMapNaviPath) {
        this.mAMapNaviPath = mAMapNaviPath;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Tip getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Tip endPoint) {
        this.endPoint = endPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSecond() {
        return isSecond;
    }

    /**
     * Writes the isSecond flag; the getter is named isSecond and the setter setSecond, following
     * the boolean bean convention.
     */
    public void setSecond(boolean second) {
        isSecond = second;
    }

    public int getTraType() {
        return traType;
    }

    public void setTraType(int traType) {
        this.traType = traType;
    }

    /**
     * Prints only type, isSecond, traType and endPoint; content, the entrance name and the path
     * are left out.
     */
    @Override
    public String toString() {
        return "IndoorNaviEntity{" +
                "type=" + type +
                ", isSecond=" + isSecond +
                ", traType=" + traType +
                ", endPoint=" + endPoint +
                '}';
    }
}
