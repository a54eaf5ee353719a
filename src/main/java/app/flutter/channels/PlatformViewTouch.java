/* A touch on a platform view: the view id, the motion action, the pointer count and the times. */
package app.flutter.channels;

public final class PlatformViewTouch {
    public final int viewId;
    public final long downTime;
    public final long eventTime;
    public final int action;
    public final int pointerCount;

    public PlatformViewTouch(int viewId, long downTime, long eventTime, int action, int pointerCount) {
        this.viewId = viewId;
        this.downTime = downTime;
        this.eventTime = eventTime;
        this.action = action;
        this.pointerCount = pointerCount;
    }
}
