package app.di.provider;

import deferred.DeferredValue;
import provision.ValueProvider;

public final class InstanceProvider<T> implements ValueProvider, DeferredValue<T> {

  public final T instance;

  public InstanceProvider(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
