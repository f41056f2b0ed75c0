/*
 * Holds four login fields copied from the SDK's cached login; values are fixed at construction,
 * and only userId and type have getters.
 */
package com.m3839.sdk.single;

public class UserInfo {

    private String userId;
    private String nick;
    private String type;
    private String accessToken;


    public UserInfo(String userId, String nick, String type, String accessToken) {
        this.userId = userId;
        this.nick = nick;
        this.type = type;
        this.accessToken = accessToken;
    }

    public String getUserId(){
        return userId ;
    }

    public String getType(){
        return type;
    }

    @Override
    public String toString() {
        // Prints all four fields, access token included, under the label UnionFcmUser.
        return "UnionFcmUser{" +
                "userId='" + userId + '\'' +
                ", nick='" + nick + '\'' +
                ", type='" + type + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

}
