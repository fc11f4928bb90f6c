/*
 * Reads a user profile from one JSON object and turns the server's loose values into defaults the
 * screens can use. Several counts and the age are floored at zero, a placeholder constellation is
 * blanked, and missing chat credentials fall back to the uid. A few helpers then derive display
 * values from the parsed fields: a gender label, a level and two yes/no checks.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.model.kshen.KGodModel;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;

import org.json.JSONObject;

public final class UserInfo extends FenteriaModel {
	/** serialVersionUID */
	private static final long serialVersionUID = 4594967556036930823L;

	public String nickName;// nickName 昵称
	public String signature; // signature 个性签名
	public String headImgPath; // headImgPath 头像URL
	public String gender; // 性别 1-男 0-女 其他-保密
	public String bornDate; // bornDate 出生日期
	public String distance; // distance
	public String certification; // certification 是否实名认证
	public Long foucsplayer; // foucs粉丝
	public Long playCounts; // 播放量
	public String guid; // guid
	public Integer playerfoucs; // playerfoucs 关注
	public Integer compositionCount; // compositionCount 作品
	public String gold; // gold 金币
	public String goldBean; // goldBean 金豆子
	public String vipGrade; // vipGrade vip 等级
	public String familyName; // familyName 家族
	public Integer nextSongerGrade;
	public Integer nextWealthGrade;
	public String sessionkey;
	public String songerGrade;
	public String wealthGrade;
	public Integer age;
	public String constellation;
	public Double latitude;
	public Double longitude;
	public String status; // status
	public Long shareCount;
	public Long showToCount;
	public Integer songer;
	public Integer wealth;
	public Integer songerGradeTotal;
	public Integer wealthGradeTotal;
	public String city;
	public Integer isSinger; // 是否 是跟唱师
	public Long commentCounts;// 评论
	public Long shareCounts;// 分享
	public Long giftCounts;// 收到的礼物
	public Long praiseCounts;// 点赞
	public Integer maxRankCount;// 卡卷数量
	public Boolean isIgnore; // 是否忽略
	/**
	 * Stays 1 when the key is missing, both here and through the constructor's optInt default.
	 */
	public Integer isShowArea = 1;// 是否显示城市
	public Boolean isFollow;// 是否关注
	public String chatAccount;
	public String chatPassword;
	public Boolean isKGod; // 是否K神
	public KGodModel kgod; // K神资料, 只在 isKGod 时由调用方填入
	public String qq;
	public String weixin;
	public String realName;
	public String alipayAccount;
	public String token; // 聊天服务的连接令牌

	public UserInfo(JSONObject data) {
		super(data);
		nickName = data.optString("nickName").trim();
		signature = StringUtils.nullToEmpty(data.optString("signature")).trim();
		headImgPath = ImageUrlUtils.ensureAbsoluteUrl(data.optString("headImgPath"));
		gender = StringUtils.nullToEmpty(data.optString("gender", ""));

		bornDate = data.optString("bornDate");
		distance = data.optString("distance");
		certification = data.optString("certification");
		foucsplayer = data.optLong("foucsplayer");
		isShowArea = data.optInt("isShowArea", 1);
		guid = StringUtils.nullToEmpty(data.optString("guid"));

		// Negative counts from the server are floored at 0, so -3 becomes 0. Only foucsplayer,
		// playerfoucs, compositionCount, age, shareCount and showToCount get this; the plural
		// counts below keep whatever value is sent.
		foucsplayer = foucsplayer < 0 ? 0 : foucsplayer;
		playerfoucs = data.optInt("playerfoucs");
		playerfoucs = playerfoucs < 0 ? 0 : playerfoucs;
		compositionCount = data.optInt("compositionCount");
		compositionCount = compositionCount < 0 ? 0 : compositionCount;
		gold = data.optString("gold");

		goldBean = data.optString("goldBean");
		vipGrade = data.optString("vipGrade");
		familyName = data.optString("familyName");
		nextSongerGrade = data.optInt("nextSongerGrade");
		nextWealthGrade = data.optInt("nextWealthGrade");
		songerGrade = data.optString("songerGrade");
		wealthGrade = data.optString("wealthGrade");
		age = data.optInt("age");
		age = age < 0 ? 0 : age;
		constellation = data.optString("constellation");
		// The value 其他 is treated as no constellation and stored as an empty string.
		if (constellation.equals("其他")) {
			constellation = "";
		}
		// A missing position reads as 0, 0 rather than null.
		latitude = data.optDouble("latitude", 0);
		longitude = data.optDouble("longitude", 0);

		shareCount = data.optLong("shareCount");
		shareCount = shareCount < 0 ? 0 : shareCount;
		showToCount = data.optLong("showToCount");
		showToCount = showToCount < 0 ? 0 : showToCount;
		songer = data.optInt("songer");
		wealth = data.optInt("wealth");
		songerGradeTotal = data.optInt("songerGradeTotal");
		wealthGradeTotal = data.optInt("wealthGradeTotal");
		city = StringUtils.nullToEmpty(data.optString("city"));
		isSinger = data.optInt("isSinger");
		commentCounts = data.optLong("commentCounts", 0);
		shareCounts = data.optLong("shareCounts");
		giftCounts = data.optLong("giftCounts");
		praiseCounts = data.optLong("praiseCounts");
		playCounts = data.optLong("playCounts");
		maxRankCount = data.optInt("maxRankCount", 0);
		// Chat credentials default to the inherited uid when the keys are missing, and the checks
		// below also replace the text values null, <null> or an empty string with the uid.
		chatAccount = data.optString("chatAccount", uid);
		chatPassword = data.optString("chatPassword", uid);
		if (chatAccount.equals("null") || chatAccount.equals("") || chatAccount.equals("<null>")) {
			chatAccount = uid;
		}
		if (chatPassword.equals("null") || chatPassword.equals("") || chatPassword.equals("<null>")) {
			chatPassword = uid;
		}
		// optBoolean gives false for a missing key, so after this constructor isKGod is never
		// null; the no-argument constructor leaves it null, which isKGod() treats as false.
		isKGod = data.optBoolean("isKGod");
		qq = StringUtils.nullToEmpty(data.optString("qq"));
		weixin = StringUtils.nullToEmpty(data.optString("weixin"));
		realName = StringUtils.nullToEmpty(data.optString("realName"));
		alipayAccount = StringUtils.nullToEmpty(data.optString("alipayAccount"));
		token = data.optString("token");

	}

	public UserInfo() {
	}

	/**
	 * Maps 1 to 男 and 0 to 女; any other value, such as 2, gives an empty label.
	 */
	public String getGenderLabel() {
		return gender.equals("1") ? "男" : gender.equals("0") ? "女" : "";
	}

	/**
	 * Takes the higher of the singer and wealth values, so songer 3 and wealth 5 give 5.
	 */
	public int getLevel() {
		return Math.max(songer, wealth);
	}

	public boolean isKGod() {
		return isKGod != null && isKGod;
	}

	/**
	 * True only when alipayAccount is non-null and has at least one character.
	 */
	public boolean hasAlipayAccount() {
		return alipayAccount != null && alipayAccount.length() > 0;
	}

}
