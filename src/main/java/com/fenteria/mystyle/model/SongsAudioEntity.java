/*
 * Describes a recorded song and keeps it on disk as a one-line text file named after its uid with
 * the .rec suffix. toRecordLine joins the fields with "@@@" in a fixed order, saveRecord writes
 * that line, and loadRecord splits it back by position. The order in both methods must therefore
 * stay in step. writeToFile and cache are further names for saveRecord. Failures in either
 * direction are printed and reported through MobclickAgent rather than thrown.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.UploadType;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaModel;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 录制的歌曲
 * 
 */
public final class SongsAudioEntity extends FenteriaModel {

	private static final long serialVersionUID = -1903697555412285003L;

	public  String singerId;
	public  String singerName;
	public  String name;
	public  String songName;
	public  String fileSize;
	public  String filePath;
	public  String lyricPath;
	public  String playedTimes;
	public  String mediaType;
	public  String remark;
	public  String playerId;
	public  String recordtime;
	public  String isUpload;
	public  String shareUid;
	public  String songId;
	public  String outFilePath;
	public  String isCar;
	public  String nickName;
	public  UploadType uploadType;
	public  String userId;
	public  String parentId;
	public  Integer progress;
	/**是否是合唱*/
	public  Boolean isChorus;
	/**作为合唱时的父json*/
	public  String chorusJson;
	/**作为合唱录制时，原歌曲被其他合唱依附的次数*/
	public  Integer parentsCount;
	/**作为合唱时K歌房ID*/
	public  String ktvId;
	/**这里是歌曲的截图或是专辑封面*/
	public  String frontCover = "";

	/** The KTV room it was recorded in, and the room's WiFi name. */
	public  String ktvRoomId;
	/**
	 * toRecordLine writes neither this field nor ktvRoomId, so both are lost after saveRecord and
	 * loadRecord. The same holds for name, nickName, uploadType, userId, parentId and progress.
	 */
	public  String ktvWifiName;
	

	public SongsAudioEntity() {
		super();
	}

	/**
	 * 创建各字段均为空默认值的实体
	 * @param bool 未使用
	 */
	public SongsAudioEntity( boolean bool) {
		// Fields not set here, such as chorusJson, parentsCount, ktvId and nickName, stay null;
		// frontCover keeps its "" initializer.
		uid= "";
		singerId= "";
		singerName= "";
		songName= "";
		fileSize= "";
		filePath= "";
		lyricPath= "";
		playedTimes= "";
		mediaType= "";
		remark= "";
		playerId= "";
		recordtime= "";
		isUpload= "0";
		shareUid= "";
		songId = "";
		outFilePath="";
		isCar = "0";
		userId = "";
		isChorus = false;
	}

	/** 以 "@@@" 分隔拼成一行记录 */
	private String toRecordLine(SongsAudioEntity item) {
		// A null or false isChorus is written as "0", and true as "1".
		String isChorusString = "0";
		if(item.isChorus == null||!item.isChorus){
			isChorusString = "0";
		}else{
			isChorusString = "1";
		}
		StringBuilder builder = new StringBuilder();
		// Field i of the line is read back as cs[i] in loadRecord, 22 fields in all. Null values
		// are appended as the text "null", so a null chorusJson comes back as "null", and a null
		// parentsCount fails to parse and comes back as 0.
		builder.append( item.uid).append("@@@")
				.append(item.singerId).append("@@@")
				.append(item.singerName).append("@@@")
				.append(item.songName).append("@@@")
				.append(item.fileSize).append("@@@")
				.append(item.filePath).append("@@@")
				.append(item.lyricPath).append("@@@")
				.append(item.playedTimes).append("@@@")
				.append(item.mediaType).append("@@@")
				.append(item.remark).append("@@@")
				.append( item.playerId).append("@@@")
				.append(item.recordtime).append("@@@")
				.append(item.isUpload).append("@@@")
				.append(item.shareUid).append("@@@")
				.append(item.songId).append("@@@")
				.append(item.outFilePath).append("@@@")
				.append(item.isCar).append("@@@").append(isChorusString)
				.append("@@@").append(item.chorusJson).append("@@@").append(item.parentsCount)
				.append("@@@").append(item.ktvId)
				.append("@@@").append(item.frontCover)
				;

		return builder.toString();
	}

