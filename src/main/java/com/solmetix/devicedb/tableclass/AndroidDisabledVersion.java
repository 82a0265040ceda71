/*
 * Holds one disabled-version record in memory: an int row id, an app id, the id of the promoted
 * app and six int version numbers. The version numbers form landscape and portrait pairs for the
 * creative, frame and close items, matching the six int columns of androiddisabledversion.
 * Accessors copy values without checks; ints start at 0 and strings at null.
 */
package com.solmetix.devicedb.tableclass;

public class AndroidDisabledVersion {

    // Private Members
    private int _id; // Row ID
    private String app_id;
    private String app_to_promote_id; // App to Promote ID
    /**
     * Each version field defaults to 0, so a value of 0 cannot be told apart from a field that was
     * never set.
     */
    private int creative_l;
    private int creative_p;
    private int frame_l;
    private int frame_p;
    private int close_l;
    private int close_p;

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

    // App to Promote ID
    public String getAppToPromoteId() {
        return app_to_promote_id;
    }
    /**
     * The parameter name ID is kept as is; it holds the app-to-promote id string.
     */
    public void setAppToPromoteId(String ID) {
        this.app_to_promote_id = ID;
    }

    // Creative Landscape Version
    public int getCreativeLVersion() {
        return creative_l;
    }
    public void setCreativeLVersion(int Version) {
        this.creative_l = Version;
    }

    // Creative Portrait Version
    public int getCreativePVersion() {
        return creative_p;
    }
    public void setCreativePVersion(int Version) {
        this.creative_p = Version;
    }

    // Frame Landscape Version
    public int getFrameLVersion() {
        return frame_l;
    }
    public void setFrameLVersion(int Version) {
        this.frame_l = Version;
    }

    // Frame Portrait Version
    public int getFramePVersion() {
        return frame_p;
    }
    public void setFramePVersion(int Version) {
        this.frame_p = Version;
    }

    // Close Landscape Version
    public int getCloseLVersion() {
        return close_l;
    }
    public void setCloseLVersion(int Version) {
        this.close_l = Version;
    }

    // Close Portrait Version
    public int getClosePVersion() {
        return close_p;
    }
    public void setClosePVersion(int Version) {
        this.close_p = Version;
    }
}
