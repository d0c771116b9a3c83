// Stand-in for the wheel widget library's adapter type (no registry serves it): what a
// WheelView asks of its adapter.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view of item index, reusing convertView when it is not null. */
	View getItem(int index, View convertView, ViewGroup parent);
}
