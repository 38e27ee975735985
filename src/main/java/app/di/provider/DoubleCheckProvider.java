package app.di.provider;

import deferred.DeferredValue;
import provision.ValueProvider;

public final class DoubleCheckProvider<T> implements ValueProvider<T>, DeferredValue<T> {

  public static final Object UNINITIALIZED = new Object();

  public volatile ValueProvider<T> factory;
  public volatile Object instance = UNINITIALIZED;

  public DoubleCheckProvider(ValueProvider<T> factory) {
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
          instance = checkRecursiveResult(instance, factory.get());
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
