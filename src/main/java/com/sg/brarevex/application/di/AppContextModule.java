/*
 * Holds the context passed in at build time, so providers in this package can hand it out through
 * the package-private getContext.
 */
package com.sg.brarevex.application.di;

import android.content.Context;

public class AppContextModule {
    private final Context context;

    public AppContextModule(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }
}
