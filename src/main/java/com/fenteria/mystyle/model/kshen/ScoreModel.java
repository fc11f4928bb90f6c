/*
 * Holds four sub-scores and renders each of them, plus the mean of the positive ones, as text with
 * one decimal place. Every getter treats exactly zero as the special case "0", because the "#.0"
 * pattern alone would print ".0". getAverageScoreFormat reuses getAverageScore and applies the
 * same rule.
 */
package com.fenteria.mystyle.model.kshen;

import com.obtazo.library.abs.AbsModel;

import java.text.DecimalFormat;

public class ScoreModel extends AbsModel {
	public double skillScore;
	public double faceScore;
	public double timeScore;
	public double attitudeScore;
	
	/**
	 * Example: 4.56 formats as "4.6" and 0.5 as ".5", because "#" drops a leading zero.
	 * DecimalFormat rounds half-even by default.
	 */
	public String getSkillScore(){
		String strSkillScore = "";
		if(skillScore == 0){
			strSkillScore = "0";
		}else{
			DecimalFormat df = new DecimalFormat("#.0");
			strSkillScore = df.format(skillScore);
		}
		return strSkillScore;
	}
	
	public String getFaceScore(){
		String strFaceScore = "";
		if(faceScore == 0){
			strFaceScore = "0";
		}else{
			DecimalFormat df = new DecimalFormat("#.0");
			strFaceScore = df.format(faceScore);
		}
		return strFaceScore;
	}
	
	public String getTimeScore(){
		String strTimeScore = "";
		if(timeScore == 0){
			strTimeScore = "0";
		}else{
			DecimalFormat df = new DecimalFormat("#.0");
			strTimeScore = df.format(timeScore);
		}
		return strTimeScore;
	}
	
	public String getAttitudeScore(){
		String strAttitudeScore = "";
		if(attitudeScore == 0){
			strAttitudeScore = "0";
		}else{
			DecimalFormat df = new DecimalFormat("#.0");
			strAttitudeScore = df.format(attitudeScore);
		}
		return strAttitudeScore;
	}

	/** 只对大于0的分数求平均 */
	public double getAverageScore(){
		// Example: skill 4, face 5, time 0 and attitude 0 give 9 / 2 = 4.5. With no positive
		// score, nums stays 0 and the result is 0 instead of a division by zero.
		double score = 0;
		double totalScore = 0;
		double nums = 0;
		if(skillScore > 0){
			totalScore = totalScore + skillScore;
			nums = nums + 1;
		}
		if(faceScore > 0){
			totalScore = totalScore + faceScore;
			nums = nums + 1;
		}
		if(timeScore > 0){
			totalScore = totalScore + timeScore;
			nums = nums + 1;
		}
		if(attitudeScore > 0){
			totalScore = totalScore + attitudeScore;
			nums = nums + 1;
		}
		
		if(nums != 0){
			score = totalScore / nums;
		}
		return score;
	}
	
	public String getAverageScoreFormat(){
		String score = "";
		double averageScore = getAverageScore();
		if(averageScore == 0){
			score = "0";
		}else{
			DecimalFormat df = new DecimalFormat("#.0");
			score = df.format(averageScore);
		}
		return score;
	}
	
}
