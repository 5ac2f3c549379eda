/*
 * Supplies random slogans from language-specific assets through one shared instance. The
 * constructor reads "<lang>_slogans.txt" as a JSON array of strings and "<lang>_replacements.txt"
 * as a JSON object that maps token names to '#'-separated alternatives, falling back to the
 * English files. getText picks a random slogan and fills each #name# token with a random
 * alternative for that name.
 */
package de.melbeza.lovetamago.model;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SloganManager
{
    /**
     * Created by the first getInstance call; the activity passed to later calls is ignored.
     */
    private static SloganManager ourInstance;
    private Activity mCtx;
    private List<String> mSlogans = new ArrayList<String>();
    private HashMap<String, List<String>> mReplacements = new HashMap<String, List<String>>();

    private SloganManager(Activity ctx)
    {
        // Two-letter language code of the default locale, for example "de", used as the asset file
        // prefix.
        String lang = Locale.getDefault().getLanguage();
        AssetReader reader = new AssetReader(ctx);

        String sloganRaw;
        String replacementsRaw;

        try
        {
            sloganRaw = reader.getAsText(lang + "_slogans.txt");
            replacementsRaw = reader.getAsText(lang + "_replacements.txt");
        }
        catch (IOException e)
        {
            // A failure on either localized file reloads both from English, so a slogan set and
            // its replacements always come from the same language.
            try
            {
                sloganRaw = reader.getAsText("en_slogans.txt");
                replacementsRaw = reader.getAsText("en_replacements.txt");
            }
            catch (IOException ex)
            {
                Log.e("SloganManager", "IOException for english slogan/replacement is thrown. This should not be!");
                // Returning here leaves both slogans and replacements empty.
                return;
            }
        }

        try
        {
            JSONArray slogans = new JSONArray(sloganRaw);
            JSONObject replacements = new JSONObject(replacementsRaw);

            for (int i = 0; i < slogans.length(); i++)
                mSlogans.add(slogans.getString(i));

            Iterator<String> iter = replacements.keys();
            while (iter.hasNext())
            {
                String key = iter.next();
                String values = replacements.getString(key);
                // Splits the alternatives; for example, "cat#dog" becomes [cat, dog].
                List<String> vals = Arrays.asList(values.split("#"));
                mReplacements.put(key, vals);
            }

        }
        catch (JSONException e)
        {
            Log.e("SloganManager", "JSONException occured");
        }
    }

    public static SloganManager getInstance(Activity ctx)
    {
        if (ourInstance == null)
            ourInstance = new SloganManager(ctx);

        return ourInstance;
    }

    public String getText()
    {
        int randomIdx = (int) (Math.random() * mSlogans.size());
        String baseText = mSlogans.get(randomIdx);


        Iterator<Map.Entry<String, List<String>>> iter = mReplacements.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<String, List<String>> entry = iter.next();
            // A key "name" matches the text "#name#" in the slogan.
            String token = "#" + entry.getKey() + "#";
            if (baseText.contains(token))
            {
                List<String> values = entry.getValue();
                String replacement = values.get((int) (Math.random() * values.size()));
                // Every occurrence of the token gets the same chosen alternative.
                baseText = baseText.replaceAll(token, replacement);
            }
        }

        return baseText;
    }
}
