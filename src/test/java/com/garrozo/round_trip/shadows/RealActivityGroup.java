package com.garrozo.round_trip.shadows;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake for ActivityGroup so the framework's own code runs. */
@Implements(android.app.ActivityGroup.class)
public class RealActivityGroup extends org.robolectric.shadows.ShadowActivity {
}
