/*
 * Serializable dish record. The price is a string, sum_count is an int, and category_id defaults
 * to an empty string instead of null. memo and body can be set but have no getters in this class.
 */
package com.myapp.hclife.entity;

import java.io.Serializable;

/**
 * 菜品（点菜、购物车、订单）
 */
public class Product implements Serializable {
	/**
	 * A fixed version id keeps earlier serialized products readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String price;
	private String memo;
	private String img_url;
	private String body;
	private int sum_count;
	private String category_id = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getSum_count() {
		return sum_count;
	}

	public void setSum_count(int sum_count) {
		this.sum_count = sum_count;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
}
