/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), a picker
 * library that no registry serves: a dialog with a wheel of the items given to setPicker (an
 * IPickerViewData shows its getPickerViewText()); confirm hands the picked position to
 * OnOptionsSelectListener. This project passes one level only; the wheel shows the first level.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
	private List<T> options1Items;
	private int selected;

	public OptionsPickerView(PickerOptions options) {
		super(options);
		selected = options.option1;
	}

	public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
		this.options1Items = options1Items;
	}

	@Override
	protected void addWheels(LinearLayout row) {
		NumberPicker wheel = addWheel(row, null);
		int n = options1Items == null ? 0 : options1Items.size();
		if (n == 0) {
			return;
		}
		String[] texts = new String[n];
		for (int i = 0; i < n; i++) {
			T item = options1Items.get(i);
			texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
		}
		selected = Math.max(0, Math.min(selected, n - 1));
		wheel.setMinValue(0);
		wheel.setMaxValue(n - 1);
		wheel.setDisplayedValues(texts);
		wheel.setWrapSelectorWheel(options.cyclic1);
		wheel.setValue(selected);
		wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				selected = newVal;
				if (options.optionsSelectChangeListener != null) {
					options.optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
				}
			}
		});
	}

	@Override
	protected void onSubmit(View v) {
		if (options1Items == null || options1Items.isEmpty()) {
			return;
		}
		if (options.optionsSelectListener != null) {
			options.optionsSelectListener.onOptionsSelect(selected, 0, 0, v);
		}
	}
}
