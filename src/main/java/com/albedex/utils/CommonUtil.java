/*
 * Static helpers that assemble the pipe-separated "from" value, resolve and persist a device
 * identifier, read session data, wrap Android system services, and validate or mask strings.
 * Identity and session helpers read the DataCache singleton first and fall back to values
 * persisted through BillingConfiguration, which also stores the UUID. getUUID, getUUIDBySim and
 * getDeviceID share that stored UUID: the first chooses between the other two, and getDeviceID
 * replaces a stored value equal to the SIM serial. Helpers that touch the system need MyEngine to
 * already hold a Context.
 */
package com.albedex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.snailbilling.os.MyEngine;
import com.snailbilling.utils.LogUtil;
import com.albedex.data.DataCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil
{
	/**
	 * 获取from字段的值
	 * @param token
	 * @return
	 */
	public static String getFromValue(String token){
		// An empty token is replaced by the device ID, so in that case the ID appears twice in the
		// result.
		if (TextUtils.isEmpty(token))
		{
			token = getDeviceID();
		}
		DataCache dataCache = DataCache.getInstance();
		String channelid = dataCache.importParams.channelId;
		String version = getAppVersion();
		// Fields in order: channel, app version, token, provider code from getProviderName, the
		// fixed value 2, and device ID. Example with channel "10", version "1.0" and an unknown
		// provider: "10|1.0|<token>||2|<id>".
		String fromvalue = channelid+"|"+version+"|"+token+"|"+getProviderName()+"|2|"+getDeviceID();
		LogUtil.d("@SnailBillingfromValue", fromvalue);
		return fromvalue;
	}
	
	
	/**
	 * 得到UUID
	 * 请使用getUUID之后请用DataCache.getInstance().currentLoginUUID
	 * @return
	 */
    public static String getUUID(String username)
	{
    	BillingConfiguration configuration = new BillingConfiguration(MyEngine.getEngine().getContext());
		String tempUUID = configuration.getUUID();
		// A stored UUID always wins; only when none is stored does the name pick the source, an
		// 11-digit mobile number selecting the SIM-based path.
		if (TextUtils.isEmpty(tempUUID))
		{
			if (isValidMobile(username))
			{
				tempUUID = getUUIDBySim();//手机用户使用SIM卡号
			}
			else
			{
				tempUUID = getDeviceID();
			}
		}
		// Set on every call, so callers can read the chosen UUID back from
		// DataCache.currentLoginUUID.
		DataCache.getInstance().currentLoginUUID = tempUUID;
		return tempUUID;
	}
    
    /**
     * 以SIM卡号作为UUID并保存，没有SIM卡号时使用设备序列号或随机UUID
     * @return
     */
    public static String getUUIDBySim()
    {
    	BillingConfiguration configuration = new BillingConfiguration(
				MyEngine.getEngine().getContext());
    	String tempUUID = "";
    	// Sources are tried in order: SIM serial, then Build.SERIAL when it is longer than four
    	// characters, then a random UUID; whichever is chosen overwrites the stored UUID.
    	tempUUID = CommonUtil.getSimSerialCode();
		if (!CommonUtil.isStringNull(tempUUID))
		{
			configuration.setUUID(tempUUID);
		}
		else
		{
			tempUUID = Build.SERIAL;
			if (!TextUtils.isEmpty(tempUUID)
					&& tempUUID.length() > 4)
			{
				configuration.setUUID(tempUUID);
			}
			else
			{
				tempUUID = UUID.randomUUID().toString();
				configuration.setUUID(tempUUID);
			}
		}
		return tempUUID;
    }
    
    /**
     * 得到设备ID
     * @return
     */
    public static String getDeviceID()
    {
    	BillingConfiguration configuration = new BillingConfiguration(
				MyEngine.getEngine().getContext());
    	String tempUUID = configuration.getUUID();
    	// A stored value equal to the current SIM serial is treated as absent, so after
    	// getUUIDBySim has saved a SIM serial, this call replaces it with the device serial or a
    	// random UUID.
    	if (TextUtils.isEmpty(tempUUID) || tempUUID.equals(CommonUtil.getSimSerialCode()))
    	{
    		tempUUID = Build.SERIAL;
    		if (!TextUtils.isEmpty(tempUUID)
					&& tempUUID.length() > 4)
			{
				configuration.setUUID(tempUUID);
			}
			else
			{
				tempUUID = UUID.randomUUID().toString();
				configuration.setUUID(tempUUID);
			}
    	}
    	return tempUUID;
    }
    
	/**
	 * 获得SessionID
	 * @return
	 */
    public static String getSessionID(){
    	String sid = "";
    	// The in-memory session wins; the persisted one is read only when there is no account or
    	// its sessionId is null.
    	if (DataCache.getInstance().account != null
				&& DataCache.getInstance().account.sessionId != null)
		{
			sid = DataCache.getInstance().account.sessionId;
		}
    	else
    	{
    		BillingConfiguration configuration = new BillingConfiguration(
    				MyEngine.getEngine().getContext());
    		sid = configuration.getSessionID();
    	}
		return sid;
    }
    
    /**
     * 获得aid
     * @return
     */
    public static int getAid(){
    	int aid = 0;
    	// Any cached account supplies the aid, even 0; the persisted aid is used only when no
    	// account is cached.
    	if (DataCache.getInstance().account != null)
    	{
    		aid = DataCache.getInstance().account.aid;
    	}
    	else
    	{
    		BillingConfiguration configuration = new BillingConfiguration(
    				MyEngine.getEngine().getContext());
    		aid = configuration.getAid();
    	}
    	return aid;
    }
	
    /**
     * 网络是否有效
     * @return true or false
     */
    public static boolean isNetworkAvailable()
    {
    	try
    	{
    		ConnectivityManager connectivityManager = (ConnectivityManager) MyEngine.getEngine()
					.getContext() .getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    		// All three conditions must hold; a null manager, a missing network or any exception
    		// yields false.
    		if (info != null && info.isAvailable() && info.isConnected())
    		{
    			return true;
    		}
    	}
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
    	return false;
    }
    
    
   /**
    * 获取本地ip
    * @return
    */
    public static String getLocalIp()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = 
					NetworkInterface.getNetworkInterfaces();
					en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				// Only interfaces that are up, not loopback, not virtual and not named "ppp0" are
				// searched.
				if(!intf.isLoopback() && !intf.isVirtual() && intf.isUp())
				{
					if(!intf.getName().equals("ppp0"))
					{
						for (Enumeration<InetAddress> enumIpAddrs = intf.
								getInetAddresses();
								enumIpAddrs.hasMoreElements();)
						{
							InetAddress inetAddress = enumIpAddrs.nextElement();
							// IPv6 addresses are skipped, and the first remaining address of the
							// first qualifying interface is returned; with none, the result is "".
							if (inetAddress instanceof Inet6Address)
							{
								continue;
							}
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}
    
    /**
     * 获取本地mac地址
     * @return
     */
    public static String getLocalMac()
	{
		try
		{
			WifiManager wifi = (WifiManager) MyEngine.getEngine()
					.getContext().getSystemService(Context.WIFI_SERVICE);
			// The MAC comes from the current Wi-Fi connection info; an exception or missing info
			// gives "".
			WifiInfo info = wifi.getConnectionInfo();
			if (info!=null) {
				return  info.getMacAddress();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}
    
    /**
     * 获取app版本
     * @return
     */
    public static String getAppVersion()
	{
    	String appVersion = "";
		try
		{
			Context cxt = MyEngine.getEngine().getContext();
			PackageManager mPackageManager = cxt.getPackageManager();
			// Reads versionName of this app's own package; on any failure the empty default is
			// returned.
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(cxt.getPackageName(), 0);
			appVersion = mPackageInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return appVersion;
	}
   
    /**
	 * 获取手机SIM卡号
	 * @return
	 */
	public static String getSimSerialCode(){
		String simserialcode = "";
		// Any exception, such as a missing permission, leaves the empty default; the IMEI and IMSI
		// getters below follow the same pattern.
		try
		{
			TelephonyManager tm=(TelephonyManager) MyEngine.getEngine()
										.getContext() .getSystemService(Context.TELEPHONY_SERVICE);
	        simserialcode = tm.getSimSerialNumber();//得到sim serial number号码
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return simserialcode;
	}


	/**
	 * 获取手机IMEI卡号
	 * @return
	 */
	public static String getIMEICode(){
		String imeicode = "";
		try
		{
			TelephonyManager tm=(TelephonyManager) MyEngine.getEngine()
					.getContext() .getSystemService(Context.TELEPHONY_SERVICE);
			imeicode = tm.getDeviceId();//得到IMEi
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return imeicode;
	}
	/**
	 * 获得IMSI卡号
	 * @return
	 */
	public static String getIMSICode(){
		String imsicode = "";
		try
		{
			TelephonyManager tm=(TelephonyManager) MyEngine.getEngine()
					.getContext() .getSystemService(Context.TELEPHONY_SERVICE);
			imsicode = tm.getSubscriberId();//得到IMSI号码
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return imsicode;
	}
	
	/**
	 * 网络运营商
	 * @return 1:联通 2:移动 3:电信 空串:未知
	 */
	public static String getProviderName(){
		String mincharString = "";
		try
		{
			TelephonyManager tm=(TelephonyManager) MyEngine.getEngine()
					.getContext() .getSystemService(Context.TELEPHONY_SERVICE);
			mincharString = tm.getSubscriberId();//得到IMSI号码
			if (!TextUtils.isEmpty(mincharString)) {
				// Prefixes of the subscriber ID are tested in order and mapped to the codes listed
				// above; two prefixes share code "2", and an empty ID, any other prefix or an
				// exception gives "".
				if (mincharString.startsWith("46000") || mincharString.startsWith("46002")) {
					//中国移动
					return "2";
				} else if (mincharString.startsWith("46001")) {
					//中国联通
					return "1";
				} else if (mincharString.startsWith("46003")) {
					//中国电信
					return "3";
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}
    

    /**
     * 将输入流转换成字符串
     * @param is
     * @return
     */
    public static String inputStream2String(InputStream is) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	byte[] data = new byte[1024];
    	int len = 0;
    	try {
			// Reads 1024-byte chunks until end of stream; an IOException keeps the bytes read so
			// far. The stream is not closed here, so the caller owns it.
			while((len = is.read(data)) != -1) {
				baos.write(data, 0 , len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// Bytes are decoded with the platform default charset.
    	String result = new String(baos.toByteArray());
        return result;
    }
    /**
     * 检查字符串是否为空或null
     * @param str
     * @return true：是， false:不是
     */
	public static Boolean isStringNull(String str){
		// Only null and "" count as empty; a string of spaces does not.
		if(str==null||str.equals(""))
			return true;
		else
			return false;
	}
	
    /**
     * 检查是否为汉字
     * @param str
     * @return true：是， false:不是
     */
	public static Boolean isChinese(String str){
		if(str==null||str.equals(""))
			return false;
		else{
			// The whole string must consist of one or more characters in U+4E00..U+9FA5, so "中文"
			// matches and "中a" does not.
			String regexp = "[\u4e00-\u9fa5]{1,}";
			Pattern pattern;
			Matcher matcher;
			pattern = Pattern.compile(regexp);
			matcher = pattern.matcher(str);
			if(matcher.matches())
				return true;
			return false;
		}
	}
	
	/**
	 * 
	 * @param c
	 * @return true:chinese character, false:otherwise.
	 */
	private static boolean isChinese(char c){
		// Broader than the string version: besides ideograph blocks it accepts CJK punctuation,
		// general punctuation and half/full-width forms.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ;
	}
	/**
	 * 检查身份证号是否有效
	 * @param str
	 * @return
	 */
	public static Boolean isValidIdentity(String str){
		// The number is lower-cased before validation, and only a result of exactly "YES" counts
		// as valid; str must be non-null.
		if(IDCardUtil.IDCardValidate(str.toLowerCase()).equals("YES"))
			return true;
		else
			return false;
	}
	
	 /**
     * 检测是否已经登录
     * @return
     */
	public static Boolean isAlbeDex(){
		if(DataCache.getInstance().account==null)
			return false;
		else{
			String sessionId = DataCache.getInstance().account.sessionId;
			// The aid is an int, so this string is never empty and the result rests on the account
			// and its sessionId.
			String aid = ""+DataCache.getInstance().account.aid;
			if(!CommonUtil.isStringNull(sessionId)&&!CommonUtil.isStringNull(aid)){
				return true;
			}else
				return false;
		}
	}
	
	/**
	 * mobile取前六位、auth取第5至7位、ts取后两位拼接
	 * @param user json串
	 * @return 拼接后的组合串
	 */
	public static String updataThreeString(String user)
	{       
		String tem = "";
		try
		{
			JSONObject js = new JSONObject(user);
			String account ="";
			String snail ="";
			String pwd="";
			account=js.get("mobile").toString();
			pwd= js.get("auth").toString();
			snail= js.get("ts").toString();
			// Takes characters 0..5 of mobile, 4..6 of auth and the last two of ts, so mobile
			// needs at least 6 characters, auth 7 and ts 2. Example: "13800001111", "abcdefgh" and
			// "98765" give "138000efg65".
			tem=account.substring(0, 6)+pwd.substring(4, 7)+snail.substring(snail.length()-2);
		}
		catch (JSONException e)
		{
		   e.printStackTrace();
		}
		return tem;
	}
	
	
	/**
	 * 检查密码是否有效
	 * @param pwd
	 * @return
	 */
	public static boolean isValidPwd(String pwd){
		if(!TextUtils.isEmpty(pwd)
				&&!CommonUtil.isAscOrDesc(pwd, 1)
				&&!CommonUtil.isAscOrDesc(pwd, -1)){
			Pattern PWD_PATTERN  = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
			// The back-reference \1+ matches a string made of one repeated word character, which
			// is then rejected.
			Pattern PASSWORD_SAME_PATTERN  = Pattern.compile("^([\\w])\\1+$");
			Matcher matcher = PWD_PATTERN.matcher(pwd);
			Matcher matcher_ = PASSWORD_SAME_PATTERN.matcher(pwd);
			// Passes only for 6..20 letters and digits that are neither a +1/-1 run nor one
			// repeated character; unlike AccountCheck.invalidPwd, it does not compare with the
			// account.
			return (!matcher_.matches())&&matcher.matches();
		}else
			return false;
	}
	
	/**
	 * 检查重复串
	 * @param str
	 * @return
	 */
	public static boolean isSame(String str){
		char[] ss = str.toCharArray();
		// Every character is compared with the first, so an empty or one-character string returns
		// true.
		for(int i=1;i<ss.length;i++){
			if(ss[i]!=ss[0])
				return false;
		}
		return true;
	}
	
	
	/**
	 * 检查是否有序字符串
	 * @param str
	 * 1:比对升序
	 * -1:比对降序
	 * @return
	 */
	public static boolean isAscOrDesc(String str, int orderby){
		char[] ss = str.toCharArray();
		for(int i=1;i<ss.length;i++){
			// Each character must equal the previous one plus orderby in code points, so "abcdef"
			// passes with 1 and "654321" with -1, while '9' is followed by ':' rather than 'a'.
			// Strings shorter than two characters return true.
			if((char)(ss[i-1]+orderby)!=ss[i])
				return false;
		}
		return true;
	}
	
	 /**
     * 检查手机号码有效性
     * @param mobile
     * @return
     */
    public static boolean isValidMobile(String mobile)
    {
    	boolean isFlag;
        if (TextUtils.isEmpty(mobile))
        {
            isFlag = false;
        }
        else
        {
            // Exactly 11 digits with a leading 1.
            Pattern p = Pattern.compile("^[1][0-9]{10}$");
            Matcher m = p.matcher(mobile);
            isFlag = m.matches();
        }
        return isFlag;
    }
    
    /**
     * 校验邮箱有效性
     * @param email
     * @return
     */
	public static boolean isValidEmail(String email)
    {
        boolean isFlag;
        if (TextUtils.isEmpty(email))
        {
            isFlag = false;
        }
        else
        {
            Pattern p = Pattern
                    .compile("^[\\w.-]+@[\\w.-]+(\\.[A-Za-z0-9]{2,})+$");
            Matcher m = p.matcher(email);
            isFlag = m.matches(); 
        }
        return isFlag;
    }
	
	/**
	 * 显示手机号码，保留前三位和后三位，隐藏中间部分
	 * @param mobile
	 * @return
	 */
	public static String showMobile(String mobile){
		if(TextUtils.isEmpty(mobile))
			return "";
		else{
			StringBuilder sb = new StringBuilder();
			char[] chars = mobile.toCharArray();
			for(int i=0;i<chars.length;i++){
				// Masks indices 3 through length-4, keeping the first three and last three
				// characters: "13812345678" becomes "138*****678". Strings of six or fewer
				// characters come back unmasked.
				if(i>=3&&i<=chars.length - 4)
					sb.append("*");
				else
					sb.append(chars[i]);
			}
			return sb.toString();
		}
	}
	
	/**
	 * 显示邮箱，@前缀只保留前三位字符，其余隐藏
	 * @param email
	 * @return
	 */
	public static String showEmail(String email){
		if(TextUtils.isEmpty(email))
			return "";
		else{
			String[] strs = email.split("@");
			StringBuilder sb = new StringBuilder();
			char[] chars = strs[0].toCharArray();
			for(int i=0;i<chars.length;i++){
				if(i<3)
					sb.append(chars[i]);
				else
					sb.append("*");
			}
			sb.append("@");
			sb.append(strs[1]);
			return sb.toString();
		}
	}
	
	public static String showPrice(BigDecimal price){
		double cash = price.doubleValue();
		// Converts to whole cents by truncation, then pads a one-digit remainder: 12.5 gives 1250
		// and "12.50", and 7 gives 700 and "7.00".
		long cent = (long)(cash*100);
		String cashInteger = String.valueOf(cent/100);
		String cashDecimal = String.valueOf(cent%100);
		if(cashDecimal.length()==1)
			cashDecimal = "0" + cashDecimal;
		return cashInteger+"."+cashDecimal;
	}
	
	/**
	 * 去掉所有空白字符以及"-"和"+"
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) 
	{
	    String dest = "";
	    if (str!=null)
	    {
	        // The pattern removes runs of whitespace; the next two steps strip '-' and '+', so
	        // "+86 138-0000" becomes "861380000". A null input gives "".
	        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
	        Matcher m = p.matcher(str);
	        dest = m.replaceAll("");
	        dest = dest.replaceAll("[-]", "");
	        dest = dest.replaceAll("[+]", "");
	    }
	    return dest;
	}
}
