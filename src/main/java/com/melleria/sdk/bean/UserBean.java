/*
 * UserManager stores this as JSON, and ChannelLoginResultProcess builds it from a login result map
 * through JSON, so renaming a field can change which stored or received value it gets. userId,
 * token and timestamp have no setters and come only from such parsed data; createRegisterInfo
 * fills game, channel and media.
 */
package com.melleria.sdk.bean;

/**
 * SDK 用户：游客的用户名与密码，登录后服务端给出的 userId、token 与时间戳
 */
public class UserBean {

    private String userId;
    private String username;
    private String userpwd;
    private String token;
    private String timestamp;
    private String game;
    private String channelNo;
    private String media;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }
}
