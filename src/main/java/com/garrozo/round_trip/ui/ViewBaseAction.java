/*
 * Two-method contract for views that can be shown and hidden.
 */
package com.garrozo.round_trip.ui;

public interface ViewBaseAction {
	public void show();

	public void hide();
}
