/*
 * Gson fills these fields by their JSON names from the enroll and device replies; a missing field
 * stays null, or false for locked.
 */
package com.ralsarix.eld.models;

import java.util.List;

public class Device {
    private String shopName;
    private String shopPhone;
    private boolean locked;
    private List<EmiDatum> emiData;

    public String getShopName() {
        return shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public boolean isLocked() {
        return locked;
    }

    public List<EmiDatum> getEmiData() {
        return emiData;
    }
}
