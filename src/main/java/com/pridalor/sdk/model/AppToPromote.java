/*
 * Parses the promoted app's ID, package and two image flags from one JSON object. Only the ID and
 * the package have setters; the flags are read-only after parsing.
 */
package com.pridalor.sdk.model;

import android.util.JsonReader;

import java.io.IOException;

public class AppToPromote {

    private long appToPromoteID;
    private String packageId;

    private Boolean usesDefaultFrameImage = false;
    private Boolean usesDefaultCloseImage = false;

    /**
     * Consumes one object at the reader's position through its closing brace. Unknown keys are
     * skipped whole, and missing ones keep their defaults, so the flags stay false.
     */
    public AppToPromote(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()){
            String keyName=reader.nextName();
            if ("appToPromoteID".equals(keyName)){
                appToPromoteID=reader.nextLong();
                continue;
            }
            // Both marketURL and packageID fill packageId, so whichever key comes later in the
            // object wins.
            if ("marketURL".equals(keyName)){
                packageId=reader.nextString();
                continue;
            }
            if ("packageID".equals(keyName)){
                packageId=reader.nextString();
                continue;
            }

            // The flag becomes true only for the exact string "1"; "0" or any other text gives
            // false.
            if ("usesDefaultFrameImage".equals(keyName)){
                usesDefaultFrameImage="1".equals(reader.nextString());
                continue;
            }
            if ("usesDefaultCloseImage".equals(keyName)){
                usesDefaultCloseImage="1".equals(reader.nextString());
                continue;
            }
            reader.skipValue();
        }
        reader.endObject();
    }
    
    public long getAppToPromoteID() {
        return appToPromoteID;
    }

    public void setAppToPromoteID(long appToPromoteID) {
        this.appToPromoteID = appToPromoteID;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public Boolean getUsesDefaultFrameImage() {
        return usesDefaultFrameImage;
    }


    public Boolean getUsesDefaultCloseImage() {
        return usesDefaultCloseImage;
    }
}
