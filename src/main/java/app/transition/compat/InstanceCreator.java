package app.transition.compat;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

import listeners.TransitionListener;
import strings.StringLookup;
import transitions.TransitionImpl;
import values.TransitionValues;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public abstract class InstanceCreator implements TransitionImpl {

  public static InstanceCreator defaultCreator;

  public InstanceCreator() {}

  public static void checkInstantiable(Class<?> clazz) {
    int modifiers = clazz.getModifiers();
    if (Modifier.isInterface(modifiers)) {
      throw new UnsupportedOperationException(StringLookup.get("") + clazz.getName());
    }
    if (Modifier.isAbstract(modifiers)) {
      throw new UnsupportedOperationException(StringLookup.get("") + clazz.getName());
    }
  }

  public InstanceCreator(long first, long second) {}

  public abstract void captureValues(TransitionValues transitionValues);

  public abstract String[] getPropagationProperties();

  public abstract long getStartDelay(ViewGroup sceneRoot, Transition transition,
      TransitionValues startValues, TransitionValues endValues);

  public abstract boolean isActive();

  public abstract <T> T newInstance(Class<T> clazz) throws InvocationTargetException, IllegalAccessException;

  public abstract View findView(int id);

  public abstract void onFailure(int reason);

  public abstract void onTypefaceRetrieved(Typeface typeface, boolean fromCache);

  public abstract boolean isReady();

  public abstract void post(Runnable runnable);

  public abstract void addListener(TransitionListener listener);

  public abstract void reset();
}
