package com.cydalin.app.ui.home

// Maps a lazy item index to the key of the item at that position.
public class ItemKey(
  private val key: Function1<Any?, Any>,
  private val items: List<Any?>
) : Function1<Int, Any> {
  /**
   * An index outside items throws IndexOutOfBoundsException; the key must stay unique among items.
   */
  public override operator fun invoke(index: Int): Any = key(items[index])
}
