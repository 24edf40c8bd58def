/*
 * The "game" object of the SDK config file: game id, channel number, media and screen
 * orientation as strings.
 */
package com.melleria.config.entity;

public class GameConfig {

    private String game;
    private String channel;
    private String media;
    private String screenOrientation;

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMedia() {
        return media;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
