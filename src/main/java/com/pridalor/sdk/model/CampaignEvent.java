/*
 * Holds an event type field, null by default, and the four event kinds.
 */
package com.pridalor.sdk.model;

public class CampaignEvent {

    Type eventType = null;

    public static enum Type {
        CLICK,
        IMPRESSION,
        REQUEST,
        INSTALL
    }
}
