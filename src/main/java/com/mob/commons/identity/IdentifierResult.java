package com.mob.commons.identity;

/**
 * The values one read of an identifier source gives.
 */
public class IdentifierResult {
    public boolean enabled;
    public String serial;
    public String deviceId;
    public String guid;
    public String androidId;
}
