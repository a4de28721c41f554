/*
 * Lists engine releases, each pairing a dotted version name with a branch label, and answers
 * version checks from that name. Range checks compare the name as a string against a short prefix,
 * and exact checks test whether the name starts with a prefix. Every check reads the mutable
 * versionName, so a call to setVersionName changes all later checks on that constant for the whole
 * process.
 */
package com.galnolia.common.enum2;

public enum EEngineVersion {
    v521("5.2.1.310", "release5.2.1"),
    v522("5.2.2.201", "release5.2.2"),
    v523("5.2.3.201", "release5.2.3"),
    v524("5.2.4.201", "release5.2.4"),
    v525("5.2.5.201", "release5.2.5"),
    v531("5.3.1.201", "release5.3.1"),
    v541("5.4.1.201", "release5.4.1"),
    v551("5.5.1.200", "develop"),
    v641("6.4.1.200", "feature-mixed-recognition-dev"),
    ;

    private String versionName;
    private String gitBranch;

    EEngineVersion(String versionName, String gitBranch) {
        this.versionName = versionName;
        this.gitBranch = gitBranch;
    }

    public String getGitBranch() {
        return gitBranch;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isGreaterThanOrEqualV54() {
        return versionName.compareTo("5.4") >= 0;
    }

    public boolean isGreaterThanOrEqualV55() {
        return versionName.compareTo("5.5") >= 0;
    }

    public boolean isV52() {
        return versionName.startsWith("5.2");
    }

    public boolean isV525() {
        return versionName.startsWith("5.2.5");
    }

    public boolean isV53() {
        return versionName.startsWith("5.3");
    }

    public boolean isV54() {
        return versionName.startsWith("5.4");
    }

    public boolean isV55() {
        return versionName.startsWith("5.5");
    }

    public void setGitBranch(String gitBranch) {
        this.gitBranch = gitBranch;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "EEngineVersion{" +
                "versionName='" + versionName + '\'' +
                ", gitBranch='" + gitBranch + '\'' +
                '}';
    }
}
