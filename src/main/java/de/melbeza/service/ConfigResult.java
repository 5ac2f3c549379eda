/*
 * Holds the app config as Gson-mapped fields and persists it as JSON under "configJson" in the
 * "config" shared preferences. The config is valid when appId is nonzero, and nextCall is a Unix
 * time in seconds after which a refresh is due.
 */
package de.melbeza.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ConfigResult {
    private long nextCall = 0;
    private int appId = 0;
    private String appName = "";
    private String adProvider = "unknown";
    private int configInterval = 0;

    /**
     * Fields missing from the JSON keep their initializer values, so the default "{}" yields an
     * invalid config with provider "unknown". Malformed JSON yields the same defaults.
     */
    private static ConfigResult parse(String json) {
        Gson gson = new Gson();
        ConfigResult result;

        try {
            result = gson.fromJson(json, ConfigResult.class);

            if (result.nextCall == 0) {
                result.calculateNextCall();
            }
        } catch (JsonSyntaxException e) {
            Log.w("MelbezaService", "Json was malformed (" + e.getMessage() + ")");

            result = new ConfigResult();
        }

        return result;
    }

    private void calculateNextCall() {
        // At 1000 seconds with configInterval 3600, nextCall becomes 4600, and needsUpdate stays
        // false until the clock passes 4600.
        this.nextCall = (System.currentTimeMillis() / 1000L) + configInterval;
    }

    public static ConfigResult fromActivity(Activity ctx) {
        String json = ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getString("configJson", "{}");

        return ConfigResult.parse(json);
    }

    public boolean isValid() {
        return appId != 0;
    }

    public boolean needsUpdate() {
        return nextCall < (System.currentTimeMillis() / 1000L);
    }

    public String getAdProvider() {
        return adProvider;
    }

    public void save(Activity ctx) {
        // A zero nextCall is filled in before storing, so the saved copy carries a refresh
        // deadline.
        if (nextCall == 0) {
            calculateNextCall();
        }

        Gson gson = new Gson();
        String json = gson.toJson(this);

        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("configJson", json).commit();
    }
}
