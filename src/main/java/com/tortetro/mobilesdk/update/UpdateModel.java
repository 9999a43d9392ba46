/*
 * Holds one update record and fills it by reflection from a JSON array row, using a map from field
 * name to column index. toString also walks the fields by reflection and prints one name::value
 * line for each. Field names therefore double as the keys of that map, so renaming a field stops
 * it from loading.
 */
package com.tortetro.mobilesdk.update;

import com.tortetro.sdkcore.util.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;

public class UpdateModel {

	private Integer cUpdate;
	private Integer cPatch;
	private Integer nAppId;
	private String sAppName;
	private String cAppType;
	private String cIcon;
	private Long iVersionCode;
	private String sUpdateDesc;
	private String cVersionName;
	private String cPackage;
	private String cDownloadUrl;
	private Integer iSize;
	private String cMd5;
	private String cPreMd5;
	private String cFlowFree;
	private String cDiffUrl;
	private Integer iDiffSize;
	private String cDiffMd5;

	public Integer getcUpdate() {
		return cUpdate;
	}

	public void setcUpdate(Integer cUpdate) {
		this.cUpdate = cUpdate;
	}

	public Integer getcPatch() {
		return cPatch;
	}

	public void setcPatch(Integer cPatch) {
		this.cPatch = cPatch;
	}

	public Integer getnAppId() {
		return nAppId;
	}

	public void setnAppId(Integer nAppId) {
		this.nAppId = nAppId;
	}

	public String getsAppName() {
		return sAppName;
	}

	public void setsAppName(String sAppName) {
		this.sAppName = sAppName;
	}

	public String getcAppType() {
		return cAppType;
	}

	public void setcAppType(String cAppType) {
		this.cAppType = cAppType;
	}

	public String getcIcon() {
		return cIcon;
	}

	public void setcIcon(String cIcon) {
		this.cIcon = cIcon;
	}

	public Long getiVersionCode() {
		return iVersionCode;
	}

	public void setiVersionCode(Long iVersionCode) {
		this.iVersionCode = iVersionCode;
	}

	public String getsUpdateDesc() {
		return sUpdateDesc;
	}

	public void setsUpdateDesc(String sUpdateDesc) {
		this.sUpdateDesc = sUpdateDesc;
	}

	public String getcVersionName() {
		return cVersionName;
	}

	public void setcVersionName(String cVersionName) {
		this.cVersionName = cVersionName;
	}

	public String getcPackage() {
		return cPackage;
	}

	public void setcPackage(String cPackage) {
		this.cPackage = cPackage;
	}

	public String getcDownloadUrl() {
		return cDownloadUrl;
	}

	public void setcDownloadUrl(String cDownloadUrl) {
		this.cDownloadUrl = cDownloadUrl;
	}

	public Integer getiSize() {
		return iSize;
	}

	public void setiSize(Integer iSize) {
		this.iSize = iSize;
	}

	public String getcMd5() {
		return cMd5;
	}

	public void setcMd5(String cMd5) {
		this.cMd5 = cMd5;
	}

	public String getcPreMd5() {
		return cPreMd5;
	}

	public void setcPreMd5(String cPreMd5) {
		this.cPreMd5 = cPreMd5;
	}

	public String getcFlowFree() {
		return cFlowFree;
	}

	public void setcFlowFree(String cFlowFree) {
		this.cFlowFree = cFlowFree;
	}

	public String getcDiffUrl() {
		return cDiffUrl;
	}

	public void setcDiffUrl(String cDiffUrl) {
		this.cDiffUrl = cDiffUrl;
	}

	public Integer getiDiffSize() {
		return iDiffSize;
	}

	public void setiDiffSize(Integer iDiffSize) {
		this.iDiffSize = iDiffSize;
	}

	public String getcDiffMd5() {
		return cDiffMd5;
	}

	public void setcDiffMd5(String cDiffMd5) {
		this.cDiffMd5 = cDiffMd5;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// getDeclaredFields returns fields in no guaranteed order, so the line order of the output
		// can vary.
		for (Field field : this.getClass().getDeclaredFields()) {
			// Needed because every field is private.
			field.setAccessible(true);
			try {
				// An unset field prints as null, for example cUpdate::null.
				buffer.append(field.getName() + "::" + field.get(this) + "\n");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	/**
	 * 反射设值
	 */
	public static UpdateModel createFromJonArray(JSONArray array, HashMap<String, Integer> headList) {
		UpdateModel model = new UpdateModel();
		// Each declared field is filled on its own; if one fails, that field stays null and the
		// loop moves on.
		for (Field field : model.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			// Class.toString gives forms such as "class java.lang.String" or "int", so the suffix
			// checks below match both boxed and primitive types.
			String typeString = field.getType().toString();
			try {
				if (typeString.endsWith("String")) {
					// The column index comes from headList by field name, so {sAppName=3} reads
					// array index 3. A name missing from the map yields null, whose unboxing
					// throws, and the catch below handles it.
					field.set(model, array.getString(headList.get(field.getName())));
				} else if (typeString.endsWith("Integer") || typeString.endsWith("int")) {
					// getInt and getLong coerce numeric strings and throw JSONException when the
					// value cannot be converted.
					field.set(model, array.getInt(headList.get(field.getName())));
				} else if (typeString.endsWith("Long") || typeString.endsWith("long")) {
					field.set(model, array.getLong(headList.get(field.getName())));
				}
			} catch (Exception e) {
				Logger.warn("UpdateModel", "name: " + field.getName());
				Logger.warn("UpdateModel", e.getMessage());
			}
		}

		// The model is returned even if every field failed, in which case all its values are null.
		return model;
	}

}
