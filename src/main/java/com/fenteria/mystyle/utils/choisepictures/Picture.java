/*
 * Pairs an image path with whether it is currently picked in the grid.
 */
package com.fenteria.mystyle.utils.choisepictures;

import com.obtazo.library.abs.BaseModel2;

public final class Picture extends BaseModel2 {

    public String picPath;
    public boolean isChecked = false;

    public Picture(String path, boolean isCheck) {
        picPath = path;
        isChecked = isCheck;
    }
}
