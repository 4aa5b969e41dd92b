package unnamed;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * The ObservableScrollView scroll callbacks (onScrollChanged, onDownMotionEvent, onUpOrCancelMotionEvent).
 */
public interface ObservableScrollCallbacks extends ObservableScrollViewCallbacks {
}
