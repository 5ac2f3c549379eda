/*
 * Holds license attribution for a card image, read from a card's JSON "license" object or built
 * for locked cards from string resources. getHtml joins resource strings into an HTML fragment.
 * Both getHtml and getLockedLicense read resources through MainActivity.mainContext, which must be
 * set first.
 */
package de.melbeza.lovetamago.model;

import android.content.res.Resources;
import android.util.Log;

import de.melbeza.lovetamago.MainActivity;
import de.melbeza.lovetamago.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseInfo {
    private String type;
    private boolean changed;
    private String author;
    private String url;

    /**
     * Lets getLockedLicense fill the fields directly, without JSON.
     */
    private LicenseInfo() { }

    public LicenseInfo(JSONObject jsonObject) {
        try {
            type = jsonObject.getString("type");
            changed = jsonObject.getBoolean("changed");
            author = jsonObject.getString("author");
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            Log.e("LicenseInfo", "Could not read all fields of license info");
        }
    }

    public String getHtml() {
        Resources res = MainActivity.mainContext.getResources();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(res.getString(R.string.license_htmlhead));
        // The license type fills the placeholder in the license_cc format.
        stringBuilder.append(String.format(res.getString(R.string.license_cc), type));
        stringBuilder.append(res.getString(changed ? R.string.license_changes : R.string.license_nochanges));
        // url is the first format argument and author the second, matching the order in
        // license_author.
        stringBuilder.append(String.format(res.getString(R.string.license_author), url, author));
        stringBuilder.append(res.getString(R.string.license_htmlfoot));
        return stringBuilder.toString();
    }

    public static LicenseInfo getLockedLicense() {
        Resources res = MainActivity.mainContext.getResources();
        // A new instance is built on each call.
        LicenseInfo li = new LicenseInfo();
        // The locked license is marked as changed, so getHtml uses the license_changes text.
        li.changed = true;
        li.author = res.getString(R.string.lockedheart_author);
        li.type = res.getString(R.string.lockedheart_license);
        li.url = res.getString(R.string.lockedheart_url);
        return li;
    }
}
