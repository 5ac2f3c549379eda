/*
 * Callback that ConfigManager invokes with each valid config it fetches.
 */
package de.melbeza.service;

public interface ConfigResultListener {
    public void onUpdate(ConfigResult result);
}
