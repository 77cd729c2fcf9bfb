/*
 * Builds the app component from its modules: the builder takes a required context module, adds a
 * default prefs module and passes both to the private constructor. getPrefs routes each call
 * through PrefsFactory to the prefs module.
 */
package com.sg.brarevex.application.di;

import app.util.scheduler.SchedulerProvider;

public final class DaggerAppComponent implements AppComponent {
  private final PrefsModule prefsModule;


  private DaggerAppComponent(AppContextModule appContextModule, PrefsModule prefsModule) {
    this.prefsModule = prefsModule;
    initialize(appContextModule, prefsModule);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  private void initialize(final AppContextModule appContextModule,
      final PrefsModule prefsModule) {
    dagger.internal.DoubleCheck.provider(AppContextProvider.create(appContextModule));
  }

  @Override
  public SchedulerProvider getPrefs() {
    // Nothing is cached, so each call yields a new SchedulerProviderImpl from PrefsModule.
    return PrefsFactory.providePrefs(prefsModule);
  }

  public static final class AppComponentBuilder {
    private AppContextModule appContextModule;
    private PrefsModule prefsModule;

    private AppComponentBuilder() {}

    public AppComponentBuilder appContextModule(AppContextModule appContextModule) {
      // A null module is rejected here with a NullPointerException, before build is ever reached.
      dagger.internal.Preconditions.checkNotNull(appContextModule);
      this.appContextModule = appContextModule;
      return this;
    }

    public AppComponent build() {
      // the context module is required, the prefs module falls back to a default
      dagger.internal.Preconditions.checkBuilderRequirement(appContextModule, AppContextModule.class);
      // The builder has no setter for prefsModule, so this branch always runs and every component
      // gets a fresh PrefsModule.
      if (prefsModule == null) {
        prefsModule = new PrefsModule();
      }
      return new DaggerAppComponent(appContextModule, prefsModule);
    }
  }
}