	public static SongsAudioEntity loadRecord(String uid) {
		final File file = new File(MApplication.getInstance().getPersonalPath(), uid + ".rec");
		boolean isEixst= file.exists();
		SongsAudioEntity item = null;
		try {
			// A missing file gives null without any error being reported.
			if (isEixst) {
				InputStream fis = new FileInputStream(file);
				if (fis != null) {
					InputStreamReader isr = new InputStreamReader(fis);
					BufferedReader buffreader = new BufferedReader(isr);
					String line;
					// Only the first line is read; saveRecord writes no line break.
					line = buffreader.readLine();
					fis.close();
					if (line != null && line.length() > 0) {
						// The -1 limit keeps trailing empty fields, so a line ending in an empty
						// frontCover still splits into 22 entries.
						String[] cs = line.split("@@@", -1);
						// Fewer than 17 fields gives null. With 17 to 19 fields, isChorus is false
						// and the later fields keep their defaults. With 20 fields, isChorus,
						// chorusJson and parentsCount are read; 21 adds ktvId, and 22 adds
						// frontCover.
						if (cs.length > 16) {
							item = new SongsAudioEntity();
							item.uid= cs[0];
							item.singerId= cs[1];
							item.singerName= cs[2];
							item.songName= cs[3];
							item.fileSize= cs[4];
							item.filePath= cs[5];
							item.lyricPath= cs[6];
							item.playedTimes= cs[7];
							item.mediaType= cs[8];
							item.remark= cs[9];
							item.playerId= cs[10];
							item.recordtime= cs[11];
							item.isUpload= cs[12];
							item.shareUid= cs[13];
							item.songId = cs[14];
							item.outFilePath = cs[15];
							item.isCar = cs[16];
							item.isChorus = false;
							if (cs.length > 19) {
								item.isChorus = cs[17].equals("1") ? true : false;
								item.chorusJson = cs[18].toString();
								try {
									// A non-numeric value, including the text "null", gives 0.
									item.parentsCount = Integer.parseInt(cs[19]);
								} catch (Exception e) {
									item.parentsCount = 0;
								}
								if (cs.length > 20) {
									item.ktvId = cs[20].toString();
								}
								if (cs.length > 21) {
									item.frontCover = cs[21].toString();
								}
							}
							// Paths under those directory names are moved to the personal
							// directory, keeping only the file name: ".../fenteria/a.mp3" becomes
							// personalDir/a.mp3.
							if (item.filePath.contains("huuhooo/") || item.filePath.contains("fenteria/")) {
								final File f = new File(item.filePath);
								item.filePath = new File( MApplication.getInstance().getPersonalDir(),f.getName()).getPath();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading is printed and reported, and the method returns null, as
			// it does for a missing file.
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), e);
			item = null;
		}
		return item;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	public void saveRecord(SongsAudioEntity item) {
		final File file = MApplication.getInstance().getPersonalDir();
		// Writes the argument item, not this instance. Any existing file is deleted first, so the
		// new line replaces it.
		File recFile = new File(file, item.uid + ".rec");
		if (recFile.exists()) {
			recFile.delete();
		}
		FileOutputStream fos = null;
		try {
			recFile.createNewFile();
			fos = new FileOutputStream(recFile);
			// getBytes uses the platform default charset, and no line break is added.
			fos.write(toRecordLine(item).getBytes());
		}catch (Exception e) {
			// The error is reported but not rethrown, so the caller cannot tell that a write
			// failed.
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), e);
		} finally{
			if(fos!=null){				
				try{
					fos.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**歌曲名字**/
	public String getSongName() {
		return songName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getPlayedTimes() {
		return playedTimes;
	}

	public void setFrontCover(String frontCover) {
		this.frontCover = frontCover;
	}

	public String getMediaType() {
		return mediaType;
	}
	public void setKtvId(String ktvId) {
		this.ktvId = ktvId;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getRecordtime() {
		return recordtime;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getShareUid() {
		return shareUid;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	public String getIsCar() {
		return isCar;
	}

	public void setLyricPath(String lyricPath) {
		this.lyricPath = lyricPath;
	}

	public void setPlayedTimes(String playedTimes) {
		this.playedTimes = playedTimes;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public void setShareUid(String shareUid) {
		this.shareUid = shareUid;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public void setIsCar(String car) {
		this.isCar = car;
	}


	public void setId(String id) {
		// Another name for setUid.
		setUid(id);
	}

	public void setKtvRoomId(String ktvRoomId) {
		this.ktvRoomId = ktvRoomId;
	}

	public void setKtvWifiName(String ktvWifiName) {
		this.ktvWifiName = ktvWifiName;
	}

	/** Writes the record file of item, as saveRecord does. */
	public void writeToFile(SongsAudioEntity item) {
		saveRecord(item);
	}

	public void cache(SongsAudioEntity item) {
		// Another name for saveRecord.
		saveRecord(item);
	}
}
