/*
 * An element of the list CarApi.getCarList yields; it keeps only the plate number.
 */
package com.ixteria.shoppingmall.Mys.bean;

/**
 * 用户绑定的车辆
 */
public class CarsBean {
    private String carPlateNo;

    public String getCarPlateNo() {
        return carPlateNo;
    }
}
