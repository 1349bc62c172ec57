/*
 * Reports whether device location is switched on, and picks a postal code and locality from
 * geocoder addresses.
 */
package ch.valneza.unity.location.misc;

import android.content.Context;
import android.location.Address;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

import kotlin.Pair;

public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        try {
            // A missing LOCATION_MODE setting is treated as disabled.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first non-empty postal code, paired with the locality of the last address
     * visited. If no address has a code but one was in Zurich or Zürich, the code is "8001". A
     * null or empty list gives ("", "").
     */
    public static Pair<String, String> getZipFromListOfAddress(List<Address> addresses){
        String locality = "";
        String postalCode= "";

        if (addresses != null && addresses.size() > 0) {
            boolean addToZurichCity = false;
            for (Address address : addresses) {
                if(address == null){continue;}
                // Locality is overwritten per address and can become null if getLocality returns
                // null.
                locality = address.getLocality();
                if ("Zurich".equals(locality)||"Zürich".equals(locality)) {
                    addToZurichCity = true;
                }
                if (!TextUtils.isEmpty(address.getPostalCode())) {
                    postalCode = address.getPostalCode();
                    timber.log.Timber.d("City: " + address.getLocality() + " Zip: " + postalCode);
                    break;
                }
            }
            if (TextUtils.isEmpty(postalCode) && addToZurichCity) {
                postalCode = "8001";
            }
        }else{
            timber.log.Timber.d("No addresses found");
        }
        return new Pair<>(postalCode, locality);
    }
}
