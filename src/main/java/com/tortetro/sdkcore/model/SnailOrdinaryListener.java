package com.tortetro.sdkcore.model;

/** Result of a platform request: 0 on success, else the server code, -7 (bad reply) or -16 (no connection). */
public interface SnailOrdinaryListener {
	void result(int code);
}
