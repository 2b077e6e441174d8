package com.ralnolia.negombo.municipal1;

/**
 * A branch or sub office from the branch list; the key is sent back with the next requests.
 */
public class BranchInfo {
    /**
     * Fields start empty rather than null, so an unset key is sent as an empty string.
     */
    private String branchKey="";
    private String branchName="";

    public String getBranchKey() {
        return branchKey;
    }

    public void setBranchKey(String branchKey) {
        this.branchKey = branchKey;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
