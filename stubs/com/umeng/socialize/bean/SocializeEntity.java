// Stand-in for the Umeng share SDK: the entity (descriptor) a share service works for.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        this.mDescriptor = descriptor;
    }
}
