package com.cydalin.app.ui.home

// Content type for lazy items that declare none.
public object NullContentType : Function1<Any?, Nothing?> {
  /**
   * Returns null for every item, so all such items share one content type.
   */
  public override operator fun invoke(it: Any?): Nothing? = null
}
