/*
 * Stand-in for Android-PickerView's TimePickerBuilder (com.bigkoo.pickerview.builder), a picker
 * library that no registry serves: collects the settings this project sets and builds the
 * TimePickerView that calls the listener with the picked time.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
	private final PickerOptions options;

	public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
		options = new PickerOptions(context);
		options.timeSelectListener = listener;
	}

	/** year, month, day, hour, minute, second: which wheels show */
	public TimePickerBuilder setType(boolean[] type) {
		options.type = type;
		return this;
	}

	public TimePickerBuilder setCancelText(String text) {
		options.textCancel = text;
		return this;
	}

	public TimePickerBuilder setSubmitText(String text) {
		options.textSubmit = text;
		return this;
	}

	public TimePickerBuilder setTitleText(String text) {
		options.textTitle = text;
		return this;
	}

	public TimePickerBuilder setTitleSize(int size) {
		options.textSizeTitle = size;
		return this;
	}

	public TimePickerBuilder setContentTextSize(int size) {
		options.textSizeContent = size;
		return this;
	}

	public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
		options.cancelable = cancelable;
		return this;
	}

	public TimePickerBuilder setTitleColor(int color) {
		options.textColorTitle = color;
		return this;
	}

	public TimePickerBuilder setSubmitColor(int color) {
		options.textColorSubmit = color;
		return this;
	}

	public TimePickerBuilder setCancelColor(int color) {
		options.textColorCancel = color;
		return this;
	}

	public TimePickerBuilder setTitleBgColor(int color) {
		options.bgColorTitle = color;
		return this;
	}

	public TimePickerBuilder setBgColor(int color) {
		options.bgColorWheel = color;
		return this;
	}

	/**
	 * This stub stores clones of the given Calendars, here and in setRangDate, so changing them
	 * after this call does not reach the picker. Android-PickerView keeps the caller's Calendar
	 * objects.
	 */
	public TimePickerBuilder setDate(Calendar date) {
		options.date = date == null ? null : (Calendar) date.clone();
		return this;
	}

	public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
		options.startDate = startDate == null ? null : (Calendar) startDate.clone();
		options.endDate = endDate == null ? null : (Calendar) endDate.clone();
		return this;
	}

	public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
		options.labels = new String[] { year, month, day, hours, mins, seconds };
		return this;
	}

	public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
		options.isCenterLabel = isCenterLabel;
		return this;
	}

	public TimePickerBuilder isDialog(boolean isDialog) {
		options.isDialog = isDialog;
		return this;
	}

	public TimePickerView build() {
		return new TimePickerView(options);
	}
}
