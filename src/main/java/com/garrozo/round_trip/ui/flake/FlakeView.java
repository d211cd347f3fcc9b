/*
 * Draws a falling, spinning bitmap animation. A repeating ValueAnimator is used only as a frame
 * clock. On each update every flake moves by its speed times the real seconds since the last
 * frame, flakes that pass the bottom wrap to just above the top, and the view redraws. Flakes are
 * rebuilt whenever the view size changes. resume sets prevTime before starting the animator, so
 * the first frame's elapsed time is counted from that call.
 */
package com.garrozo.round_trip.ui.flake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;

import com.garrozo.round_trip.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 飘落动画：一组图片（雪花）从上往下边转边落，落出底部后回到顶部。resume 开始，pause 停止。
 */
public class FlakeView extends View {

	private static final int BASE_FLAKES = 16; // 控件有了大小后铺上的雪花数

	private Bitmap flakeBitmap;
	private ArrayList<Flake> flakes = new ArrayList<Flake>();
	private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	private long prevTime;
	private Matrix matrix = new Matrix();
	private Random random = new Random();

	public FlakeView(Context context) {
		super(context);
		flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b);
		// The animated value and duration are never read. The infinite repeat only keeps an update
		// callback coming on every frame.
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = SystemClock.uptimeMillis();
				// Elapsed real time keeps the speed the same at any frame rate. For example, a 16
				// ms frame at 100 px/s moves a flake 1.6 px.
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				for (Flake flake : flakes) {
					flake.y += flake.speed * secs;
					if (flake.y > getHeight()) {
						// Restarting at minus its size puts the flake fully above the top edge.
						flake.y = -flake.size;
					}
					flake.rotation += flake.rotationSpeed * secs;
				}
				invalidate();
			}
		});
	}

	public void addFlakes(int quantity) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			// Size is 20–59 dp in pixels, speed is 50–199 dp per second, and rotation speed is −90
			// to 89 degrees per second.
			flake.size = density * (20 + random.nextInt(40));
			// Subtracting half the size lets a flake hang over either side edge by up to half its
			// width.
			flake.x = random.nextFloat() * getWidth() - flake.size / 2;
			// 从顶部以上不同高度开始，不会同时落下
			flake.y = -flake.size - random.nextFloat() * getHeight();
			flake.speed = density * (50 + random.nextInt(150));
			flake.rotation = random.nextInt(360);
			flake.rotationSpeed = random.nextInt(180) - 90;
			flakes.add(flake);
		}
	}

	/**
	 * Removes from the end of the list and stops early if the list runs out.
	 */
	public void subtractFlakes(int quantity) {
		for (int i = 0; i < quantity && !flakes.isEmpty(); i++) {
			flakes.remove(flakes.size() - 1);
		}
	}

	public void pause() {
		animator.cancel();
	}

	public void resume() {
		prevTime = SystemClock.uptimeMillis();
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 雪花的位置按控件大小生成，大小变了就重新铺一遍
		flakes.clear();
		addFlakes(BASE_FLAKES);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake flake : flakes) {
			// The bitmap is scaled to flake.size, rotated about the flake's centre, then moved to
			// (x, y). Each post step applies after the previous one, so this order matters.
			float scale = flake.size / flakeBitmap.getWidth();
			matrix.setScale(scale, scale);
			matrix.postRotate(flake.rotation, flake.size / 2, flake.size / 2);
			matrix.postTranslate(flake.x, flake.y);
			canvas.drawBitmap(flakeBitmap, matrix, null);
		}
	}

	/** 一片雪花：位置、大小（像素），下落速度（像素/秒），角度和转速（度/秒） */
	private static class Flake {
		float x;
		float y;
		float size;
		float speed;
		float rotation;
		float rotationSpeed;
	}
}
