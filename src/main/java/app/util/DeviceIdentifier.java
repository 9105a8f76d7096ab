package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdentifier {
    public static UUID deviceUuid;

    public DeviceIdentifier(Context context) {
        if (deviceUuid == null) {
            synchronized (DeviceIdentifier.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs =
                    context.getSharedPreferences(f2.a_2.a(""), Context.MODE_PRIVATE);

                    // check if already existed
                    final String id = prefs.getString(f2.a_2.a(""), null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(
                            context.getContentResolver(), f2.a_2.a(""));

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            if (!f2.a_2.a("").equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(f2.a_2.a("")));
                            } else {
                                final String deviceId = ((TelephonyManager)context.getSystemService(
                                    f2.a_2.a("")))
                                .getDeviceId();
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes(f2.a_2.a("")))
                                    : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit()
                        .putString(f2.a_2.a(""), deviceUuid.toString())
                        .commit();
                    }

                }
            }

        }
    }

    static {
        f2.a_2.a("");
        f2.a_2.a("");
    }
}
