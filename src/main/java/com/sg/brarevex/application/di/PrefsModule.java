/*
 * Creates a new SchedulerProviderImpl on every providePrefs call, so callers never share an
 * instance through it.
 */
package com.sg.brarevex.application.di;

import app.util.scheduler.SchedulerProvider;
import app.util.scheduler.SchedulerProviderImpl;

public class PrefsModule {

    SchedulerProvider providePrefs() {
        return new SchedulerProviderImpl();
    }
}
