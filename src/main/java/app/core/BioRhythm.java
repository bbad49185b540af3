/*
 * Models repeating sine cycles that start at a birth time held in a calendar, and turns them into
 * line segments for drawing. sampleSine measures each sample's phase from that start time,
 * interpolate maps the sine into a value range, and computeCurve fills a caller-supplied float
 * array with segment endpoints.
 */
package app.core;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BioRhythm implements Serializable {

	private Calendar calendar = new GregorianCalendar();

	public BioRhythm(long timeMillis) {
		setTimeMillis(timeMillis);
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public void setTimeMillis(long timeMillis) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(timeMillis);
		setCalendar(calendar);
	}

	@SuppressLint("FloatMath")
	public float sampleSine(BioCycle bioCycle, long timeMillis) {
		// Phase is the time elapsed since the stored start, divided by the cycle period, times 2π.
		// An elapsed time of a quarter period gives π/2, a sine of 1.
		double theta = (timeMillis - calendar.getTimeInMillis())
			* (double)(2 * (float)Math.PI)
			/ (float)bioCycle.getPeriod();
		return (float)Math.sin(theta);
	}

	private float interpolate(BioCycle bioCycle, float min, float max,
	                                  long timeMillis) {
		// Maps sine in [-1, 1] into [min, max] upside down. With min 0 and max 100, a sine of 1
		// gives 100 - 2/2*100 + 0 = 0, a sine of 0 gives 50, and a sine of -1 gives 100.
		return (max - min) - ((float)sampleSine(bioCycle, timeMillis) + 1)
			/ 2 * (max - min) + min;
	}

	// Each step writes four floats: x0, y0, x1, y1.
	public void computeCurve(BioCycle bioCycle, long timeMillisMin,
	                        long timeMillisMax, int samples, float min, float max, float[] array) {
		// Integer division, so a samples value of zero throws ArithmeticException. Example: a span
		// of 1000 with 5 samples gives a skip of 200, and the loop writes 4 segments into 16
		// floats, with the last one ending at timeMillisMin + 800.
		long timeMillisSkip = (timeMillisMax - timeMillisMin) / samples;
		for (int t = 0; t < samples - 1; t++) {
			float value1 = interpolate(bioCycle, min, max,
				timeMillisMin + t * timeMillisSkip);
			float value2 = interpolate(bioCycle, min, max,
				timeMillisMin + (t + 1) * timeMillisSkip);
			// x is the sample index, not a time, so each segment is one unit wide. The array must
			// hold at least (samples - 1) * 4 floats.
			array[t * 4] = (float)t;
			array[t * 4 + 1] = value1;
			array[t * 4 + 2] = (float)t + 1;
			array[t * 4 + 3] = value2;
		}
	}

}
