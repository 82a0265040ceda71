/*
 * Holds one enabled-version record in memory: a row id, an app id and one int version number, each
 * with a plain getter and setter.
 */
package com.solmetix.devicedb.tableclass;

public class AndroidEnabledVersion {

    // Private Members
    private int _id; // Row ID
    private String app_id;
    /**
     * Defaults to 0 until setEnabledVersion is called.
     */
    private int enabledVersion;

    // Public Methods

    // ID
    public int getId() {
        return _id;
    }
    public void setId(int id) {
        this._id = id;
    }

    // App ID
    public String getAppId() {
        return app_id;
    }
    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    // Enabled Version
    public int getEnabledVersion() {
        return enabledVersion;
    }
    public void setEnabledVersion(int enabledVersion) {
        this.enabledVersion = enabledVersion;
    }
}
