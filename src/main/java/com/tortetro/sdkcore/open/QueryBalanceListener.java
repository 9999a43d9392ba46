package com.tortetro.sdkcore.open;

/** Coin balance: resCode 0 with the coins and rate, else the server code (1008: session expired). */
public interface QueryBalanceListener {
	void onResult(int resCode, int curCoins, int rate);
}
