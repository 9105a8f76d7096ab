/*
 * Creates instances through a static factory method called reflectively with the target class and
 * Object.class.
 */
package app.transition.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ObjectArgInstanceCreator extends InstanceCreator {

  public final Method factoryMethod;

  public ObjectArgInstanceCreator(Method factoryMethod) {
    this.factoryMethod = factoryMethod;
  }

  @Override
  public <T> T newInstance(Class<T> clazz) throws IllegalAccessException, InvocationTargetException {
    checkInstantiable(clazz);
    // The second argument is always Object.class.
    return (T) factoryMethod.invoke(null, clazz, Object.class);
  }
}
