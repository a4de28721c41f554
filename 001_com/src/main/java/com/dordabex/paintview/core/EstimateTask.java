/*
 * Runs one native contour-clipping call, typically on a pool thread, and turns its comma-separated
 * reply into TouchPoints. Parsing happens under the generator's lock, the same lock buildPath
 * takes, and any parse failure yields null.
 */
package com.dordabex.paintview.core;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @hide
 */
public final class EstimateTask implements Callable {
	public final EstimatedGenerator2 generator;

	public final double[] xs;

	public final double[] ys;

	public final float scale;

	public EstimateTask(EstimatedGenerator2 generator, double[] xs, double[] ys, float scale) {
		this.generator = generator;
		this.xs = xs;
		this.ys = ys;
		this.scale = scale;
	}

	@Override
	public Object call() {
		double curTime = scale;
		String[] results = estimatedPath.clipContour(xs, ys, curTime).split(",");
		ReentrantLock lock = generator.lock;
		lock.lock();
		ArrayList<TouchPoint> points = null;
		try {
			int prediction = Integer.parseInt(results[0]);
			int count = (results.length - 1) / 2;
			// The reply is a flag followed by x,y pairs: "1,3,4,5,6" gives two pairs and both
			// points are returned. A zero flag or fewer than two pairs returns null, and (0,0)
			// pairs are dropped.
			if (prediction != 0 && count > 1) {
				ArrayList<TouchPoint> parsed = new ArrayList<>(count);
				for (int i = 0; i < count; i++) {
					float x = Float.parseFloat(results[2 * i + 1]);
					float y = Float.parseFloat(results[2 * i + 2]);
					if (x != 0 || y != 0) {
						parsed.add(new TouchPoint(x, y));
					}
				}
				points = parsed;
			}
		} catch (Exception e) {
			// 结果格式不正确时不返回任何点
		} finally {
			lock.unlock();
		}
		return points;
	}
}
