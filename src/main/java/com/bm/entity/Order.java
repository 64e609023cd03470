/*
 * Order record extending BasePostEntity, with buyer, delivery address, product, payment and status
 * fields. unitPrice, freight and amount are Strings, so totals must be parsed before any
 * arithmetic.
 */
package com.bm.entity;

import com.bm.base.BasePostEntity;

public class Order extends BasePostEntity{
	
	private static final long serialVersionUID = -7819498102668783872L;

	public String userId;
	public String userName;
	public String phoneNumber;
	public String addressDetail;
	public String productId;
	public String bookId;
	public String marketId;
	public String productName;
	public String productImage;
	public String pickupMethod;
	public String paymentMethod;
	public String bookStatus;
	public String createDate;
	public String payDate;
	public String zipCode;
	public String bookTotal;
	public String bookType;
	public String unitPrice;
	public String freight;
	public String amount;
	public String bankTradeCode;
	
}
