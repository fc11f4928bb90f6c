/*
 * Wraps a list of ProvinceModel entries in its data field, with no parsing.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.AbsModel;

import java.util.ArrayList;

public class CitysModel extends AbsModel {

    public ArrayList<ProvinceModel> data;
}
