/* Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here: no ad network is reached, every request ends with "no fill". */
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
