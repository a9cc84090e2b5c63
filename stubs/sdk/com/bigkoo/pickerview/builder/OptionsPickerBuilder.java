/*
 * Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder), a picker
 * library that no registry serves: collects the settings this project sets and builds the
 * OptionsPickerView that calls the listener with the picked position.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
	private final PickerOptions options;

	public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
		options = new PickerOptions(context);
		options.optionsSelectListener = listener;
	}

	public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
		options.optionsSelectChangeListener = listener;
		return this;
	}

	public OptionsPickerBuilder setSubmitText(String text) {
		options.textSubmit = text;
		return this;
	}

	public OptionsPickerBuilder setCancelText(String text) {
		options.textCancel = text;
		return this;
	}

	public OptionsPickerBuilder setTitleText(String text) {
		options.textTitle = text;
		return this;
	}

	/** size of the confirm and cancel texts */
	public OptionsPickerBuilder setSubCalSize(int size) {
		options.textSizeSubmitCancel = size;
		return this;
	}

	public OptionsPickerBuilder setTitleSize(int size) {
		options.textSizeTitle = size;
		return this;
	}

	public OptionsPickerBuilder setContentTextSize(int size) {
		options.textSizeContent = size;
		return this;
	}

	public OptionsPickerBuilder setTitleColor(int color) {
		options.textColorTitle = color;
		return this;
	}

	public OptionsPickerBuilder setSubmitColor(int color) {
		options.textColorSubmit = color;
		return this;
	}

	public OptionsPickerBuilder setCancelColor(int color) {
		options.textColorCancel = color;
		return this;
	}

	public OptionsPickerBuilder setTitleBgColor(int color) {
		options.bgColorTitle = color;
		return this;
	}

	public OptionsPickerBuilder setBgColor(int color) {
		options.bgColorWheel = color;
		return this;
	}

	public OptionsPickerBuilder isCenterLabel(boolean isCenterLabel) {
		options.isCenterLabel = isCenterLabel;
		return this;
	}

	/**
	 * cyclic2 and cyclic3 are ignored in this stub, which keeps only the first wheel's setting;
	 * Android-PickerView keeps all three.
	 */
	public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		options.cyclic1 = cyclic1;
		return this;
	}

	public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
		options.cancelable = cancelable;
		return this;
	}

	public OptionsPickerBuilder isDialog(boolean isDialog) {
		options.isDialog = isDialog;
		return this;
	}

	/** the position first selected */
	public OptionsPickerBuilder setSelectOptions(int option1) {
		options.option1 = option1;
		return this;
	}

	public <T> OptionsPickerView<T> build() {
		return new OptionsPickerView<T>(options);
	}
}
