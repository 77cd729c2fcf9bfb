/*
 * Produces a SchedulerProvider from a PrefsModule. get makes a new module per call, and
 * providePrefs throws a NullPointerException if the module returns null.
 */
package com.sg.brarevex.application.di;

import app.util.scheduler.SchedulerProvider;

public final class PrefsFactory implements javax.inject.Provider<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return providePrefs(new PrefsModule());
  }

  public static SchedulerProvider providePrefs(PrefsModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePrefs());
  }
}
