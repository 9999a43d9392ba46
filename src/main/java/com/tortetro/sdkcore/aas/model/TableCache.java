/*
 * Process-wide cache of one table, stored as one map per row, set by fillRows and read with
 * getRows until clear or the next fill.
 */
package com.tortetro.sdkcore.aas.model;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 表格数据缓存，按字段名把每行数据存为一个HashMap
 *
 */
public final class TableCache {
	private static TableCache instance;
	private HashMap<String, String>[] rows;

	private TableCache() {
	}

	public synchronized static TableCache getInstance() {
		if (null == instance) {
			instance = new TableCache();
		}
		return instance;
	}

	public void fillRows(JSONArray datas, JSONArray fieldNames) throws JSONException {
		rows = null;
		// With no field names, rows stays null. Otherwise column i maps to fieldNames[i], so
		// fields [id,name] and row [1,x] give {id=1,name=x}, and a row shorter than the names
		// throws.
		if (fieldNames.length() > 0) {
			rows = new HashMap[datas.length()];
			for (int i = 0; i < datas.length(); i++) {
				rows[i] = new HashMap<String, String>();
			}

			for (int i = 0; i < fieldNames.length(); i++) {
				for (int j = 0; j < datas.length(); j++) {
					rows[j].put(fieldNames.getString(i), datas.getJSONArray(j).getString(i));
				}
			}
		}
	}

	public HashMap<String, String>[] getRows() {
		return rows;
	}

	public void clear() {
		rows = null;
	}
}
