/*
 * Defines the Dagger component tree for the app, with SingletonC as the root. Each child is
 * attached by a small module that lists it as a subcomponent and binds its Builder to the matching
 * Hilt builder type. The tree runs from SingletonC to ActivityRetainedC and ServiceC, then from
 * ActivityRetainedC to ActivityC and ViewModelC. ActivityC leads to FragmentC and ViewC, and
 * FragmentC leads to ViewWithFragmentC. Each parent also implements an entry point for its
 * children's builders, so Hilt's component managers can ask a live parent for a builder and create
 * the child. All classes are abstract, and Dagger supplies their implementations.
 */
package com.cydalin.app;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.cydalin.app.data.api.NetworkModule;
import com.cydalin.app.data.db.DatabaseModule;
import com.cydalin.app.data.sync.AppSyncWorker_HiltModule;
import com.cydalin.app.ui.aula.AulaViewModel_HiltModules;
import com.cydalin.app.ui.auth.AuthViewModel_HiltModules;
import com.cydalin.app.ui.community.CommunityViewModel_HiltModules;
import com.cydalin.app.ui.companion.CompanionChatViewModel_HiltModules;
import com.cydalin.app.ui.home.HomeViewModel_HiltModules;
import com.cydalin.app.ui.htmlreader.HtmlReaderViewModel_HiltModules;
import com.cydalin.app.ui.reader.ReaderViewModel_HiltModules;
import com.cydalin.app.ui.sermons.SermonComposerViewModel_HiltModules;
import com.cydalin.app.ui.videos.VideoPlayerViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class CydaLinApp_HiltComponents {
    /**
     * Holder for nested types only, so it is never instantiated.
     */
    private CydaLinApp_HiltComponents() {
    }

    /**
     * Child of FragmentC, reached through ViewWithFragmentCBuilderModule. It installs no modules,
     * so it offers only the bindings inherited from FragmentC and its ancestors.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
        GeneratedComponent {
        /**
         * Extending the Hilt builder interface lets the builder module further down bind this
         * Dagger builder to that general type. Every Builder here follows the same pattern.
         */
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * Child of ActivityC. Its only module registers ViewWithFragmentC as its child. The
     * ViewWithFragmentComponentBuilderEntryPoint interface lets code holding this component fetch
     * that child's builder.
     */
    @Subcomponent(
        modules = ViewWithFragmentCBuilderModule.class
    )
    public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Child of ActivityC with no modules, so a view sees only the bindings inherited from the
     * activity and the components above it.
     */
    @Subcomponent
    public abstract static class ViewC implements ViewComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Child of ActivityRetainedC. It holds the nine view models' BindsModules and Hilt's view
     * model factory module. The same nine view models have KeyModules in ActivityRetainedC. When a
     * view model is added or removed, both lists need the matching entry so they stay in step.
     */
    @Subcomponent(
        modules = {
            AulaViewModel_HiltModules.BindsModule.class,
            AuthViewModel_HiltModules.BindsModule.class,
            CommunityViewModel_HiltModules.BindsModule.class,
            CompanionChatViewModel_HiltModules.BindsModule.class,
            HomeViewModel_HiltModules.BindsModule.class,
            HtmlReaderViewModel_HiltModules.BindsModule.class,
            ReaderViewModel_HiltModules.BindsModule.class,
            SermonComposerViewModel_HiltModules.BindsModule.class,
            VideoPlayerViewModel_HiltModules.BindsModule.class,
            HiltWrapper_HiltViewModelFactory_ViewModelModule.class
        }
    )
    public abstract static class ViewModelC implements ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Per-activity component and child of ActivityRetainedC. It injects MainActivity through
     * MainActivity_GeneratedInjector and installs the builder modules for FragmentC and ViewC. It
     * exposes those builders through the fragment and view builder entry points, so fragments and
     * views can get their components from the activity's component.
     */
    @Subcomponent(
        modules = {
            FragmentCBuilderModule.class,
            ViewCBuilderModule.class,
            HiltWrapper_ActivityModule.class,
            HiltWrapper_DefaultViewModelFactories_ActivityModule.class
        }
    )
    public abstract static class ActivityC implements MainActivity_GeneratedInjector,
        ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Sits between the root and each activity. It holds the KeyModule of every view model listed
     * in ViewModelC, plus Hilt's lifecycle and saved-state modules. Its two builder modules make
     * it the parent of both ActivityC and ViewModelC, so activities and view models share whatever
     * is bound at this level.
     */
    @Subcomponent(
        modules = {
            AulaViewModel_HiltModules.KeyModule.class,
            AuthViewModel_HiltModules.KeyModule.class,
            CommunityViewModel_HiltModules.KeyModule.class,
            CompanionChatViewModel_HiltModules.KeyModule.class,
            HomeViewModel_HiltModules.KeyModule.class,
            HtmlReaderViewModel_HiltModules.KeyModule.class,
            ReaderViewModel_HiltModules.KeyModule.class,
            SermonComposerViewModel_HiltModules.KeyModule.class,
            VideoPlayerViewModel_HiltModules.KeyModule.class,
            ActivityCBuilderModule.class,
            ViewModelCBuilderModule.class,
            HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            HiltWrapper_SavedStateHandleModule.class
        }
    )
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Child of SingletonC with no modules, so a service sees only application-wide bindings.
     */
    @Subcomponent
    public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @Component(
        modules = {
            AppSyncWorker_HiltModule.class,
            ApplicationContextModule.class,
            DatabaseModule.class,
            ActivityRetainedCBuilderModule.class,
            ServiceCBuilderModule.class,
            HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
            HiltWrapper_WorkerFactoryModule.class,
            NetworkModule.class
        }
    )
    @Singleton
    public abstract static class SingletonC implements CydaLinApp_GeneratedInjector,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
        GeneratedComponent {
    }

    @dagger.Module(
        subcomponents = ViewWithFragmentC.class
    )
    interface ViewWithFragmentCBuilderModule {
        /**
         * The method has no body, so Dagger returns the given Builder whenever
         * ViewWithFragmentComponentBuilder is requested.
         */
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    /**
     * Installed by ActivityC, so each FragmentC is created as a child of an activity's component.
     */
    @dagger.Module(
        subcomponents = FragmentC.class
    )
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    /**
     * Installed by ActivityC, making ViewC a sibling of FragmentC.
     */
    @dagger.Module(
        subcomponents = ViewC.class
    )
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * Installed by ActivityRetainedC rather than ActivityC, so ViewModelC hangs off the retained
     * component instead of a single activity component.
     */
    @dagger.Module(
        subcomponents = ViewModelC.class
    )
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * Installed by ActivityRetainedC, making ActivityC its child.
     */
    @dagger.Module(
        subcomponents = ActivityC.class
    )
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Installed by SingletonC, making ActivityRetainedC a direct child of the root.
     */
    @dagger.Module(
        subcomponents = ActivityRetainedC.class
    )
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Installed by SingletonC, so ServiceC sits directly under the root.
     */
    @dagger.Module(
        subcomponents = ServiceC.class
    )
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }
}
