// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdValue (the revenue of one paid event).
package com.google.android.gms.ads;

public final class AdValue {
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    /** Made by the stand-in's ads (FullScreenAd.paidValue) for their paid events. */
    AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** 0 unknown, 1 estimated, 2 publisher provided, 3 precise. */
    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
