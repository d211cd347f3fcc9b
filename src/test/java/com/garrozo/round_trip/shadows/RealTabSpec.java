package com.garrozo.round_trip.shadows;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake for TabSpec so the framework's own code runs. */
@Implements(android.widget.TabHost.TabSpec.class)
public class RealTabSpec {
}
