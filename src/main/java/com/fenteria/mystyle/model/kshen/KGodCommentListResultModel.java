/*
 * Wraps a list of comments; list stays null until it is assigned.
 */
package com.fenteria.mystyle.model.kshen;

import com.obtazo.library.abs.AbsModel;

import java.util.ArrayList;

public class KGodCommentListResultModel extends AbsModel {

	public ArrayList<KGodCommentModel> list;

}
