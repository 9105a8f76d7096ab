/*
 * Callbacks for when a cache is installed with a size, cleaned, or purged by an integer type.
 */
package app.lrucache;

public interface CacheListener {
   public abstract void onInstallCache(int cacheSize);
   
   public abstract void onCacheCleaned();
   
   public abstract void onPurge(int purgeType);
}
