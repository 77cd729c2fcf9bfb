package com.sg.brarevex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * The host's part for a phone with an SD card in the slot: Robolectric's context gives the app one
 * storage volume; with {@link #card} set, the app's files folder on the card is the second one,
 * as on a device. Used by the files-area tests that start from MainScreen with a card.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowCardVolume extends ShadowContextImpl {
    static File card;

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File primary = super.getExternalFilesDirs(type)[0];
        if (card == null) {
            return new File[]{primary};
        }
        File onCard = new File(card, "Android/data/com.sg.brarevex/files" + (type == null ? "" : "/" + type));
        onCard.mkdirs();
        return new File[]{primary, onCard};
    }
}
