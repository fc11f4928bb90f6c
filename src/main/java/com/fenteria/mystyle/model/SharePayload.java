/*
 * Groups one share's data: an on flag, target platforms, the recording, its players and the user.
 */
package com.fenteria.mystyle.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashSet;

public final class SharePayload {
	public boolean shareEnabled;
	public ArrayList<SHARE_MEDIA> shareMedia;
	public SongsAudioEntity songsAudio;
	public HashSet<Player> players;
	public UserInfo user;
}
