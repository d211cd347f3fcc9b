package com.garrozo.round_trip.shadows;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake for TabActivity so the framework's own code runs. */
@Implements(android.app.TabActivity.class)
public class RealTabActivity extends org.robolectric.shadows.ShadowActivity {
}
