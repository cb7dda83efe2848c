/*
 * Builds CompanionChatViewModel objects from five providers: a context, the session manager, a
 * conversation repository, a companion service and a SafetyPolicy. The constructor or create()
 * stores the providers once. Each get() asks them for values and forwards the values to
 * newInstance, which calls the view model constructor. newInstance can also be used on its own
 * with ready-made dependencies.
 */
package com.cydalin.app.ui.companion;

import android.content.Context;

import com.cydalin.app.data.local.SessionManager;
import com.cydalin.app.data.repository.CompanionService;
import com.cydalin.app.data.repository.ConversationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanionChatViewModel_Factory implements Factory<CompanionChatViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<CompanionService> companionServiceProvider;

  /**
   * SafetyPolicy_Factory in this package builds the policy with its no-argument constructor.
   * Whether the view model shares a policy depends on the provider passed here.
   */
  private final Provider<SafetyPolicy> safetyPolicyProvider;

  public CompanionChatViewModel_Factory(Provider<Context> contextProvider,
      Provider<SessionManager> sessionProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<CompanionService> companionServiceProvider,
      Provider<SafetyPolicy> safetyPolicyProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.companionServiceProvider = companionServiceProvider;
    this.safetyPolicyProvider = safetyPolicyProvider;
  }

  @Override
  public CompanionChatViewModel get() {
    // Every call creates a new view model and asks the providers left to right, from the context
    // first to the safety policy last.
    return newInstance(contextProvider.get(), sessionProvider.get(), conversationRepositoryProvider.get(), companionServiceProvider.get(), safetyPolicyProvider.get());
  }

  public static CompanionChatViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SessionManager> sessionProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<CompanionService> companionServiceProvider,
      Provider<SafetyPolicy> safetyPolicyProvider) {
    return new CompanionChatViewModel_Factory(contextProvider, sessionProvider, conversationRepositoryProvider, companionServiceProvider, safetyPolicyProvider);
  }

  public static CompanionChatViewModel newInstance(Context context, SessionManager session,
      ConversationRepository conversationRepository, CompanionService companionService,
      SafetyPolicy safetyPolicy) {
    return new CompanionChatViewModel(context, session, conversationRepository, companionService, safetyPolicy);
  }
}
