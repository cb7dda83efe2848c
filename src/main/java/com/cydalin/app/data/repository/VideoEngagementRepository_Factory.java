/*
 * Builds VideoEngagementRepository instances for Dagger from two DAO providers, one for video
 * interactions and one for video comments. The factory holds only those providers. get() resolves
 * both on each call and passes them to newInstance, which runs the constructor, while create() is
 * a static way to wrap the providers.
 */
package com.cydalin.app.data.repository;

import com.cydalin.app.data.db.VideoCommentDao;
import com.cydalin.app.data.db.VideoInteractionDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoEngagementRepository_Factory implements Factory<VideoEngagementRepository> {
  private final Provider<VideoInteractionDao> interactionDaoProvider;

  private final Provider<VideoCommentDao> commentDaoProvider;

  public VideoEngagementRepository_Factory(
      Provider<VideoInteractionDao> interactionDaoProvider,
      Provider<VideoCommentDao> commentDaoProvider) {
    this.interactionDaoProvider = interactionDaoProvider;
    this.commentDaoProvider = commentDaoProvider;
  }

  @Override
  public VideoEngagementRepository get() {
    // The interaction DAO is resolved before the comment DAO, matching the constructor's parameter
    // order.
    return newInstance(interactionDaoProvider.get(), commentDaoProvider.get());
  }

  public static VideoEngagementRepository_Factory create(
      Provider<VideoInteractionDao> interactionDaoProvider,
      Provider<VideoCommentDao> commentDaoProvider) {
    return new VideoEngagementRepository_Factory(interactionDaoProvider, commentDaoProvider);
  }

  public static VideoEngagementRepository newInstance(VideoInteractionDao interactionDao,
      VideoCommentDao commentDao) {
    return new VideoEngagementRepository(interactionDao, commentDao);
  }
}
