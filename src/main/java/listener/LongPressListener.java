package listener;

/**
 * Press-and-hold callbacks of LongPressListenerView: onLongPress when a touch has stayed still
 * long enough, onRelease when that touch ends.
 */
public interface LongPressListener {
    void onLongPress();

    void onRelease();
}
