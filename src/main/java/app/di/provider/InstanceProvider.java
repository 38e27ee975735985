/*
 * Provider and Lazy that return the object given at construction on every get() call.
 */
package app.di.provider;

import dagger.Lazy;
import javax.inject.Provider;

public final class InstanceProvider<T> implements Provider, Lazy<T> {

  public final T instance;

  public InstanceProvider(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
