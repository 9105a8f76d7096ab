package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.strings.StringLookup;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdentifier {
    public static UUID deviceUuid;

    public DeviceIdentifier(Context context) {
        if (deviceUuid == null) {
            synchronized (DeviceIdentifier.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs =
                    context.getSharedPreferences(StringLookup.lookup(""), Context.MODE_PRIVATE);

                    // check if already existed
                    final String id = prefs.getString(StringLookup.lookup(""), null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(
                            context.getContentResolver(), StringLookup.lookup(""));

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            if (!StringLookup.lookup("").equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(StringLookup.lookup("")));
                            } else {
                                final String deviceId = ((TelephonyManager)context.getSystemService(
                                    StringLookup.lookup("")))
                                .getDeviceId();
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes(StringLookup.lookup("")))
                                    : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit()
                        .putString(StringLookup.lookup(""), deviceUuid.toString())
                        .commit();
                    }

                }
            }

        }
    }

    static {
        StringLookup.lookup("");
        StringLookup.lookup("");
    }
}
