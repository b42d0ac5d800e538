package net.sylatec.android.v4.os;

import android.os.Parcel;

/**
 * Callbacks used to build a {@link android.os.Parcelable.Creator}.
 *
 * @param <T> The type of the Parcelable class being created.
 */
public interface ParcelableCompatCreatorCallbacks<T> {
	/**
	 * Create a new instance of the Parcelable class, instantiating it
	 * from the given Parcel whose data had previously been written by
	 * {@link android.os.Parcelable#writeToParcel Parcelable.writeToParcel()}.
	 *
	 * @param in The Parcel to read the object's data from.
	 * @param loader The ClassLoader that this object is being created in.
	 * @return Returns a new instance of the Parcelable class.
	 */
	T createFromParcel(Parcel in, ClassLoader loader);

	/**
	 * Create a new array of the Parcelable class.
	 *
	 * @param size Size of the array.
	 * @return Returns an array of the Parcelable class, with every entry
	 * initialized to null.
	 */
	T[] newArray(int size);
}
