/*
 * Maps each ad placement to the unit id string its toString returns, and builds one ad request for
 * all placements.
 */
package de.melbeza.lovetamago.model;

import com.google.android.gms.ads.AdRequest;

import de.melbeza.lovetamago.utils.Settings;

public enum AdMobPlacement
{
    FullscreenExit("YOUR_ADMOB_FULLSCREEN_EXIT_UNIT_ID"),
    FullscreenAfterUnlock("YOUR_ADMOB_FULLSCREEN_AFTER_UNLOCK_UNIT_ID"),
    BannerMain("YOUR_ADMOB_BANNER_MAIN_UNIT_ID");

    private String mId;

    private AdMobPlacement(String val)
    {
        mId = val;
    }

    @Override
    public String toString()
    {
        return mId;
    }

    public static AdRequest getAdRequest()
    {
        AdRequest.Builder builder = new AdRequest.Builder();
        // While Settings.Debug is set, the request marks the test device so that device is served
        // test ads.
        if (Settings.Debug) {
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        }
        return builder.build();
    }
}
