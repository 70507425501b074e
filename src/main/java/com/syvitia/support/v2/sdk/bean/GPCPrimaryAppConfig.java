/*
 * Extends the base app configuration with announcements, maintenance info, metadata, a game flag
 * integer and several optional switches kept as raw strings. Most fields start null, meaning
 * "never set", and the accessors neither parse nor validate, so interpreting the switch strings is
 * left to callers.
 */
package com.syvitia.support.v2.sdk.bean;

public class GPCPrimaryAppConfig extends GPCAppConfig {

    private GPCGameAnnouncements announcements;
    private GPCGameMaintenance maintenance;
    private String metaData;
    /**
     * Boxed Integer so that null (unset) can be told apart from a flag value of 0.
     */
    private Integer gameFlags = null;
    /**
     * Starts as an empty string rather than null, unlike the other string switches, so a null
     * check does not detect that it is unset.
     */
    private String informType = "";
    private String appRatingStatus = null;
    /**
     * This switch, its bind counterpart and the anticheat switch are stored as unparsed strings,
     * and null means not provided.
     */
    private String PGSAutoLoginSwitch = null;
    private String PGSAutoBindSwitch = null;
    private String enableAnticheat = null;

    public void setGameFlags(Integer gameFlags) {this.gameFlags = gameFlags; }

    public String getInformType() {
        return informType;
    }

    public void setInformType(String informType) {
        this.informType = informType;
    }

    public String getAppRatingStatus() {
        return appRatingStatus;
    }

    public void setAppRatingStatus(String appRatingStatus) {
        this.appRatingStatus = appRatingStatus;
    }

    public void setEnableAnticheat(String enableAnticheat) {
        this.enableAnticheat = enableAnticheat;
    }

    public String getEnableAnticheat() {
        return enableAnticheat;
    }

    public String getPGSAutoLoginSwitch() {
        return PGSAutoLoginSwitch;
    }

    public void setPGSAutoLoginSwitch(String PGSAutoLoginSwitch) {
        this.PGSAutoLoginSwitch = PGSAutoLoginSwitch;
    }

    public String getPGSAutoBindSwitch() {
        return PGSAutoBindSwitch;
    }

    public void setPGSAutoBindSwitch(String PGSAutoBindSwitch) {
        this.PGSAutoBindSwitch = PGSAutoBindSwitch;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public GPCGameMaintenance getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(GPCGameMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    public Integer getGameFlags(){
        return gameFlags;
    }

    public GPCGameAnnouncements getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(GPCGameAnnouncements announcements) {
        this.announcements = announcements;
    }

}
