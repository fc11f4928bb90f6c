/*
 * Holds one image folder's name and the Picture entries whose paths lie in it.
 */
package com.fenteria.mystyle.utils.choisepictures;

import com.obtazo.library.abs.BaseModel2;

import java.util.ArrayList;

public final class FileTraversal extends BaseModel2 {
    public String filename;

    /**
     * 图片路径
     */
    public ArrayList<Picture> filecontent = new ArrayList<Picture>();
}
