/*
 * Base for reflective object creators that also satisfies TransitionImpl with do-nothing defaults,
 * so subclasses only have to supply newInstance. checkInstantiable is the shared guard that the
 * concrete creators call before reflecting.
 */
package app.transition.compat;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

import androidx.transition.Transition.TransitionListener;
import app.strings.StringLookup;
import transitions.TransitionImpl;
import androidx.transition.TransitionValues;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public abstract class InstanceCreator implements TransitionImpl {

  public static InstanceCreator defaultCreator;

  public InstanceCreator() {}

  /**
   * Throws UnsupportedOperationException naming the class for interfaces and abstract classes,
   * since neither can be instantiated. Interfaces also carry the abstract modifier, so the
   * interface check runs first to give them their own message.
   */
  public static void checkInstantiable(Class<?> clazz) {
    int modifiers = clazz.getModifiers();
    if (Modifier.isInterface(modifiers)) {
      throw new UnsupportedOperationException(StringLookup.get("") + clazz.getName());
    }
    if (Modifier.isAbstract(modifiers)) {
      throw new UnsupportedOperationException(StringLookup.get("") + clazz.getName());
    }
  }

  /**
   * Both arguments are ignored, so this builds the same empty base as the no-argument constructor.
   */
  public InstanceCreator(long first, long second) {}

  public void captureValues(TransitionValues transitionValues) {}

  public String[] getPropagationProperties() { return null; }

  public long getStartDelay(ViewGroup sceneRoot, Transition transition,
      TransitionValues startValues, TransitionValues endValues) { return 0; }

  public boolean isActive() { return false; }

  /**
   * Creates an instance of clazz. Reflective failures surface as the declared checked exceptions.
   */
  public abstract <T> T newInstance(Class<T> clazz) throws InvocationTargetException, IllegalAccessException;

  public View findView(int id) { return null; }

  public void onFailure(int reason) {}

  public void onTypefaceRetrieved(Typeface typeface, boolean fromCache) {}

  public boolean isReady() { return false; }

  public void post(Runnable runnable) {}

  public void addListener(TransitionListener listener) {}

  public void reset() {}
}
