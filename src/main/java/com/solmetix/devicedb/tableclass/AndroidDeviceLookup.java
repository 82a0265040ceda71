package com.solmetix.devicedb.tableclass;

/**
 * Row of the androiddevicelookup table. All four strings are NOT NULL columns, so each must be set
 * before insert. The id is 0 until assigned.
 */
public class AndroidDeviceLookup {

    // Private Members
    private int _id; // Row ID
    private String device_id; // Device ID
    private String device_type; // Device Type
    private String app_id; // App ID
    private String secret_key; // Secret Key

    // Public Methods

    // ID
    public int getId() {
        return _id;
    }
    public void setId(int id) {
        this._id = id;
    }

    // Device ID
    public String getDeviceId() {
        return device_id;
    }
    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    // Device Type
    public String getDeviceType() {
        return device_type;
    }
    public void setDeviceType(String device_type) {
        this.device_type = device_type;
    }

    // App ID
    public String getAppId() {
        return app_id;
    }
    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    // Secret Key
    public String getSecretKey() {
        return secret_key;
    }
    public void setSecretKey(String secret_key) {
        this.secret_key = secret_key;
    }
}
