/*
 * Parses a game description from JSON into public fields, defaulting every missing part to an
 * empty value. json keeps the object re-serialized, ready to pass on in an intent.
 */
package com.melvilia.task.sdk.model;

import org.json.JSONObject;

/**
 * A game to try, as the task page describes it: {"title", "url", "icon", "config": {...}}.
 */
public class GameInfo {

    /**
     * Holds the re-serialized object, not the input text. Bad input leaves "{}".
     */
    public String json;
    public String title;
    public String url;
    public String icon;
    public JSONObject config;

    public static GameInfo fromJson(String json) {
        GameInfo game = new GameInfo();
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            object = new JSONObject();
        }
        game.json = object.toString();
        // optString returns an empty string for a missing key, so these fields are never null.
        game.title = object.optString("title");
        game.url = object.optString("url");
        game.icon = object.optString("icon");
        game.config = object.optJSONObject("config");
        // The config is an empty object rather than null, so callers can call opt methods on it
        // without a null check.
        if (game.config == null) {
            game.config = new JSONObject();
        }
        return game;
    }
}
