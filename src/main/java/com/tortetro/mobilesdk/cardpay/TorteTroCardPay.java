/*
 * Parcels the five strings in one fixed order (area, role, card number, password, captcha):
 * writeToParcel writes them, the private constructor reads them back, and CREATOR builds new
 * instances through that constructor. The public constructor sets only area and role, so the card
 * fields start null until their setters run.
 */
package com.tortetro.mobilesdk.cardpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card top-up: the game's area (server) and role, and the card number, password and captcha
 * the user enters.
 */
public class TorteTroCardPay implements Parcelable {
	private String areaId;
	private String roleId;
	private String cardNo;
	private String cardPassword;
	private String captcha;

	public TorteTroCardPay(String areaId, String roleId) {
		this.areaId = areaId;
		this.roleId = roleId;
	}

	/**
	 * Parcel strings carry no names, so reads must match the write order exactly; a new field goes
	 * at the same place in both methods.
	 */
	private TorteTroCardPay(Parcel in) {
		areaId = in.readString();
		roleId = in.readString();
		cardNo = in.readString();
		cardPassword = in.readString();
		captcha = in.readString();
	}

	public String getAreaId() {
		return areaId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardPassword() {
		return cardPassword;
	}

	public void setCardPassword(String cardPassword) {
		this.cardPassword = cardPassword;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors among the contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(areaId);
		out.writeString(roleId);
		out.writeString(cardNo);
		out.writeString(cardPassword);
		out.writeString(captcha);
	}

	public static final Parcelable.Creator<TorteTroCardPay> CREATOR = new Parcelable.Creator<TorteTroCardPay>() {
		@Override
		public TorteTroCardPay createFromParcel(Parcel in) {
			return new TorteTroCardPay(in);
		}

		@Override
		public TorteTroCardPay[] newArray(int size) {
			return new TorteTroCardPay[size];
		}
	};
}
