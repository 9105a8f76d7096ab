/*
 * Keeps serialized objects in a "cache_store" folder under the app's files directory, one file per
 * key. put writes an expiry time and then the object. get reads the expiry first, deletes the file
 * once that time has passed, and then returns the object. put, get and remove are synchronized on
 * the instance, so one store does not read and write a file at the same time; save only forwards
 * to put.
 */
package app.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// Objects kept in files under the app's files dir, each with its lifetime in seconds.
public class CacheStore {
    public final File dir;

    public CacheStore(Context context) {
        dir = new File(context.getFilesDir(), "cache_store");
        dir.mkdirs();
    }

    public File file(String key) {
        // The file name comes from the key's hashCode in hex, so two keys with the same hash share
        // one file, and the later put replaces the earlier value.
        return new File(dir, Integer.toHexString(key.hashCode()) + ".bin");
    }

    public synchronized void put(String key, Object value, int seconds) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            // The expiry is written as epoch milliseconds ahead of the object, so get can check it
            // before reading the object; for example 60 seconds adds 60000 ms to the current time.
            out.writeLong(System.currentTimeMillis() + seconds * 1000L);
            out.writeObject((Serializable) value);
        } catch (Exception e) {
            // Any failure, including a value that is not Serializable and fails the cast, deletes
            // the file, so no half-written entry is left behind.
            file(key).delete();
        }
    }

    public void save(String key, Object value, int seconds) {
        put(key, value, seconds);
    }

    // The object kept under key; null when missing or expired.
    public synchronized Object get(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // An expired entry is deleted while it is read, so a later get sees no file and
            // returns null at once.
            if (in.readLong() < System.currentTimeMillis()) {
                f.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
