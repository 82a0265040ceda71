/*
 * The two modes a session reply may name, matched by exact constant name.
 */
package com.pridalor.sdk.model;

public enum ApplicationMode {
    Testing,
    Production;
}
