/*
 * Keeps one app configuration for the process. The constructor loads the cached ConfigResult and,
 * when it is invalid or due for refresh, queues one Volley request for a fresh one. A valid
 * response replaces the cached config, is persisted and is handed to the registered listener. An
 * error is only logged, and the cached config stays in use. The network check runs only when the
 * single instance is created.
 */
package de.melbeza.service;

import android.app.Activity;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public class ConfigManager {
    private Activity mCtx;
    private static ConfigManager sInstance;
    private RequestQueue mRequestQueue;
    private ConfigResult mConfig;
    private ConfigResultListener mResultListener;

    private ConfigManager(Activity ctx, String applicationName) {
        mCtx = ctx;
        mConfig = ConfigResult.fromActivity(ctx);

        Log.i("MelbezaService", "Initializing ConfigManager");

        if(!mConfig.isValid() || mConfig.needsUpdate()) {

            Log.i("MelbezaService", "Config is not valid, initiating a Request");

            if(mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(ctx);
            }

            GsonRequest<ConfigResult> gsonRequest = new GsonRequest<ConfigResult>(
                    "http://api.service.example/config/index/app/" + applicationName
                    ,ConfigResult.class
                    ,null
                    , new Response.Listener<ConfigResult>() {
                @Override
                public void onResponse(ConfigResult response) {

                    Log.i("MelbezaService", "Request responded. Request is " + (!response.isValid() ? "not" : "") + " valid");

                    // Invalid responses are dropped, so the listener is not called and the
                    // previous config remains.
                    if (response.isValid()) {
                        mConfig = response;
                        mConfig.save(mCtx);
                        notifyListener();
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("MelbezaService", "VolleyError");
                }
            }
            );

            mRequestQueue.add(gsonRequest);
        }
    }

    /**
     * Only one listener is held; setting another replaces the first.
     */
    public void setResultListener(ConfigResultListener listener) {
        mResultListener = listener;
    }

    public void removeResultListener() {
        mResultListener = null;
    }

    private void notifyListener() {
        if(mResultListener != null) {
            mResultListener.onUpdate(mConfig);
        }
    }

    public static ConfigManager getInstance(Activity ctx) {
        // Looks up the app name as a string resource by its name. getIdentifier returns 0 when no
        // "service_app_name" resource exists, and the name then falls back to "unknown".
        int appNameId = ctx.getResources().getIdentifier("service_app_name", "string", ctx.getPackageName());
        String appName;
        if(appNameId != 0) {
            appName = ctx.getResources().getString(appNameId);
        }
        else {
            appName = "unknown";
        }

        return ConfigManager.getInstance(ctx, appName);
    }

    /**
     * The application name is used only when the instance is first created; later calls return the
     * existing instance whatever their arguments.
     */
    public static ConfigManager getInstance(Activity ctx, String applicationName) {
        if(sInstance == null) {
            sInstance = new ConfigManager(ctx, applicationName);
        }

        return sInstance;
    }

    public ConfigResult getConfig() {
        return mConfig;
    }
}
