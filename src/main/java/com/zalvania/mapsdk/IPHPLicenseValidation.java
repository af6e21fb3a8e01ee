package com.zalvania.mapsdk;

import android.annotation.SuppressLint;

import com.zalvania.mapsdk.swig.IPMapSDKJNI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * Util class to validate auth codes
 */
class IPHPLicenseValidation{
	 /**
	 * verify validity of auth code with authCode and package name
	  * 
	 * @param packageName - first parameter: package name
	 * @param authCode - second parameter: auth code
	 * @param dtReeServerAuthServiceUrl - third parameter passed to the native check
	 * @return true - valid auth code; false - invalid auth code or a null parameter
	 */
	static boolean checkValidity(String packageName, String authCode, String dtReeServerAuthServiceUrl) {
		// A null argument fails the check without reaching the native call.
		if (packageName == null || authCode == null || dtReeServerAuthServiceUrl == null) {
			return false;
		}
				
		return IPMapSDKJNI.checkValidity(packageName, authCode, dtReeServerAuthServiceUrl);
	}
	
	/**
	 * evaluate the expiration date of auth code with authCode and package name
	  * 
	 * @param packageName - first parameter: package name
	 * @param authCode - second parameter: auth code
	 * @param dtReeServerAuthServiceUrl - third parameter passed to the native lookup
	 * @return Date - expiration date, or null if unavailable or unparsable
	 */
	@SuppressLint("SimpleDateFormat")
	static Date evaluateLicense(String packageName, String authCode, String dtReeServerAuthServiceUrl) {
		Date expiredDate = null;
		// A fresh formatter is made per call, since SimpleDateFormat is not thread safe. The
		// native result is read as year, month and day digits.
		DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		String result = IPMapSDKJNI.getExpiredDate(packageName, authCode, dtReeServerAuthServiceUrl);
		// A null or empty native result returns null, as does a string that fails to parse.
		if (result != null && result.length() != 0) {
			try {
				expiredDate = sdf.parse(result);
			} catch (ParseException e) {
				return null;
			}
		}
		
		return expiredDate;
	}
}
