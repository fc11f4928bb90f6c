/*
 * Province with a name, a code and its CityModel list; callers set the fields directly.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.AbsModel;

import java.util.ArrayList;

public final class ProvinceModel extends AbsModel {

    private static final long serialVersionUID = 712769128798106410L;

    public String name;
    public String code;
    public ArrayList<CityModel> citys;
}
