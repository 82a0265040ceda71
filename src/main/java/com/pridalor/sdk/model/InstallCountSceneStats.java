/*
 * Holds one scene's five event counts, set one at a time or all at once from a comma-separated
 * string.
 */
package com.pridalor.sdk.model;

public class InstallCountSceneStats {
    String sceneID;
    private int requestCount;
    private int impressionCount;
    private int clickCount;
    private int installCount;
    private int accidentalClickCount;

    public String getSceneID() {
        return sceneID;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getAccidentalClickCount() {
        return accidentalClickCount;
    }

    public void setAccidentalClickCount(int accidentalClickCount) {
        this.accidentalClickCount = accidentalClickCount;
    }

    public int getInstallCount() {
        return installCount;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    /**
     * Expects at least five comma-separated integers in the order request, impression, click,
     * install, accidental click. For example, "4,3,2,1,0" sets request 4, impression 3, click 2,
     * install 1 and accidental 0. Parts after the fifth are ignored. Fewer than five parts throws
     * ArrayIndexOutOfBoundsException, and a non-integer part throws NumberFormatException; in both
     * cases the counts set before the failure keep their new values.
     */
    public void setEventStats(String eventStats) {
        String[] strArray = eventStats.split(",");
        this.setRequestCount(Integer.parseInt(strArray[0]));
        this.setImpressionCount(Integer.parseInt(strArray[1]));
        this.setClickCount(Integer.parseInt(strArray[2]));
        this.setInstallCount(Integer.parseInt(strArray[3]));
        this.setAccidentalClickCount(Integer.parseInt(strArray[4]));
    }
}
