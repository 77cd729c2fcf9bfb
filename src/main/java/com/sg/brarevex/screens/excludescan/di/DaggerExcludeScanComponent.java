/*
 * Wires the exclude-scan screen: the module supplies the activity, the view and navigator are
 * built from it, and both feed the presenter. Every provider is wrapped in DoubleCheck, so each
 * object is created once per component and then shared. inject hands the activity its view and
 * presenter; the builder requires both a module and an app component.
 */
package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.application.di.AppComponent;
import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.excludescan.ExcludeScanActivityInjector;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanNavigator;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanPresenter;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView;

public final class DaggerExcludeScanComponent implements ExcludeScanComponent {
   private javax.inject.Provider<ExcludeScanActivity> activityProvider;

   private javax.inject.Provider<ExcludeScanPresenter> presenterProvider;

   private javax.inject.Provider<ExcludeScanNavigator> navigatorProvider;

   private javax.inject.Provider<ExcludeScanView> viewProvider;

   private DaggerExcludeScanComponent(ExcludeScanModule excludeScanModule, AppComponent appComponentParam) {
      this.initialize(excludeScanModule, appComponentParam);
   }

   public static DaggerExcludeScanComponent.Builder builder() {
      return new DaggerExcludeScanComponent.Builder();
   }

   private void initialize(final ExcludeScanModule excludeScanModule, final AppComponent appComponentParam) {
      // Each factory receives a provider field itself, so that field must already be set: the
      // activity comes first, view and navigator read it, and the presenter, which needs both,
      // comes last.
      this.activityProvider = dagger.internal.DoubleCheck.provider(ExcludeScanActivityFactory.create(excludeScanModule));
      this.viewProvider = dagger.internal.DoubleCheck.provider(ExcludeScanViewFactory.create(excludeScanModule, this.activityProvider));
      this.navigatorProvider = dagger.internal.DoubleCheck.provider(ExcludeScanNavigatorFactory.create(excludeScanModule, this.activityProvider));
      // Because the view provider is cached, the presenter holds the same view instance that
      // inject gives the activity.
      this.presenterProvider = dagger.internal.DoubleCheck.provider(ExcludeScanPresenterFactory.create(excludeScanModule, this.navigatorProvider, this.viewProvider));
   }

   private ExcludeScanActivity injectActivity(ExcludeScanActivity instance) {
      // Injecting the view first builds it, and the presenter call then reuses the cached view and
      // navigator.
      ExcludeScanActivityInjector.injectView(instance, this.viewProvider.get());
      ExcludeScanActivityInjector.injectPresenter(instance, this.presenterProvider.get());
      return instance;
   }

   @Override
   public void inject(ExcludeScanActivity activity) {
      this.injectActivity(activity);
   }

   public static final class Builder {
      private AppComponent applicationComponent;

      private ExcludeScanModule module;

      private Builder() {

      }

      public DaggerExcludeScanComponent.Builder applicationComponent(AppComponent applicationComponent) {
         // Null arguments are rejected here rather than at build.
         dagger.internal.Preconditions.checkNotNull(applicationComponent);
         this.applicationComponent = applicationComponent;
         return this;
      }

      /**
       * Set both module and applicationComponent before calling build; each is passed to checkBuilderRequirement
       * with its class before the component is created.
       */
      public ExcludeScanComponent build() {
         dagger.internal.Preconditions.checkBuilderRequirement(this.module, ExcludeScanModule.class);
         dagger.internal.Preconditions.checkBuilderRequirement(this.applicationComponent, AppComponent.class);
         // Construction only builds providers; no screen object exists until inject runs.
         return new DaggerExcludeScanComponent(this.module, this.applicationComponent);
      }

      public DaggerExcludeScanComponent.Builder module(ExcludeScanModule module) {
         dagger.internal.Preconditions.checkNotNull(module);
         this.module= module;
         return this;
      }
   }
}
