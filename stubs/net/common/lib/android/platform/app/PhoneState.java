package net.common.lib.android.platform.app;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * Stand-in for a utility library's phone state helper: the serving cell id and whether the device
 * is an emulator, from the telephony service and the build properties.
 */
public class PhoneState {

	private Context context;

	public PhoneState(Context context) {
		this.context = context;
	}

	/**
	 * The GSM cell id, or "" when the device has none or the app may not read it.
	 */
	public String getCid() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Object location = tm.getCellLocation();
			if (location instanceof GsmCellLocation) {
				return String.valueOf(((GsmCellLocation) location).getCid());
			}
		} catch (Throwable t) {
		}
		return "";
	}

	/**
	 * True on an emulator.
	 */
	public boolean getIe() {
		String fingerprint = String.valueOf(Build.FINGERPRINT);
		String model = String.valueOf(Build.MODEL);
		String hardware = String.valueOf(Build.HARDWARE);
		return fingerprint.startsWith("generic") || fingerprint.contains("emulator") || model.contains("Emulator")
				|| model.contains("Android SDK") || hardware.equals("goldfish") || hardware.equals("ranchu");
	}
}
