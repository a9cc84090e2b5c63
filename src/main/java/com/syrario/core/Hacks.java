/*
 * Detects particular devices by a prefix of Build.MODEL or Build.DEVICE and maps those checks to
 * behaviour: an in-call audio hack flag, the audio stream type and flip handling. For the
 * SCH-W899, whether the flip is open is read from a sysfs switch file on each call. A failed read
 * counts as open, so the check never blocks a device it cannot read.
 */
package com.syrario.core;

import android.media.AudioManager;
import android.os.Build;

import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 针对特定机型的兼容处理
 * */

public final class Hacks {

    /** Avoid public constructor. */
    private Hacks() {
    }

    /**
     * 返回设备信息的多行摘要。
     */
    public static String dumpDeviceInformation() {
        // The result ends with the SDK value and has no trailing newline.
        final StringBuilder builder = new StringBuilder();
        
        builder.append(" ==== Phone information dump ====").append('\n');
        builder.append("DEVICE=").append(Build.DEVICE).append('\n');
        builder.append("MODEL=").append(Build.MODEL).append('\n');
        builder.append("SDK=").append(Build.VERSION.SDK);
        
        return builder.toString();
    }

    public static boolean needModeInCallAudioHack() {
    	// True on W700 and SCH-W899 devices.
    	return isW700()||isSCH_W899();
    }
    
    public static boolean isFlipMobile() {
    	return isSCH_W899();
    }
    
    public static boolean isCorpWithReturnData() {
    	return isME722();
    }
    
    public static boolean isFlipMobileOpened(){
    	// Devices other than the SCH-W899 are always reported as open.
    	if(isSCH_W899())
    		return isSCH_W899_FlipMobileOpened();
    	else
    		return true;
   }
    
    /**
     * 读取翻盖状态，状态值为"1"时视为合盖，读取失败时视为开盖。
     * @return true,已开盖 false,被合盖,无法进入应用
     */
    public static boolean isSCH_W899_FlipMobileOpened(){
    	FileInputStream fis = null;
    	try{
			fis = new FileInputStream("/sys/devices/virtual/switch/flip/state");
			// Only the first byte is read. "1" means closed, and any other value or any exception,
			// such as a missing file, falls through to open.
			byte[] buf=new byte[1]; 
			fis.read(buf);
		
			String value=new String(buf);
			if(StringUtils.isNotEmpty(value)){
				if(value.substring(0, 1).equalsIgnoreCase("1")){
					return false;
				}
			}
		}
		catch(Exception e){
			LogUtil.e("isSCH_W899_FlipMobileOpened "+e.getMessage());
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					LogUtil.e("isSCH_W899_FlipMobileOpened "+e.getMessage());
				}
			}
		}
		
		return true;
    }
    
    
   
    
    public static int getStreamType(){
    	if(isSCH_W899())
    	 return AudioManager.STREAM_MUSIC;
    	else
    	 return AudioManager.STREAM_VOICE_CALL;
    }
    
    
    public final static boolean isW700() {
    	// Matching is a case-sensitive prefix test on either the model or the device name, so a
    	// name such as "W700x" also matches.
    	return Build.MODEL.startsWith("W700")||Build.DEVICE.startsWith("W700");
    }
    
    public final static boolean isSCH_W899() {
    	return Build.MODEL.startsWith("SCH-W899")||Build.DEVICE.startsWith("SCH-W899");
    }
    
    public final static boolean isGT_N7000() {
    	return Build.MODEL.startsWith("GT-N7000")||Build.DEVICE.startsWith("GT-N7000");
    }

    public final static boolean isME722() {
    	return Build.MODEL.startsWith("ME722")||Build.DEVICE.startsWith("ME722");
    }
    

    
}
