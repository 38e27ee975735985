/*
 * Wraps a factory provider so that its first get() result is cached and returned from then on.
 * Double-checked locking on the volatile instance field keeps later reads lock-free, and the
 * factory reference is dropped once used. If the factory re-enters get() on the same wrapper and
 * stores a value, a different second result is rejected.
 */
package app.di.provider;

import dagger.Lazy;
import javax.inject.Provider;

public final class DoubleCheckProvider<T> implements Provider<T>, Lazy<T> {

  /**
   * Sentinel meaning no value yet, so a factory result of null is still cached.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile Provider<T> factory;
  public volatile Object instance = UNINITIALIZED;

  public DoubleCheckProvider(Provider<T> factory) {
    this.factory = factory;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = factory.get();
          // Re-reads instance because a reentrant call from inside factory.get() may already have
          // set it.
          instance = checkRecursiveResult(instance, result);
          result = instance;
          factory = null;
        }
      }
    }
    return (T) result;
  }

  public static Object checkRecursiveResult(Object oldValue, Object newValue) {
    if (oldValue != UNINITIALIZED && oldValue != newValue) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + oldValue
              + " & "
              + newValue
              + ". This is likely due to a circular dependency.");
    }
    return newValue;
  }
}
