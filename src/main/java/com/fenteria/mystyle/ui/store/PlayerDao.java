/*
 * Persists players in table_player ordered by nickName, with the suid constructor passing its
 * value to the base class. findPlayer, getPlayer and queryPlayer all look up by uid through
 * queryOne.
 */
package com.fenteria.mystyle.ui.store;

import java.util.Map;
import java.util.Collections;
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
		return "nickName";
	}
	

	public Player findPlayer(String uid) {
		return queryOne(uid);
	}

	public Player getPlayer(String uid) {
		return queryOne(uid);
	}

	public Player queryPlayer(String uid) {
		return queryOne(uid);
	}

	public boolean savePlayer(Player player, boolean onlyUpdateNotNull) {
		return save(player, onlyUpdateNotNull);
	}

	/** Sets the given columns of the stored player uid. */
	public boolean updateFields(String uid, Map<String, Object> fields) {
		// Restricts the update to rows whose id column equals uid; true means at least one row
		// changed, and false means no stored player matched.
		return updateWhereIn(getIdName(), Collections.singleton(uid), fields) > 0;
	}

	public boolean updateFlags(String uid, Map<String, Object> flags) {
		return updateFields(uid, flags);
	}
}
