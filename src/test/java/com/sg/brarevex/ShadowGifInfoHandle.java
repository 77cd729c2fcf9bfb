package com.sg.brarevex;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * The GIF library decodes in a native library built for Android devices, which the JVM can't load:
 * under Robolectric a GIF is unreadable, so the app takes its own IOException path.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) throws IOException {
        throw new IOException("GIF decoding is native and not available under Robolectric");
    }
}
