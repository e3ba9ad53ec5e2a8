/*
 * Makes the bitmap helper under Robolectric read real image bytes from a content URI.
 */
package com.mivevo.babypics.testing;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's MediaStore.Images.Media.getBitmap, as a device runs it: the picture decoded from the
 * Uri's stream through the ContentResolver (Robolectric's own gives a blank placeholder).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        if (url.getScheme() == null) {
            // A device's resolver finds no provider here; Robolectric's hands out an empty stream.
            throw new FileNotFoundException("No content provider: " + url);
        }
        // With FakeMediaStore installed, content URIs open through its openFile; the stream is
        // closed once decoding returns, whatever the result.
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
