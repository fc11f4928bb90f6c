/*
 * Host and port pair that can be passed between processes through an Android Parcel. writeToParcel
 * writes the host and then the port, the Parcel constructor reads them back in that same order,
 * and CREATOR builds new instances from a Parcel.
 */
package com.d.a.proxy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Encapsulates host and port for local proxy access.
 *
 */
public class ProxyAddress implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ProxyAddressCreator();

    private String host;
    private int port;

    /**
     * Reads the fields in the order writeToParcel writes them, so changing one order without the
     * other swaps what lands in host and port.
     */
    public ProxyAddress(Parcel parcel) {
        host = parcel.readString();
        port = parcel.readInt();
    }

    public ProxyAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
    }

}
