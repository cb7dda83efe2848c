package com.cydalin.app.ui.home

// Maps a lazy item index to the content type of the item at that position.
public class ItemContentType(
  private val contentType: Function1<Any?, Any>,
  private val items: List<Any?>
) : Function1<Int, Any> {
  /**
   * An index outside items throws IndexOutOfBoundsException; equal types let items reuse each
   * other's layouts.
   */
  public override operator fun invoke(index: Int): Any = contentType(items[index])
}
