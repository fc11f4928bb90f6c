package com.fenteria.mystyle.ui.store;

import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.Player;

public final class PlayerDao extends AbsDBModelList<Player> {

	public PlayerDao() {
		super();
	}
	
	public PlayerDao(String suid){
		super(suid);
	}

	@Override
	protected String getTableName() {
		
		return "table_player";
	}

	@Override
	protected String getOrderBy() {
		// Players are listed by nickName, ascending.
		return "nickName";
	}
	
}
