/*
 * Pairs display metrics with an id from a static counter that starts at Integer.MIN_VALUE, so the
 * first instance gets -2147483648 and the next -2147483647.
 */
package app.flutter.channels;

import android.util.DisplayMetrics;

public final class DisplayInfo {
  public final DisplayMetrics metrics;
  public final int uniqueId;

  public static int nextId = Integer.MIN_VALUE;

  public DisplayInfo(DisplayMetrics metrics) {
    this.uniqueId = DisplayInfo.nextId++;
    this.metrics = metrics;
  }
}
