/*
 * Fallback creator whose newInstance always throws UnsupportedOperationException naming the class.
 */
package app.transition.compat;

import app.strings.StringLookup;

public class UnsupportedInstanceCreator extends InstanceCreator {

  @Override
  public <T> T newInstance(Class<T> clazz) {
    throw new UnsupportedOperationException(StringLookup.get("") + clazz);
  }
}
