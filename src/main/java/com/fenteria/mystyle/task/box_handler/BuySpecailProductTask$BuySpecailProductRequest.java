package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * All fields, qty and amount included, are Strings with no defaults or checks in this class.
 */
public class BuySpecailProductTask$BuySpecailProductRequest extends FenteriaRequest{
		
		public String productId;
		
		public String productName;
	
		public String userId;
		
		public String qty;
		
		public String amount;
		
		public String deliverAddr;
		
		public String receiverName;
		
		public String receiverUserId;
		
		public String merchantId;
		
		public String signature;
	}
