package com.tortetro.mobilesdk.entry;

import com.tortetro.sdkcore.entry.OrderInfo;

/** The game's order as the engine hands it to the SDK. */
public class SnailBuyInfo extends OrderInfo {
}
