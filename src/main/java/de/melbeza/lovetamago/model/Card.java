/*
 * Models one collectible card read from a JSON object, with the number of owned copies stored in
 * the "cards" shared preferences under "cardAmount" plus the card id. While the count is zero the
 * card shows locked images, a shared locked name and the locked license. The first copy resolves
 * the drawables named by the image field and by that name plus "_thumb". incAmount and decAmount
 * write each change back at once.
 */
package de.melbeza.lovetamago.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.melbeza.lovetamago.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Card implements Comparable<Card> {
    /**
     * Read from resources by the first Card built, then shared by every locked card.
     */
    private static String lockedText;

    int mId;
    CardRarity mRarity;
    int mOrder;
    int mAmount;
    String mImageName;
    String mName;
    int mImageResourceId;
    int mThumbnailResourceId;
    LicenseInfo licenseInfo;

    public Card(Activity ctx, JSONObject asJson) {

        if (Card.lockedText == null)
            Card.lockedText = ctx.getResources().getString(R.string.lockedcard);

        try {
            mId = asJson.getInt("id");
            mOrder = asJson.getInt("order");
            // Runs after mId is set because the preference key is built from the id.
            loadAmount(ctx);
            mImageName = asJson.getString("image");

            // Comes after the image field is read because unlock looks up drawables by mImageName.
            if (mAmount > 0)
                unlock(ctx);
            else {
                mImageResourceId = R.drawable.locked;
                mThumbnailResourceId = R.drawable.locked_thumb;
            }

            // Name can either be a fixed string or a string ressource
            String resource = asJson.getString("name");
            int resid = ctx.getResources().getIdentifier(resource, "string", ctx.getPackageName());
            // getIdentifier returns 0 when no string resource has that name, so the raw JSON text
            // becomes the name.
            if (resid == 0) mName = resource;
            else
                mName = ctx.getResources().getString(resid);

            setRarity(asJson.getInt("rarity"));
            if (asJson.has("license"))
                licenseInfo = new LicenseInfo(asJson.getJSONObject("license"));

        } catch (JSONException e) {
            // Fields after the failing one keep their defaults; for example, a missing name also
            // leaves mName and mRarity unset.
            Log.e("Card", "Couldn't read all fields from Json");
        }
    }

    /**
     * Always true for a locked card, because getLicense then substitutes the locked license.
     */
    public boolean hasLicense() {
        return getAmount() <= 0 || licenseInfo != null;
    }

    public LicenseInfo getLicense() {
        return getAmount() <= 0 ? LicenseInfo.getLockedLicense() : licenseInfo;
    }

    public int getId() {
        return mId;
    }

    public int getImageResourceId() {
        return mImageResourceId;
    }

    public int getThumbnailResourceId() {
        return mThumbnailResourceId;
    }

    public String getName() {
        return mAmount > 0 ? mName : Card.lockedText;
    }

    public void incAmount(Activity ctx) {
        // Only the 0 to 1 transition resolves the real drawables; further copies just raise the
        // count.
        if (mAmount == 0)
            unlock(ctx);
        mAmount++;
        // commit writes synchronously, so the new count is stored before the method returns.
        saveAmount(ctx);
    }

    public void decAmount(Activity ctx) {
        // Swap the locked images back in on the 1 to 0 transition.
        if (mAmount == 1) {
            mImageResourceId = R.drawable.locked;
            mThumbnailResourceId = R.drawable.locked_thumb;
        }
        mAmount--;
        saveAmount(ctx);
    }

    /**
     * Sets the rarity matching the given id. If the number is not valid
     * it leaves it undefined.
     *
     * @param rarityAsInt id of the rarity
     */
    private void setRarity(int rarityAsInt) {
        // Linear search over the rarities by id; for example, 2 stops at Uncommon, and an unknown
        // id such as 4 assigns nothing.
        for (int i = 0; i < CardRarity.values().length; i++) {
            CardRarity current = CardRarity.values()[i];
            if (current.id == rarityAsInt) {
                mRarity = current;
                break;
            }
        }
    }

    private void unlock(Activity ctx) {
        // getIdentifier yields 0 when no drawable has that name.
        mImageResourceId = ctx.getResources().getIdentifier(mImageName, "drawable", ctx.getPackageName());
        mThumbnailResourceId = ctx.getResources().getIdentifier(mImageName + "_thumb", "drawable", ctx.getPackageName());
    }

    private void saveAmount(Activity ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("cards", Context.MODE_PRIVATE);
        sp.edit().putInt("cardAmount" + mId, mAmount).commit();
    }

    private void loadAmount(Activity ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("cards", Context.MODE_PRIVATE);
        mAmount = sp.getInt("cardAmount" + mId, 0);
    }

    public int getAmount() {
        return mAmount;
    }

    @Override
    public int compareTo(Card card) {
        return 0;
    }
}
