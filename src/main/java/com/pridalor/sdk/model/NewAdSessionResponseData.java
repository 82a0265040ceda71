/*
 * Parses the reply that opens an ad session: mode, session token, CDN path, aspect ratio and
 * campaigns. Each campaign is parsed by Campaign from the same reader. Fields absent from the JSON
 * keep their defaults: Testing mode, null strings and an empty campaign list.
 */
package com.pridalor.sdk.model;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewAdSessionResponseData {
    private ApplicationMode applicationMode=ApplicationMode.Testing;
    private String sessionToken=null;
    private String cdnPath=null;

    private String aspectRatio;
    private List<Campaign> campaigns=new ArrayList<Campaign>();


    /**
     * Expects the reader at the start of the top-level object and consumes it to its end. Unknown
     * keys are skipped whole.
     */
    public NewAdSessionResponseData(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String keyName=reader.nextName();
            // valueOf needs the exact constant name, Testing or Production; any other text, such
            // as lowercase "testing", throws IllegalArgumentException.
            if ("mode".equals(keyName)) {
                String tempModeString=reader.nextString();
                applicationMode=ApplicationMode.valueOf(tempModeString);
                continue;
            }
            if ("sessionToken".equals(keyName)) {
                sessionToken=reader.nextString();
                continue;
            }
            if ("cdnPath".equals(keyName)) {
                cdnPath=reader.nextString();
                continue;
            }
            if ("aspectRatio".equals(keyName)) {
                aspectRatio=reader.nextString();
                continue;
            }
            // Campaigns are appended in array order, and a second campaigns key would add to the
            // same list.
            if ("campaigns".equals(keyName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Campaign campaign=new Campaign(reader);
                    campaigns.add(campaign);
                }
                reader.endArray();
                continue;
            }
            reader.skipValue();
        }
        reader.endObject();
    }

    public ApplicationMode getApplicationMode() {
        return applicationMode;
    }

    public List<Campaign> getCampaigns() {
        return this.campaigns;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }
    
    public String getCdnPath() {
        return cdnPath;
    }

    public void setCdnPath(String cdnPath) {
        this.cdnPath = cdnPath;
    }
}
