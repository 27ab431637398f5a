/*
 * Stand-in for a piece of the analytics SDK that analytics.AnalyticsManager is built on; that SDK
 * is not served here. Only what AnalyticsManager calls.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import measurement.MeasurementApi;

/** The SDK's internal entry point: a measurement instance for the given options. */
public class v2_2 {
    private final MeasurementApi api;

    private v2_2(Context context, Bundle options) {
        api = new MeasurementApi(context, options.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static v2_2 t(Context context, String origin, String appId, String appIdOrigin, Bundle options) {
        return new v2_2(context, options);
    }

    public MeasurementApi q() {
        return api;
    }
}
