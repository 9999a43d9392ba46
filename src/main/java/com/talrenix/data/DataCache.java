/*
 * One lazily created shared instance holds the sandbox flag, host names and import parameters;
 * creation is synchronized.
 */
package com.talrenix.data;

/**
 * SDK运行时数据
 */
public class DataCache {
	private static DataCache instance;

	public boolean isSandbox;
	public HostParams hostParams;
	public ImportParams importParams;

	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}
}
