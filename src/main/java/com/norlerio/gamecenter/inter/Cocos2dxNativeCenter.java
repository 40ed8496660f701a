/*
 * Bridges a Cocos2d-x game to Android screens. Init stores the app key and base URL in Common's
 * static fields, which AppsMoreGame later reads to build its list address, so Init must run first.
 * openUrl and AppsMoreGame both open WebActivity on the Cocos2dx context, passing the address as
 * the webUrl extra. The native methods are implemented in native code and each takes a JSON result
 * string.
 */
package com.norlerio.gamecenter.inter;

import android.app.Activity;
import android.content.Intent;

import com.norlerio.utilities.Common;
import com.norlerio.utilities.WebActivity;

import java.util.Locale;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Cocos2dxNativeCenter {
	
	static private Timer timer = new Timer();
	
	static public void Init(String app_key, String basic_url){
		System.out.println("Init" + app_key + "============" + basic_url);
		Common.APP_KEY = app_key;
		Common.BASIC_URL = basic_url;
	}
	
	static public void openUrl(String url){
		// Nothing opens without a context; the cast below assumes that context is an Activity,
		// which gets request code 1 back in its result callback.
		if(Cocos2dxActivity.getContext() != null){
			Intent intent = new Intent(Cocos2dxActivity.getContext(),WebActivity.class);
		    intent.putExtra("webUrl", url);
			((Activity) Cocos2dxActivity.getContext()).startActivityForResult(intent, 1);
		}
	}
	
	static public void AppsMoreGame(){
		
		// Language and country are joined with an underscore, e.g. en and US give en_US.
		String lang = Locale.getDefault().getLanguage() + "_" +
			    	  Locale.getDefault().getCountry();
		// BASIC_URL is joined before formatting, so any % inside it is read as a format specifier;
		// key k1 gives BASIC_URL/api-k1/shared.get_list?lang=en_US&device=android.
		String url = String.format(Common.BASIC_URL + "/api-%s/shared.get_list?lang=%s&device=%s", Common.APP_KEY, lang, "android");
		Intent intent = new Intent(Cocos2dxActivity.getContext(),WebActivity.class);
	    intent.putExtra("webUrl", url);
	    Cocos2dxActivity.getContext().startActivity(intent);
	    
	}
	
	
	static public native void AdLoadReceived(String result_json);
	static public native void UserActiveReceived(String result_json);
	static public native void UserSetUserNameReceived(String result_json);
	static public native void UploadScoreReceived(String result_json);
	static public native void RankGetListReceived(String result_json);
}
