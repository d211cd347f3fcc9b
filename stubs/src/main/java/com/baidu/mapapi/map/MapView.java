// Stand-in for the Baidu map SDK's MapView: a view that draws its BaiduMap (markers and the
// user's position around the map centre, no tiles) and holds the shown info window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a flat background, marker icons and the user's position on a linear projection around the
 * centre instead of Baidu's map tiles; for example, zoom 12 gives 256*4096/360, about 2913 pixels
 * per degree.
 */
public class MapView extends FrameLayout {

	private BaiduMap map;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		setWillNotDraw(false);
		invalidate();
	}

	public void onPause() {
		setWillNotDraw(true);
	}

	// 释放地图上的标记和信息窗
	public void onDestroy() {
		map.hideInfoWindow();
		map.markers.clear();
	}

	// 简单投影：地图中心在视图中央，每度 256*2^zoom/360 像素
	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	private float x(double longitude) {
		return getWidth() / 2f + (float) ((longitude - map.center.longitude) * scale());
	}

	private float y(double latitude) {
		return getHeight() / 2f - (float) ((latitude - map.center.latitude) * scale());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null) {
			w.view.setTranslationX(x(w.position.longitude) - w.view.getWidth() / 2f);
			w.view.setTranslationY(y(w.position.latitude) + w.yOffset - w.view.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Marker m : map.markers) {
			drawIcon(canvas, m.options.icon, m.options.position.latitude, m.options.position.longitude);
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			paint.setColor(0x333385FF);
			canvas.drawCircle(x(d.longitude), y(d.latitude), (float) (d.accuracy / 111000 * scale()), paint);
			MyLocationConfiguration c = map.myLocationConfiguration;
			if (c != null && c.customMarker != null) {
				drawIcon(canvas, c.customMarker, d.latitude, d.longitude);
			} else {
				paint.setColor(0xFF3385FF);
				canvas.drawCircle(x(d.longitude), y(d.latitude), 8, paint);
			}
		}
	}

	// 图标底边中点对准位置
	private void drawIcon(Canvas canvas, BitmapDescriptor icon, double latitude, double longitude) {
		// Icons made with fromView carry resId 0 and are skipped here, whereas the SDK draws the
		// view's picture.
		if (icon == null || icon.resId == 0) {
			return;
		}
		Drawable drawable = getResources().getDrawable(icon.resId);
		int x = (int) x(longitude);
		int y = (int) y(latitude);
		int w = drawable.getIntrinsicWidth();
		drawable.setBounds(x - w / 2, y - drawable.getIntrinsicHeight(), x + w / 2, y);
		drawable.draw(canvas);
	}
}
