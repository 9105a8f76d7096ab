/*
 * Resolves color state lists and drawables for a context. On API 23 and above, getColorStateList
 * hands off to the platform. Below that, it checks a per-context cache, then inflates the resource
 * XML with the context theme when the value is not a plain color. Successful inflations are
 * stored, and anything else falls back to the framework Resources lookup. The cache is a weak map
 * from Context to a SparseArray keyed by resource id, guarded by cacheLock, and each entry keeps
 * the Configuration it was built under so that a configuration change evicts it.
 */
package appcompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;


import java.util.WeakHashMap;

import app.strings.StringLookup;
import androidx.core.content.res.ColorStateListInflaterCompat;

@SuppressLint("RestrictedAPI")
public final class AppCompatResources {
    public static final String logTag = StringLookup.lookup("");
    /**
     * One TypedValue per thread, reused so that resolving a resource does not allocate on each
     * call; getValue overwrites its fields, so values read from it hold only until the next lookup
     * on the same thread.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Keyed weakly by Context so a cached list does not keep a discarded Context reachable; every
     * read and write goes through synchronized(cacheLock), because neither WeakHashMap nor
     * SparseArray is thread-safe.
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    public static final Object cacheLock = new Object();

    /**
     * Expects a non-null context; on the legacy path the result is the inflated list when the XML
     * parses, otherwise whatever the framework returns for resId.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }

        // Look up a cached list that still matches the current configuration
        ColorStateList cachedList = null;
        // A hit counts only if the stored Configuration equals the current one; a stale entry is
        // removed at once, so after a rotation or locale change the old list is dropped and
        // re-inflated below.
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> sparseArray = colorStateListCache.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateListCacheEntry cacheEntry = sparseArray.get(resId);
                if (cacheEntry != null) {
                    if (cacheEntry.configuration.equals(context.getResources().getConfiguration())) {
                        cachedList = cacheEntry.colorStateList;
                    } else {
                        sparseArray.remove(resId);
                    }
                }
            }
        }
        if (cachedList != null) {
            return cachedList;
        }

        Resources resources = context.getResources();
        ThreadLocal<TypedValue> threadLocal = typedValueCache;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        // Passing true resolves references, so an id that points at another resource reports the
        // type of the final value; an id that does not exist throws Resources.NotFoundException
        // here.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        ColorStateList inflatedList;
        // Types 28..31 are plain color values, which are not inflated from XML
        if (!(type >= 28 && type <= 31)) {
            // Inflating with context.getTheme() lets theme attributes referenced in the XML
            // resolve; any parse exception is logged and turned into a null result, not rethrown.
            Resources resources2 = context.getResources();
            XmlResourceParser xml = resources2.getXml(resId);
            try {
                inflatedList = ColorStateListInflaterCompat.createFromXml(resources2, xml, context.getTheme());
            } catch (Exception e) {
                Log.e(logTag, StringLookup.lookup(""), e);
                inflatedList = null;
            }
        } else {
            inflatedList = null;
        }
        if (inflatedList != null) {
            synchronized (cacheLock) {
                WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> weakHashMap = colorStateListCache;
                SparseArray<ColorStateListCacheEntry> sparseArray = weakHashMap.get(context);
                if (sparseArray == null) {
                    sparseArray = new SparseArray<>();
                    weakHashMap.put(context, sparseArray);
                }
                // If two threads miss at the same time, both inflate and the later append replaces
                // the earlier entry, since SparseArray.append falls back to put for an existing
                // key; the Configuration read now is what later lookups compare against.
                sparseArray.append(resId, new ColorStateListCacheEntry(inflatedList, context.getResources().getConfiguration()));
            }
            return inflatedList;
        }

        // Reached only when the first attempt gave null, a plain color value or a parse failure;
        // it repeats the cache check and inflation with the same Resources and theme, and if that
        // still yields null it uses the framework lookup.
        Object contextLock = cacheLock;
        Resources resources3 = context.getResources();
        Resources.Theme theme = context.getTheme();
        String legacyTag = logTag;
        ColorStateList colorStateList = null;
        if (Build.VERSION.SDK_INT >= 23) {
            colorStateList = resources3.getColorStateList(resId, theme);
        } else {
            Context resourcesKey = context;
            ColorStateList legacyCachedList = null;
            synchronized (contextLock) {
                SparseArray<ColorStateListCacheEntry> sparseArray = colorStateListCache.get(resourcesKey);
                if (sparseArray != null && sparseArray.size() > 0) {
                    ColorStateListCacheEntry cacheEntry = sparseArray.get(resId);
                    if (cacheEntry != null) {
                        if (cacheEntry.configuration.equals(resources3.getConfiguration())) {
                            legacyCachedList = cacheEntry.colorStateList;
                        } else {
                            sparseArray.remove(resId);
                        }
                    }
                }
            }
            if (legacyCachedList != null) {
                colorStateList = legacyCachedList;
            } else {
                ThreadLocal<TypedValue> threadLocal2 = typedValueCache;
                TypedValue typedValue2 = threadLocal2.get();
                if (typedValue2 == null) {
                    typedValue2 = new TypedValue();
                    threadLocal2.set(typedValue2);
                }
                resources3.getValue(resId, typedValue2, true);
                int type2 = typedValue2.type;
                if (!(type2 >= 28 && type2 <= 31)) {
                    XmlResourceParser xml2 = resources3.getXml(resId);
                    try {
                        colorStateList = ColorStateListInflaterCompat.createFromXml(resources3, xml2, theme);
                    } catch (Exception e) {
                        Log.e(legacyTag, StringLookup.lookup(""), e);
                    }
                }
                if (colorStateList != null) {
                    synchronized (contextLock) {
                        WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> weakHashMap2 = colorStateListCache;
                        SparseArray<ColorStateListCacheEntry> sparseArray2 = weakHashMap2.get(resourcesKey);
                        if (sparseArray2 == null) {
                            sparseArray2 = new SparseArray<>();
                            weakHashMap2.put(resourcesKey, sparseArray2);
                        }
                        sparseArray2.append(resId, new ColorStateListCacheEntry(colorStateList, resources3.getConfiguration()));
                    }
                } else {
                    // Framework fallback without a theme; this is how a plain color resource comes
                    // back as a single-color list.
                    colorStateList = resources3.getColorStateList(resId);
                }
            }
        }
        return colorStateList;
    }

    /**
     * Drawable loading is handed entirely to the androidx AppCompatResources helper.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Pairs a cached list with the Configuration in effect when it was inflated; lookups compare
     * it with equals to decide whether the list is still valid.
     */
    public static class ColorStateListCacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public ColorStateListCacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
