/*
 * Part of the Android-PickerView stand-in (com.bigkoo.pickerview): what the builders collect and
 * the picker views read.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
	public final Context context;

	public OnTimeSelectListener timeSelectListener;
	public OnOptionsSelectListener optionsSelectListener;
	public OnOptionsSelectChangeListener optionsSelectChangeListener;

	/** year, month, day, hour, minute, second: which wheels show */
	public boolean[] type = new boolean[] { true, true, true, true, true, true };
	public String[] labels = new String[] { "", "", "", "", "", "" };
	public Calendar date;
	public Calendar startDate;
	public Calendar endDate;

	/**
	 * Only the first level's start position and cyclic flag are kept here; Android-PickerView
	 * keeps three of each.
	 */
	public int option1;
	public boolean cyclic1;

	public String textSubmit = "确定";
	public String textCancel = "取消";
	public String textTitle = "";
	/** sizes in sp */
	public int textSizeSubmitCancel = 17;
	public int textSizeTitle = 18;
	public int textSizeContent = 18;
	public int textColorTitle = Color.BLACK;
	public int textColorSubmit = Color.BLUE;
	public int textColorCancel = Color.BLUE;
	public int bgColorTitle = Color.WHITE;
	public int bgColorWheel = Color.WHITE;
	public boolean isCenterLabel = true;
	public boolean cancelable = true;
	public boolean isDialog;

	public PickerOptions(Context context) {
		this.context = context;
	}
}
