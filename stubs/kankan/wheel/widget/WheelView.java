// Stand-in for the wheel widget library's WheelView (no registry serves it): a small working
// replacement. It shows its current item's view as its only child, and scroll() moves the
// current item by a number of items (wrapping when cyclic), telling its scroll listeners when
// scrolling starts and, timeMs later on the main thread, when it finishes. No touch scrolling
// and no animation.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;

	private boolean scrolling;
	private int targetItem;
	private final Runnable finishScrolling = new Runnable() {
		public void run() {
			scrolling = false;
			currentItem = targetItem;
			showCurrentItem();
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners))
				listener.onScrollingFinished(WheelView.this);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = normalize(currentItem);
		showCurrentItem();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Moves the current item by itemsToScroll items, finishing after timeMs. A scroll asked for
	 * while one runs continues from where that one would stop.
	 */
	public void scroll(int itemsToScroll, int timeMs) {
		int from = scrolling ? targetItem : currentItem;
		handler.removeCallbacks(finishScrolling);
		targetItem = normalize(from + itemsToScroll);
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners))
				listener.onScrollingStarted(this);
		}
		handler.postDelayed(finishScrolling, Math.max(0, timeMs));
	}

	/** Wraps index into the items when cyclic, else keeps it within them. */
	private int normalize(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count <= 0)
			return 0;
		if (cyclic)
			return ((index % count) + count) % count;
		return Math.max(0, Math.min(count - 1, index));
	}

	private void showCurrentItem() {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		View item = viewAdapter == null ? null : viewAdapter.getItem(currentItem, old, this);
		if (item != old) {
			removeAllViews();
			if (item != null)
				addView(item);
		}
		invalidate();
	}
}
