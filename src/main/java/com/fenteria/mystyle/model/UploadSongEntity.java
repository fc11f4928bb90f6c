/*
 * Holder with public fields and no logic; set_friends is a HashSet, so duplicate Player entries
 * collapse according to Player's equals and hashCode.
 */
package com.fenteria.mystyle.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashSet;

public final class UploadSongEntity {

    public SongsAudioEntity song;
    public ArrayList<SHARE_MEDIA> sharelist;
    public boolean isOpen;
    public UserInfo user;
    public HashSet<Player> set_friends;
}
