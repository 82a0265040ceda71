/*
 * Holds one ad status record in memory: an int row id plus six string fields, each exposed through
 * a plain getter and setter with no checks or conversion. The id starts at 0 and every string
 * field starts null until its setter is called.
 */
package com.solmetix.devicedb.tableclass;

public class AndroidAdStatus {

    // Private Members
    private int _id; // Row ID
    /**
     * The matching columns in androidadstatus are declared text not null, so these strings need
     * values before being written there.
     */
    private String appToPromoteId;
    private String appToPublishId;
    private String bundleId;
    /**
     * Kept as a String to match the text column; this class does not define which strings mean
     * installed or not.
     */
    private String installed;
    /**
     * Also a String for the same reason, stored and returned as given.
     */
    private String searchInService;
    private String secretKey;

    // Public Methods

    // ID
    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }

    // App To Promote ID
    public String getAppToPromoteId() {
        return appToPromoteId;
    }
    public void setAppToPromoteId(String appToPromoteId) {
        this.appToPromoteId = appToPromoteId;
    }

    // App To Publish ID
    public String getAppToPublishId() {
        return appToPublishId;
    }
    public void setAppToPublishId(String appToPublishId) {
        this.appToPublishId = appToPublishId;
    }

    // Bundle ID
    public String getBundleId() {
        return bundleId;
    }
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    // Installed
    public String getInstalled() {
        return installed;
    }
    public void setInstalled(String installed) {
        this.installed = installed;
    }

    // Search In Service
    public String getSearchInService() {
        return searchInService;
    }
    public void setSearchInService(String searchInService) {
        this.searchInService = searchInService;
    }

    // Secret Key
    public String getSecretKey() {
        return secretKey;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
