// Stand-in for the PlayHaven SDK's purchase record (no registry serves it): a plain Parcelable
// holding a SKU, a title and a result. The stand-in SDK never hands one out.
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Purchase implements Parcelable {

	public enum Result {
		Bought, Error
	}

	private final String sku;
	private final String title;
	private Result result;

	private Purchase(String sku, String title) {
		this.sku = sku;
		this.title = title;
	}

	public String getSKU() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(sku);
		out.writeString(title);
		out.writeString(result == null ? null : result.name());
	}
}
