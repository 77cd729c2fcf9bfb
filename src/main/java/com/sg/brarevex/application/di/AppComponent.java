/*
 * Declares the one dependency the app component hands out, a SchedulerProvider returned by
 * getPrefs.
 */
package com.sg.brarevex.application.di;

import app.util.scheduler.SchedulerProvider;

public interface AppComponent {
    SchedulerProvider getPrefs();
}
