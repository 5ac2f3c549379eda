/*
 * Reads a whole asset into memory and returns it as UTF-8 text, copying it in 4096-byte chunks.
 */
package de.melbeza.lovetamago.model;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file from the app's assets as text.
 */
public class AssetReader {
    private Activity mCtx;

    public AssetReader(Activity ctx) {
        mCtx = ctx;
    }

    /**
     * Returns the whole asset file as UTF-8 text; a missing file throws an IOException.
     */
    public String getAsText(String name) throws IOException {
        InputStream in = mCtx.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end. Each pass appends only the bytes actually read.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            // Decodes all the bytes at once, so a multi-byte character split across two chunks
            // still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when reading or decoding throws.
            in.close();
        }
    }
}
