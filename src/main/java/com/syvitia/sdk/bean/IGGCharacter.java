package com.syvitia.sdk.bean;

/**
 * The game's character, as the game delegate reports it.
 */
public class IGGCharacter {
    private String charId;
    private String charName;
    private String level;

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
