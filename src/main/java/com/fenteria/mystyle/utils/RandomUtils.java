/*
 * Supplies random values from one shared Random: four-character codes drawn from uppercase letters
 * and digits, and a random text colour string for group chat messages.
 */
package com.fenteria.mystyle.utils;

import java.util.Random;

public class RandomUtils {

	private static final int RANDOMCODE_NUM = 4 ;
	private static char[] charSequence = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
	/** 生成随机数 */
	private static Random random = new Random();
	/**
	 * There are 17 entries and "#00FFFF" appears twice, so that colour is returned with
	 * probability 2/17.
	 */
	private static String[] groupMessageTextColor = {"#ffff00", "#00FFFF" , "#7FFFD4" ,"#0000FF" ,"#8A2BE2","#A52A2A","#7FFF00","#FF7F50","#6495ED","#DC143C","#00FFFF","#FF00FF","#FFD700","#ADFF2F","#0000CD","#FF0000","#FFFF00"};


	/**
	 * @description 获取随机数
	 */
	public static String getRandomNum() {
		StringBuilder sRand = new StringBuilder(RANDOMCODE_NUM);
		// Each of the 4 characters is picked on its own from 36 symbols, giving 36^4 = 1,679,616
		// possible codes, such as "7QX2".
		for (int i = 0; i < RANDOMCODE_NUM; i++) {
			String tmp = getRandomChar();
			sRand.append(tmp);
		}
		return sRand.toString();
	}

	/**
	 * @description 获取随机数
	 */
	private static String getRandomChar() {
		int index = random.nextInt(charSequence.length);
		return String.valueOf(charSequence[index]);
	}
	
	/**
	 * @description 获取随机聊天里面的文本颜色
	 */
	public static String getGroupMessageTextColor() {
		int index = random.nextInt(groupMessageTextColor.length);
		return groupMessageTextColor[index];
	}
	
}
