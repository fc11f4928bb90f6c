package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class QueryNoneFriendsPageTask$QueryNoneFriendsRequest extends LoadMoreRequest
{
	public String playerid;
	public String searchname;
	
	@Override
	protected void prepare()
	{
		// These values have to come after super.prepare so they replace the paged ones.
		super.prepare();
		// 固定从0开始，最多取199条
		this.start = 0;
		this.count = 199;
	}
	
}
