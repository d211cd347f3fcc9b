package com.garrozo.round_trip.shadows;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake for TabHost so the framework's own code runs. */
@Implements(android.widget.TabHost.class)
public class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
}
