/*
 * Serializable record of the logged-in user with string fields only, even for point and birthday.
 * Every field has a plain getter and setter except region_id, which has only a setter. LoginUtils
 * reads these fields through MyApplication.user.
 */
package com.myapp.hclife.entity;

import java.io.Serializable;

/**
 * 登录用户，由FileUtil存为"user"
 */
public class User implements Serializable {
	/**
	 * Changing this id makes files saved under the old id fail to deserialize, and
	 * FileUtil.getObject then returns null.
	 */
	private static final long serialVersionUID = 1L;
	private String nike;
	private String user_id;
	private String name;
	private String head_img;
	private String pwd;
	private String point;
	private String phone;
	private String gender;
	private String region_id;
	private String region_name;
	private String birthday;
	private String realname;

	public String getNike() {
		return nike;
	}

	public void setNike(String nike) {
		this.nike = nike;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
