/*
 * Models one ad campaign read from a streaming JSON reader, with its promoted app, the scenes it
 * runs in and per-scene event counters. The constructor fills the scene list and a matching stats
 * map. Callers then raise the counters through SceneStats and serialise them with campaignToJSON.
 * Images load in two steps: getImagePathKeys lists the keys to fetch, and put stores each returned
 * bitmap in the slot its key ending selects. After that, isCached reports whether every needed
 * image is present, and clearCache drops them again.
 */
package com.pridalor.sdk.model;

import android.graphics.Bitmap;
import android.util.JsonReader;

import com.pridalor.sdk.ApplicationConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Comparable<Campaign> {

    /**
     * Values for showTemplate; a campaign whose JSON has no showTemplate key uses
     * TEMPLATE_DOWNLOAD_BUTTON.
     */
    public static final int TEMPLATE_DEFAULT = 1;
    public static final int TEMPLATE_DOWNLOAD_BUTTON = 2;

    private long campaignID;
    /**
     * Used as a path segment of the creative image key; it stays 1 if the JSON omits it.
     */
    private long activeCreativeID = 1;
    private int priority = 0;
    private boolean isFileCached = false;
    private boolean isRequestedForDownload = false;
    /**
     * Keyed by scene ID and built together with scenes in the constructor, so both stay null when
     * the JSON has no scenes key.
     */
    private HashMap<String, SceneStats> campaignStats;
    /**
     * Filled through put and released by clearCache; null until loaded.
     */
    private Bitmap image = null;
    private int showTemplate = TEMPLATE_DOWNLOAD_BUTTON;

    private Bitmap frame = null;
    private Bitmap closeButton = null;


    private AppToPromote appToPromote;
    private List<String> scenes = null;
    /**
     * Reads one JSON object at the reader's position and consumes it through its closing brace, so
     * a caller looping over an array can read the next element. Unknown keys are skipped, and
     * missing ones keep the field defaults.
     */
    public Campaign(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()){
            String keyName=reader.nextName();
            if ("activeCreativeID".equals(keyName)){
                activeCreativeID=reader.nextLong();
                continue;
            }
            if ("priority".equals(keyName)){
                priority=reader.nextInt();
                continue;
            }
            if ("campaignID".equals(keyName)){
                campaignID=reader.nextLong();
                continue;
            }
            if ("appToPromote".equals(keyName)){
                appToPromote=new AppToPromote(reader);
                continue;
            }
            // Each scene ID is added to the list and gets a fresh, zeroed SceneStats. A repeated
            // ID appears twice in the list, but the map keeps only the last SceneStats for it.
            if ("scenes".equals(keyName)){
                scenes = new ArrayList<String>();
                campaignStats = new HashMap<String, Campaign.SceneStats>();
                reader.beginArray();
                while (reader.hasNext()){
                    String sceneId=reader.nextString();
                    scenes.add(sceneId);
                    campaignStats.put(sceneId, new SceneStats(sceneId));
                }
                reader.endArray();
                continue;
            }

            if ("showTemplate".equals(keyName)){
                showTemplate=reader.nextInt();
                continue;
            }
            reader.skipValue();
        }
        reader.endObject();
    }


    /**
     * Unboxes the flag held by appToPromote. A campaign parsed without an appToPromote object
     * throws NullPointerException here and in every method that calls these two.
     */
    public boolean isUsesDefaultFrameImage(){
        return appToPromote.getUsesDefaultFrameImage();
    }
    public boolean isUsesDefaultCloseImage(){
        return appToPromote.getUsesDefaultCloseImage();
    }


    public boolean isRequestedForDownload() {
        return isRequestedForDownload;
    }

    public void setRequestedForDownload(boolean isRequestedForDownload) {
        this.isRequestedForDownload = isRequestedForDownload;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public Bitmap getCloseButton() {
        return closeButton;
    }

    public Bitmap getImage() {
        return image;
    }


    public void clearCache() {
        closeButton = null;
        frame = null;
        image = null;
    }

    /**
     * The image is always required. The frame and the close button are each required only when the
     * app does not use the default one. Example: with usesDefaultFrameImage true, an image and a
     * close button are enough.
     */
    public boolean isCached() {
        return image != null && (frame != null || isUsesDefaultFrameImage()) && (closeButton != null || isUsesDefaultCloseImage());
    }

    public boolean isFileCached() {
        return isFileCached;
    }

    public void setFileCached(boolean isFileCached) {
        this.isFileCached = isFileCached;
    }

    public int getPriority() {
        return priority;
    }

    public HashMap<String, SceneStats> getCampaignStats() {
        return campaignStats;
    }

    public long getCampaignId() {
        return campaignID;
    }

    public AppToPromote getAppToPromote() {
        return appToPromote;
    }



    public List<String> getScenes() {
        return scenes;
    }

    public long getActiveCreativeID() {
        return activeCreativeID;
    }



    /**
     * Event counters for one scene, all starting at zero. As a non-static inner class, each
     * instance belongs to a Campaign; the constructor creates one per scene ID while parsing.
     */
    public class SceneStats {
        private String sceneID;
        private int requestCount;
        private int impressionCount;
        private int clickCount;
        private int installCount;
        private int accidentalClickCount;

        public SceneStats(String sceneID) {
            this.sceneID = sceneID;
        }

        public String getSceneID() {
            return sceneID;
        }

        public void setSceneID(String sceneID) {
            this.sceneID = sceneID;
        }

        public int getRequestCount() {
            return requestCount;
        }

        public void increaseRequestCount() {
            requestCount++;
        }

        public int getImpressionCount() {
            return impressionCount;
        }

        public void increaseImpressionCount() {
            this.impressionCount++;
        }

        public int getClickCount() {
            return clickCount;
        }

        public void increaseClickCount() {
            this.clickCount++;
        }

        public int getInstallCount() {
            return installCount;
        }

        public void increaseInstallCount() {
            this.installCount++;
        }

        public int getAccidentalClickCount() {
            return accidentalClickCount;
        }

        public void increaseAccidentalClickCount() {
            this.accidentalClickCount++;
        }
    }

    /**
     * Builds an object holding campaignID and a sceneStats array, with one entry per scene in list
     * order. Each entry lists request, impression, click and install counts as eventType and
     * eventCount pairs; accidental clicks are not written. Requires scenes to have been parsed. A
     * repeated scene ID is written twice with the same stats.
     */
    public String campaignToJSON() {
        JSONObject jsonObj = new JSONObject();

        try {

            jsonObj.put("campaignID", this.getCampaignId());
            JSONArray sceneStatsArray=new JSONArray();
            for (String sceneId:scenes){
                SceneStats sceneStats=campaignStats.get(sceneId);
                JSONObject statsObj;

                statsObj=new JSONObject();
                statsObj.put("sceneID", sceneStats.getSceneID());

                JSONArray eventStats=new JSONArray();
                JSONObject statItem;

                statItem=new JSONObject();
                statItem.put("eventType", "request");
                statItem.put("eventCount",  sceneStats.getRequestCount());
                eventStats.put(statItem);

                statItem=new JSONObject();
                statItem.put("eventType", "impression");
                statItem.put("eventCount",  sceneStats.getImpressionCount());
                eventStats.put(statItem);

                statItem=new JSONObject();
                statItem.put("eventType", "click");
                statItem.put("eventCount",  sceneStats.getClickCount());
                eventStats.put(statItem);

                statItem=new JSONObject();
                statItem.put("eventType", "install");
                statItem.put("eventCount",  sceneStats.getInstallCount());
                eventStats.put(statItem);

                statsObj.put("eventStats", eventStats);

                sceneStatsArray.put(statsObj);

            }
            jsonObj.put("sceneStats", sceneStatsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }


    /**
     * Orders by descending priority. Example: a campaign with priority 5 compared to one with
     * priority 2 gives 2 - 5 = -3, so the priority-5 campaign sorts first.
     */
    @Override
    public int compareTo(Campaign campaign) {
        return campaign.getPriority() - priority;
    }

    /**
     * Keys are built in the order close button, frame, creative image, and a default image is left
     * out. Example: app ID 7, creative 3 and no defaults give "7/frames/close_button.png",
     * "7/frames/" plus aspectRatio plus "_frame.png", and "7/3/" plus aspectRatio plus
     * "_image.png".
     */
    public List<String> getImagePathKeys() {
        ArrayList<String> imageURIList = new ArrayList<String>();
        long activeCreativeID = this.getActiveCreativeID();
        StringBuilder sb = new StringBuilder();
        if (!this.isUsesDefaultCloseImage()) {
            sb.append(this.getAppToPromote().getAppToPromoteID()).append("/");
            sb.append("frames/close_button.png");
            imageURIList.add(sb.toString());
        }
        if (!this.isUsesDefaultFrameImage()) {
            // The builder is reused, so it must be emptied before each new key.
            sb.setLength(0);
            sb.append(this.getAppToPromote().getAppToPromoteID()).append("/");
            sb.append("frames/").append(ApplicationConstants.aspectRatio).append("_frame.png");
            imageURIList.add(sb.toString());
        }
        sb.setLength(0);
        sb.append(this.getAppToPromote().getAppToPromoteID()).append("/");
        sb.append(activeCreativeID).append("/")
                .append(ApplicationConstants.aspectRatio)
                .append("_image.png");
        imageURIList.add(sb.toString());
        return imageURIList;
    }

    /**
     * Picks the slot by key ending: "_image.png" ends in "ge.png" and "_frame.png" ends in
     * "me.png". Any other key, such as "close_button.png", fills closeButton.
     */
    public void put(String key, Bitmap img) {
        if (key.endsWith("ge.png")) {
            image = img;
        } else if (key.endsWith("me.png")) {
            frame = img;
        } else {
            closeButton = img;
        }
    }


    public int getShowTemplate() {
        return showTemplate;
    }
}
