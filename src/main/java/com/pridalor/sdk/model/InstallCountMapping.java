/*
 * Plain holder linking a campaign ID and a package ID, both strings, to an array of per-scene
 * stats. The setter stores the given array reference itself, with no checks.
 */
package com.pridalor.sdk.model;

public class InstallCountMapping {
    String campaignID;
    String packageID;
    InstallCountSceneStats[] sceneStats;

    public String getCampaignID() {
        return campaignID;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public InstallCountSceneStats[] getSceneStats() {
        return sceneStats;
    }

    public void setSceneStats(InstallCountSceneStats[] sceneStats) {
        this.sceneStats = sceneStats;
    }
}
