/*
 * Holds one comment with four sub-scores and tags. getAverageScore averages only the positive
 * scores, and getAverageScoreFormat turns that average into a one-decimal string.
 */
package com.fenteria.mystyle.model.kshen;

import com.obtazo.library.abs.AbsModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class KGodCommentModel extends AbsModel {
	public String palyerId;
	public String nickName;
	public String headImgPath;
	public int faceScore;
	public int skillScore;
	public int timeScore;
	public int attitudeScore;
	public ArrayList<String> tags;
	public String content;
	public int anonymousFlag;
	public long timestamp;

	//各项评分的平均值，未评分（0）的项不计入
	public double getAverageScore(){
		// Example: skill 4, face 0, time 5, attitude 4 gives sum 13, count 3 and an average of
		// about 4.33.
		double sum=0;
		double average=0;
		double count = 0;
		if(skillScore>0){
			sum+=skillScore;
			count++;
		}
		if(faceScore>0){
			sum+=faceScore;
			count++;
		}
		if(timeScore>0){
			sum+=timeScore;
			count++;
		}
		if(attitudeScore>0){
			sum+=attitudeScore;
			count++;
		}
		if(count!=0){
			average=sum/count;
		}
		return average;
	}
	
	public String getAverageScoreFormat(){
		double average = getAverageScore();
		// Without this branch the "#.0" pattern would print ".0" for zero; otherwise 4.333 prints
		// "4.3".
		if(average==0){
			return "0";
		}
		DecimalFormat df   =new java.text.DecimalFormat("#.0");  
		return df.format(average);  
	}
	

}
