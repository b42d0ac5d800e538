package net.sylatec.android.v4.os;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable.ClassLoaderCreator} that hands every call to its callbacks; without a
 * class loader the callbacks get null.
 */
class ParcelableCompatCreatorHoneycombMR2<T> implements Parcelable.ClassLoaderCreator<T> {
	private final ParcelableCompatCreatorCallbacks<T> mCallbacks;

	public ParcelableCompatCreatorHoneycombMR2(ParcelableCompatCreatorCallbacks<T> callbacks) {
		mCallbacks = callbacks;
	}

	public T createFromParcel(Parcel in) {
		// Without a class loader the callbacks receive null and must accept it.
		return mCallbacks.createFromParcel(in, null);
	}

	public T createFromParcel(Parcel in, ClassLoader loader) {
		return mCallbacks.createFromParcel(in, loader);
	}

	/**
	 * Arrays are created by the callbacks, because only they know T's runtime class.
	 */
	public T[] newArray(int size) {
		return mCallbacks.newArray(size);
	}
}
