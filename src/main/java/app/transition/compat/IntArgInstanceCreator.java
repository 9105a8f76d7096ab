/*
 * Creates instances by calling a static factory method reflectively with the target class and a
 * fixed int argument.
 */
package app.transition.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IntArgInstanceCreator extends InstanceCreator {

  public final Method factoryMethod;
  public final int argument;

  public IntArgInstanceCreator(Method factoryMethod, int argument) {
    this.factoryMethod = factoryMethod;
    this.argument = argument;
  }

  @Override
  public <T> T newInstance(Class<T> clazz) throws IllegalAccessException, InvocationTargetException {
    checkInstantiable(clazz);
    // The null receiver means factoryMethod must be static and take a Class and an int.
    return (T) factoryMethod.invoke(null, clazz, argument);
  }
}
