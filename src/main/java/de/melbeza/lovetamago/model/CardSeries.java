/*
 * Holds a named set of cards parsed from one entry of the JSON array in the cards.txt asset. Every
 * series lives in a static list that init loads lazily on first use by any static accessor. Later
 * calls reuse the same objects, including their cards and counts. getRandomCard first draws a
 * rarity by the CardRarity odds, then picks a card of that rarity uniformly.
 */
package de.melbeza.lovetamago.model;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSeries implements Comparable<CardSeries> {
    /**
     * Shared cache; while it is empty, init treats it as not loaded and tries again.
     */
    static List<CardSeries> allSeries = new ArrayList<CardSeries>();

    int mId;
    String mName;
    int mOrder;
    List<Card> mCards = new ArrayList<Card>();

    /**
     * Cards are built in JSON order, and each reads its own stored count as it is created.
     */
    private CardSeries(JSONObject seriesAsJson, Activity ctx) {
        try {
            mId = seriesAsJson.getInt("id");
            mOrder = seriesAsJson.getInt("order");

            String resource = seriesAsJson.getString("name");
            int resid = ctx.getResources().getIdentifier(resource, "string", ctx.getPackageName());
            if (resid == 0) mName = resource;
            else
                mName = ctx.getResources().getString(resid);

            JSONArray cardArray = seriesAsJson.getJSONArray("cards");
            for (int i = 0; i < cardArray.length(); i++) {
                mCards.add(new Card(ctx, cardArray.getJSONObject(i)));
            }

            Collections.sort(mCards);
        } catch (JSONException e) {
            Log.e("CardSeries", "Could not assign all JSON fields, JSONException occured");
        }
    }

    public static CardSeries getRandom(Activity ctx) {
        init(ctx);

        // Null when loading produced no series.
        if (allSeries.size() == 0)
            return null;
        else
            return allSeries.get((int) (Math.random() * allSeries.size()));
    }

    public static CardSeries get(int position, Activity ctx) {
        init(ctx);
        // A position outside the list throws IndexOutOfBoundsException.
        return allSeries.get(position);
    }


    public static CardSeries getById(int id, Activity ctx) {
        List<CardSeries> all = getAll(ctx);

        for (CardSeries series : all) {
            if (series.getId() == id)
                return series;
        }

        return null;
    }

    public Card getRandomCard() {
        // Walks the cumulative odds; for example, 0.9 minus 0.8 leaves 0.1, and minus 0.15 gives
        // -0.05, so Uncommon is chosen, while any value up to 0.8 gives Common.
        float rndVal = (float) Math.random();

        CardRarity rarity = CardRarity.Common;

        for (CardRarity cr : CardRarity.values()) {
            rndVal -= cr.odds;
            // Assigned before the test, so the last rarity is kept if rounding leaves rndVal just
            // above zero after every subtraction.
            rarity = cr;
            if (rndVal <= 0)
                break;
        }

        List<Card> allCardsOfRarity = new ArrayList<Card>();
        for (Card c : mCards) {
            if (c.mRarity.equals(rarity))
                allCardsOfRarity.add(c);
        }

        // Uniform pick among the cards of the drawn rarity.
        return allCardsOfRarity.get((int) (allCardsOfRarity.size() * Math.random()));
    }

    public static List<CardSeries> getAll(Activity ctx) {
        init(ctx);
        // Returns the cached list itself rather than a copy.
        return allSeries;
    }

    public int getCardCount() {
        return mCards.size();
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<Card> getCards() {
        return mCards;
    }

    public Card getCard(int position) {
        return mCards.get(position);
    }

    private static void init(Activity ctx) {
        // If parsing fails partway, series added before the failure stay in the list; the list is
        // then non-empty, so init does not reload it.
        if (allSeries.size() <= 0) {
            AssetReader reader = new AssetReader(ctx);

            try {
                String fileContents = reader.getAsText("cards.txt");

                JSONArray seriesArray = new JSONArray(fileContents);
                for (int i = 0; i < seriesArray.length(); i++) {
                    CardSeries cs = new CardSeries(seriesArray.getJSONObject(i), ctx);
                    allSeries.add(cs);
                }
            } catch (IOException e) {
                Log.e("CardSeries", "IOException occured while reading cards.");
            } catch (JSONException e) {
                Log.e("CardSeries", "Error parsing JSON");
            }
        }
    }


    @Override
    public int compareTo(CardSeries cardSeries) {
        // Orders series ascending by their order field.
        return new Integer(mOrder).compareTo(cardSeries.mOrder);
    }
}
