/*
 * Holds one ad summary record in memory: an app id, the id of the promoted app, four int counters,
 * two int limits and a Calendar timestamp. The accessors copy values in and out without checks, so
 * int fields start at 0 and the ids and timestamp start null. The timestamp can only be set to the
 * current time through set_date.
 */
package com.solmetix.devicedb.tableclass;

import java.util.Calendar;
import java.util.Date;

public class AndroidAdSummary {

    // Private Members
    private int _id; // Row ID
    private String app_id; // App ID
    private String appToPromoteId; // App to Promote ID
    private int clicks; // Clicks
    /**
     * A separate counter from impressions; neither setter updates the other, so keeping the two
     * consistent is up to the caller.
     */
    private int impressions_day; // Impressions per day
    private int impressions; // Impressions
    private int installs; // Installs
    /**
     * Null until set_date runs, so get_date returns null on a fresh instance.
     */
    private Calendar timestamp; // Timestamp
    /**
     * Plain ints with no range check; 0 until set.
     */
    private int max_day;
    private int max_hour;

    // Public Methods

    // App ID
    public String getAppID() {
        return app_id;
    }
    public void setAppID(String appID) {
        app_id = appID;
    }

    // App to Promote ID
    public String getAppToPromoteId() {
        return appToPromoteId;
    }
    public void setAppToPromoteId(String appToPromoteId) {
        this.appToPromoteId = appToPromoteId;
    }

    // Clicks
    public int getClicks() {
        return clicks;
    }
    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    // Impressions
    public int getImpressions() {
        return impressions;
    }
    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    // Impressions per day
    public int getImpressions_day() {
        return impressions_day;
    }
    /**
     * Despite its parameter name, this writes impressions_day only.
     */
    public void setImpressions_day(int impressions) {
        this.impressions_day = impressions;
    }

    // Installs
    public int getInstalls() {
        return installs;
    }
    public void setInstalls(int installs) {
        this.installs = installs;
    }

    // ID
    public int get_id() {
        return _id;
    }
    public void set_id(int id) {
        this._id = id;
    }

    // Date
    public Calendar get_date() {
        return timestamp;
    }
    /**
     * Takes no argument, so it cannot restore a stored time; each call replaces the timestamp with
     * a new Calendar holding the moment of the call.
     */
    public void set_date() {
        // Calendar.getInstance uses the default time zone and locale, and setTime then fixes it to
        // the instant of the new Date.
        Calendar cal1 = Calendar.getInstance();
        Date currentDate = new Date();
        // Read date
        cal1.setTime(currentDate);
        timestamp = cal1;
    }

    // Max Day
    public int get_max_day() {
        return max_day;
    }

    public void set_max_day(int max_day) {
        this.max_day = max_day;
    }

    // Max Hour
    public int get_max_hour() {
        return max_hour;
    }

    public void set_max_hour(int max_hour) {
        this.max_hour = max_hour;
    }
}
