// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus.
package com.google.android.gms.ads.initialization;

/** The stand-in has no mediation adapters, so the status carries nothing. */
public interface InitializationStatus {
}
