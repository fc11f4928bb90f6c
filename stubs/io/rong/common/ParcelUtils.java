// Stand-in for Rong IM parcel helper.
package io.rong.common;

public class ParcelUtils {
}
