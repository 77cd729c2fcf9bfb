package com.sg.brarevex.application.di;

import app.util.scheduler.SchedulerProvider;

public final class PrefsFactory implements f.a.a {
  /**
   * Static path the component uses for getPrefs(). It delegates to the module on every call.
   */
  public static SchedulerProvider providePrefs(PrefsModule instance) {
    return d.a.b_2.d(instance.providePrefs());
  }
}
