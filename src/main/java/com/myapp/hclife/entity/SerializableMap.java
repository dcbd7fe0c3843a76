/*
 * Holds a Map in a Serializable wrapper so it can travel as an Intent extra. Serialization
 * succeeds only if the map and all its values are serializable too.
 */
package com.myapp.hclife.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于Intent传递Map
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
