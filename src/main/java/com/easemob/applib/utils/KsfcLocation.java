/*
 * Plain holder for one location result: coordinates, an address split into country, province,
 * city, district and road with their codes, and an error code with its text. Setters store values
 * as given, with no checks or conversion.
 */
package com.easemob.applib.utils;

/**
 * 定位结果
 */
public class KsfcLocation {

    /**
     * adCode and cityCode are strings stored exactly as set, and nothing links them to the name
     * fields.
     */
    private String adCode;
    private String address;
    private String city;
    private String cityCode;
    private String country;
    private String district;
    /**
     * Reads 0 until set; the class gives no meaning to any value.
     */
    private int errorCode;
    private String errorInfo;
    /**
     * Latitude and longitude are plain doubles that stay 0.0 until set, so callers cannot tell an
     * unset location from one at 0,0.
     */
    private double latitude;
    /**
     * Stored as given; no list of allowed types is kept here.
     */
    private int locationType;
    private double longitude;
    private String province;
    private String road;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }
}
