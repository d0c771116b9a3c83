// Stand-in for the wheel widget library's text adapter (no registry serves it): inflates the
// item layout and puts getItemText into its text view.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private final Context context;
	private final int itemResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this.context = context;
		this.itemResource = itemResource;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount())
			return null;
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = findTextView(view);
		if (text != null)
			text.setText(getItemText(index));
		return view;
	}

	protected abstract CharSequence getItemText(int index);

	/** The view itself when it is a TextView, else the first TextView inside it. */
	private static TextView findTextView(View view) {
		if (view instanceof TextView)
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView text = findTextView(group.getChildAt(i));
				if (text != null)
					return text;
			}
		}
		return null;
	}
}
