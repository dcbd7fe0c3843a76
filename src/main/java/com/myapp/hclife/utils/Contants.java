/*
 * Shared API base address, which the hclife.api system property can override, and a fixed signing
 * key string.
 */
package com.myapp.hclife.utils;

public class Contants {
	public static String rul = System.getProperty("hclife.api", "http://localhost:8080/api");
	public static final String MIYAO = "hclife_sign_key";
}
