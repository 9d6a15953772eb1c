/*
 * Hands out one shared empty Iterable and one shared empty Iterator; the generic getter casts the
 * shared static instance to the requested type rather than creating a new one.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterators {
  public static final Iterable<Object> emptyIterable = new EmptyIterable();
  public static final Iterator<Object> emptyIterator = new EmptyIterator();

  public static <T> Iterable<T> getEmptyIterable() {
    return (Iterable) emptyIterable;
  }

  public static Iterator getEmptyIterator() {
    return emptyIterator;
  }
}
