/*
 * A command body that holds an operation code and an optional item.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.AbsModel;

public class BoxCommandBodyForOperate extends AbsModel {

	public int type;
	public Object item;

	public BoxCommandBodyForOperate(BoxCommandBodyForOperateType command, Object item) {
		this.type = command.getValue();
		// Only NEXT drops the item; START has the same code, 2, but keeps it.
		if (command != BoxCommandBodyForOperateType.NEXT) {
			this.item = item;
		}
	}

}
