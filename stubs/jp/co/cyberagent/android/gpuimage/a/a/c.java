// Stand-in for GPUImage's camera info (obfuscated name a.a.c): a = facing, b = orientation.
package jp.co.cyberagent.android.gpuimage.a.a;

public class c {

    public int a;
    public int b;
}
