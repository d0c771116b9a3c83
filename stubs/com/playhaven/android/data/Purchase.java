// Stand-in for the PlayHaven SDK's purchase record (no registry serves it): a plain Parcelable
// holding a SKU, a title and a result. The stand-in SDK never hands one out.
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Purchase implements Parcelable {

	public enum Result {
		Bought, Error
	}

	private String sku;
	private String title;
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

	public static final Parcelable.Creator<Purchase> CREATOR = new Parcelable.Creator<Purchase>() {
		public Purchase createFromParcel(Parcel in) {
			Purchase purchase = new Purchase(in.readString(), in.readString());
			String resultName = in.readString();
			if (resultName != null)
				purchase.result = Result.valueOf(resultName);
			return purchase;
		}

		public Purchase[] newArray(int size) {
			return new Purchase[size];
		}
	};
}
