/*
 * Small helpers shared by the image loader: converting dp to pixels, building MD5 hex keys and
 * building paths in the app cache directory.
 */
package com.tortetro.mobilesdk.giftpacks.util;

import android.content.Context;
import android.util.TypedValue;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * 各种小工具方法
 *
 */
public final class MiscUtils
{
	/**
	 * Created lazily and reused across md5 calls.
	 */
	private static MessageDigest messageDigest;

	public static int dpToPx(float dp, Context ctx)
	{
		// The result is cast to int, which truncates it, so 1.5 px becomes 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics());
	}

	/**
	 * 根据传入的字符串，生成MD5值（大写十六进制），传入null时返回空字符串
	 */
	public static String md5(String originString)
	{
		String MD5Value = "";
		if (originString != null)
		{
			try
			{
				// Uses the platform default charset, so the same text on platforms with different
				// defaults can hash differently.
				byte[] src = originString.getBytes();

				if (messageDigest == null)
				{
					messageDigest = MessageDigest.getInstance("MD5");
				}

				byte[] targets = messageDigest.digest(src);
				StringBuilder sb = new StringBuilder();

				for (byte part : targets)
				{
					// Each digest byte becomes two uppercase hex digits, giving a 32-character
					// key.
					sb.append(String.format("%02X", part));
				}

				MD5Value = sb.toString();
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
		}
		return MD5Value;
	}

	public static String getCachePath(Context ctx, String fileName)
	{
		StringBuilder sb = new StringBuilder();

		sb.append(ctx.getCacheDir().getPath());
		sb.append(File.separator);
		sb.append(fileName);

		return sb.toString();
	}
}
