/*
 * Supplies the module's context on each get call by delegating to the static provideContext.
 * checkNotNullFromProvides throws a NullPointerException if the module holds a null context, so a
 * null never leaves the provider.
 */
package com.sg.brarevex.application.di;

import android.content.Context;

public final class AppContextProvider implements javax.inject.Provider<Context> {
  private final AppContextModule module;

  public AppContextProvider(AppContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static AppContextProvider create(AppContextModule module) {
    return new AppContextProvider(module);
  }

  public static Context provideContext(AppContextModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
