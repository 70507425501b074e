/*
 * Plain holder for the game's current character. Every field stays null until it is set.
 */
package com.syvitia.support.sdk.bean;

/**
 * The game's current character.
 */
public class IGGCharacter {
    private String charId;
    private String charName;
    /**
     * The level is held as text, not a number, so no range is enforced here.
     */
    private String level;

    public IGGCharacter() {
    }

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
