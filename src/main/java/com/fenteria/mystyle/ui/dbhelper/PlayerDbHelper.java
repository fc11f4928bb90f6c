/*
 * Table helper for players in table_player, sorted by nickName. The queries select players by the
 * isFollow, isFan, isAllPlayer or isIgnore flags, with an optional nickname pattern. When a name
 * is given they use search with a like map, and otherwise query with equality only. The clear
 * methods turn the isFollow or isFan flag off through one update call.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.Player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表本地数据库
 *
 */
public final class PlayerDbHelper extends FenteriaDbHelper<Player> {

	public PlayerDbHelper() {
	}

	public PlayerDbHelper(String byUser) {
		super(byUser);
	}

	@Override
	protected String getTabName() {
		return "table_player";
	}

	/**
	 * 返回查询的默认排序顺序
	 */
	@Override
	protected String getDefaultOrderBy() {
		return "nickName";
	}

	/**
	 * 查询关注及粉丝（查询["isFollow"] = true or isAllPlayer=true || ["isFan"] = true）
	 */
	public List<Player> queryFollowsAndFans(String name) {
		// like stays null for a null or empty name, so no nickname filter is applied.
		Map<String,String> like = null;
		if(name!=null&&!name.isEmpty()){
            like = new HashMap<String, String>();
			like.put("nickName", name);//按昵称查询
		}

		// All three flags go in the or-map, so a player matches when any of them is true; a player
		// with only isFan true is included.
		Map<String,Object> or_equals = new HashMap<String, Object>();//比较数据条件
		or_equals.put("isFollow",true);
		or_equals.put("isFan",true);
		or_equals.put("isAllPlayer",true);

		// The equality map is null here; only the or-conditions and the optional like filter
		// apply.
		List<Player> list = search(null,or_equals,like);
		return list;
	}


	/**
	 * 查询关注（查询["isFollow"] = true）
	 */
	public List<Player> queryFollows(String name) {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("isFollow",true);

		List<Player> list;
		// An empty name is treated like null and returns every follower without a name filter.
		if(name != null && !name.isEmpty()){
			Map<String,String> like = null;
			like = new HashMap<String, String>();
			like.put("nickName", name);//按昵称查询
			list = search(equals, like);
		}else {
			list = query(equals);
		}
		return list;
	}

	/**
	 * 清空关注
	 */
	public void clearFollowers() {
		update("isFollow", true, false);
	}

	/**
	 * 清空粉丝
	 */
	public void clearFans() {
		update("isFan", true, false);
	}

	/**
	 * 查询 关注（查询["isFollow"] = true）
	 */
	public List<Player> queryFollows() {
		// Delegates with null, so the result is every player with isFollow true.
		return queryFollows(null);
	}

	/**
	 * 查询粉丝（查询["isFan"] = true）
	 */
	public List<Player> queryFans() {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("isFan",true);
		return query(equals);
	}

	/**
	 * @param name 按昵称查询["isFan"] = true
	 */
	public List<Player> queryFans(String name) {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("isFan", true);

		List<Player> list;
		if (name != null && !name.isEmpty()) {
			Map<String, String> like = null;
			like = new HashMap<String, String>();
			like.put("nickName", name);//按昵称查询
			list = search(equals, like);
		} else {
			list = query(equals);
		}
		return list;
	}

	/**
	 * Returns the players whose isIgnore is true, with no name filter.
	 */
	public List<Player> queryBlackList() {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("isIgnore", true);
		return query(equals);
	}
}
