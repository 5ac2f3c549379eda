/*
 * Takes the activity and one random slogan from the shared SloganManager when it is constructed.
 */
package de.melbeza.lovetamago.model;

import android.app.Activity;

public class HatchResult {
    Activity mCtx;
    String mText = "";


    public HatchResult(Activity ctx) {
        mCtx = ctx;
        mText = SloganManager.getInstance(ctx).getText();
    }
}
