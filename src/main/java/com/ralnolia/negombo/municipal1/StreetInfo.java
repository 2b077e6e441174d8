package com.ralnolia.negombo.municipal1;

/**
 * A street of the chosen division; its id is sent with the property list request.
 */
public class StreetInfo {
    /**
     * Only streetId is read back; divId and streetName have setters alone.
     */
    private String divId="";
    private String streetId="";
    private String streetName="";

    public void setDivId(String divId) {
        this.divId = divId;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }
}
