package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public final class GetRemmGroupInfoListTask$GetRemmGroupInfoListRequest extends LoadMoreRequest{
		public String playeruid;

		@Override
		public List<NameValuePair> buildNameValuePairs(Context context)
		{
			// Reads the current user's uid just before the parameters are built; with no logged-in
			// user, playeruid keeps its previous value.
			UserInfo user = AppConfig.getUserInfo();
			if (user != null)
			{
				this.playeruid = user.uid;
			}
			return super.buildNameValuePairs(context);
		}
	}
