/*
 * Describes one photo album. It has no JSON constructor, so its fields are assigned directly.
 * getCreateTime hands the stored createTime to DateUtil.getDate, and the static getMonthStr maps a
 * month number to its Chinese name.
 */
package com.fenteria.mystyle.model.photoalbum;

import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.util.DateUtil;

public class PhotoAlbumModel extends AbsModel {
	
	/**
	 * uid：活动id
	 * name：活动名称  
	 * createTime：创建时间  
	 * shareNum: 分享数量
	 * coverPath：封面地址
	 * htmlAddr：相册地址
	 */
	public String uid;
	public String name;
	public long createTime;
	public long shareNum;
	public String coverPath;
	public String htmlAddr;

   public String getCreateTime(){
	   return DateUtil.getDate(createTime);
   }
   
   /**
    * Accepts months 1 to 12, so 3 returns "三月". A 0, a 13 or any other value falls to default and
    * returns an empty string.
    */
   public static String getMonthStr(int month){
	   String result = "";
	   switch (month) {
	   case 1:
		   result = "一月";
		   break;
	   case 2:
		   result = "二月";
		   break;
	   case 3:
		   result = "三月";
		   break;
	   case 4:
		   result = "四月";
		   break;
	   case 5:
		   result = "五月";
		   break;
	   case 6:
		   result = "六月";
		   break;
	   case 7:
		   result = "七月";
		   break;
	   case 8:
		   result = "八月";
		   break;
	   case 9:
		   result = "九月";
		   break;
	   case 10:
		   result = "十月";
		   break;
	   case 11:
		   result = "十一月";
		   break;
	   case 12:
		   result = "十二月";
		   break;
	   default:
		   break;
	   }
	   return result;
   }
   
   
}
