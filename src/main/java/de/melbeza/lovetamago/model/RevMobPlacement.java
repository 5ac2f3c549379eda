/*
 * Lists five RevMob ad placements, fullscreen and banner, each holding the id string its toString
 * returns.
 */
package de.melbeza.lovetamago.model;

public enum RevMobPlacement
{
    FullscreenExit("YOUR_REVMOB_FULLSCREEN_EXIT_ID"),
    FullscreenCollectionExit("YOUR_REVMOB_FULLSCREEN_COLLECTION_EXIT_ID"),
    FullscreenAfterUnlock("YOUR_REVMOB_FULLSCREEN_AFTER_UNLOCK_ID"),
    BannerMain("YOUR_REVMOB_BANNER_MAIN_ID"),
    BannerCollection("YOUR_REVMOB_BANNER_COLLECTION_ID");

    private String mId;

    private RevMobPlacement(String val)
    {
        mId = val;
    }

    @Override
    public String toString()
    {
        return mId;
    }
}
