// Stand-in for GPUImage's filter factory (obfuscated name a.a): a colour lookup filter made from
// a lookup image; the stand-in's filters pass frames through unchanged.
package jp.co.cyberagent.android.gpuimage.a;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.c;

public class a_2 {

    public static c a(Context context, int lookupResId) {
        return new c();
    }
}
