/*
 * Serializable bean for one address record, holding twelve string fields with a plain getter and
 * setter for each. It carries the record's own id and its user id, the contact number and
 * consignee, the region ids from province down to town, and both a full address text and a
 * separate detailed-address text. It has no logic and no constructor arguments, so every field
 * stays null until a setter or deserialization fills it.
 */
package com.bm.szs.mine.shouhuo;

import java.io.Serializable;

public class ShouHuoResult implements Serializable {
    /**
     * Identifiers and region ids are kept as String, not numbers, so callers compare them with
     * equals and no numeric parsing happens here.
     */
    private String id;
    private String userId;
    private String position;
    private String contactNumber;
    private String consignee;
    /**
     * The full address text is stored alongside the region ids and detailedAddress; this class
     * does not derive one from the others, so the setters must keep them consistent.
     */
    private String locationName;//地址全称
    /**
     * Held as a String rather than a boolean, so whoever reads it must compare it against the
     * exact value the data uses.
     */
    private String defaultAddress;//是否默认
    private String provinceId;//省id
    private String cityId;//市id
    private String areaId;//区id
    private String childId;//镇id
    private String detailedAddress;//详细地址
    public String getId() {
        return id;
    }
    public String getUserId() {
        return userId;
    }
    public String getPosition() {
        return position;
    }
    public String getContactNumber() {
        return contactNumber;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getChildId() {
        return childId;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }
}
