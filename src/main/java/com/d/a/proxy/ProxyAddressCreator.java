/*
 * Parcelable creator behind ProxyAddress.CREATOR that rebuilds a ProxyAddress from a Parcel and
 * allocates ProxyAddress arrays for unparcelling.
 */
package com.d.a.proxy;

import android.os.Parcel;
import android.os.Parcelable;

final class ProxyAddressCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new ProxyAddress(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProxyAddress[size];
    }

}
