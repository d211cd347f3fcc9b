package com.garrozo.round_trip.home.activity;

import android.app.Activity;

/**
 * 路线地图. Only StoreDetailActivity's startRouteMapActivity names it, and nothing calls that.
 */
public class RouteMapActivity extends Activity {
}
