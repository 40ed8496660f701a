/*
 * Decides whether to show a cross-promotion ad by reading the dev_ctrl online parameter from the
 * Umeng game agent. It stores in a static field the first listed package that is not installed.
 * Each isAdOn call clears that field first, and adClicked opens a store page only for the package
 * it holds, so isAdOn must run before adClicked. The page opens in the Play Store app when that
 * app is installed, and through a web address otherwise.
 */
package com.norlerio.snowUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class DevAd {

	private static String devPackage = null;
	

	public static boolean isAdOn(Context context) {

		// Cleared here so a false result also leaves adClicked with nothing to open.
		devPackage = null;
        String value = UMGameAgent.getConfigParams(context, "dev_ctrl");
        Map<String, String> configMap = new HashMap<String, String>();
        if (value != null && !"".equals(value.trim())) {
            value = value.trim();
            // Parses brace-wrapped key=value pairs, e.g. {exe=on}{dev=a.b,c.d} yields exe → on and
            // dev → a.b,c.d; text outside braces is skipped and a later duplicate key overwrites
            // an earlier one.
            while (true) {
                int st = value.indexOf('{');
                if (st < 0) {
                    break;
                }

                // ed is the first closing brace in what remains, and the loop ends once no opening
                // or closing brace is left.
                int ed = value.indexOf('}');
                if (ed > 0) {
                    String cmd = value.substring(st+1, ed);
                    // The '=' must come after index 0, so {=x} is ignored; the value is everything
                    // after the first '='.
                    if (!TextUtils.isEmpty(cmd) && cmd.indexOf("=") > 0) {
                        int dt = cmd.indexOf("=");
                        configMap.put(cmd.substring(0, dt).trim(), cmd.substring(dt+1).trim());
                    }
                    // Dropping everything through the closing brace moves on to the next pair.
                    value = value.substring(ed+1);
                } else {
                    break;
                }
            }
        }

        if (configMap.size() > 0 && !TextUtils.isEmpty(configMap.get("exe")) && !TextUtils.isEmpty(configMap.get("dev"))) {
            String exeStatus = configMap.get("exe");
            // The exe value enables the ad when it is true or on in any letter case, or a positive
            // integer such as 1; 0, off or other text leave it disabled.
            if (exeStatus.equalsIgnoreCase("true") || exeStatus.equalsIgnoreCase("on") || (isInteger(exeStatus) && Integer.parseInt(exeStatus) > 0)) {
                String[] devs = configMap.get("dev").split(",");
                for (String str : devs) {
                    try {
                        // getPackageInfo throws for a package that is not installed, and installed
                        // packages are passed over.
                        context.getPackageManager().getPackageInfo(str, 0);
                    } catch (Exception e) {
                    	// first package that is not installed gets advertised
                    	devPackage = str;
                        break;
                    }
                }
                // If every listed package is installed, devPackage stays null and false is
                // returned.
                if (!TextUtils.isEmpty(devPackage)) {
                    return true;
                }
            }
        }
        return false;
	}
	

	@TargetApi(3)
	public static void adClicked(Context context) {
		
		// Does nothing unless the last isAdOn call found a package.
		if(!TextUtils.isEmpty(devPackage)) {
			try {
                if (isGooglePlayEnable(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + devPackage));
                    // Setting the Play Store launch component sends the market URI to that app and
                    // to no other handler.
                    intent.setComponent(context.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + devPackage));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
            	 // Any failure in opening the page is only printed, and the click does nothing.
            	 e.printStackTrace();
            }
			
		}
	}
	
    /**
     * Returns true only when parseInt accepts the string, so a value outside the int range, such
     * as 99999999999, is not an integer here.
     */
    private static boolean isInteger(String value) {
        boolean ret = false;
        try {
            Integer.parseInt(value);
            ret = true;
        } catch (NumberFormatException e) {
        }
        return ret;
    }
	
    /**
     * Play Store counts as present when its package info can be read; a failed lookup is printed
     * and counted as absent.
     */
    private static boolean isGooglePlayEnable(Context context) {
        boolean ret = false;
        PackageInfo info = null;
        try {
              info = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            ret = true;
        }
        return ret;
    }
}
