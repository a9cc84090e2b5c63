/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), a picker library
 * that no registry serves: a dialog of wheels (year, month, day, hour, minute, second, as the
 * builder's type chose) starting at the builder's date; confirm hands the picked time, kept within
 * the builder's range, to OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

	private final NumberPicker[] wheels = new NumberPicker[6];
	private final Calendar current = Calendar.getInstance();

	public TimePickerView(PickerOptions options) {
		super(options);
		if (options.date != null) {
			current.setTimeInMillis(options.date.getTimeInMillis());
		}
		clampToRange(current);
	}

	@Override
	protected void addWheels(LinearLayout row) {
		for (int i = 0; i < FIELDS.length; i++) {
			if (!options.type[i]) {
				continue;
			}
			final int field = FIELDS[i];
			NumberPicker wheel = addWheel(row, options.labels[i]);
			wheels[i] = wheel;
			if (field == Calendar.YEAR) {
				// With no range, the library's year wheel runs from 1900 to 2100, not the current
				// year plus or minus 100. Here only the year wheel obeys the start and end dates,
				// and earlier or later months and days are pulled back into range on confirm; the
				// library narrows those wheels too.
				int min = options.startDate != null ? options.startDate.get(Calendar.YEAR) : current.get(Calendar.YEAR) - 100;
				int max = options.endDate != null ? options.endDate.get(Calendar.YEAR) : current.get(Calendar.YEAR) + 100;
				wheel.setMinValue(min);
				wheel.setMaxValue(max);
			} else if (field == Calendar.MONTH) {
				wheel.setMinValue(1);
				wheel.setMaxValue(12);
			} else if (field == Calendar.DAY_OF_MONTH) {
				wheel.setMinValue(1);
				wheel.setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH));
			} else {
				wheel.setMinValue(0);
				wheel.setMaxValue(field == Calendar.HOUR_OF_DAY ? 23 : 59);
			}
			wheel.setValue(field == Calendar.MONTH ? current.get(field) + 1 : current.get(field));
			wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					set(field, newVal);
				}
			});
		}
	}

	private void set(int field, int value) {
		if (field == Calendar.YEAR || field == Calendar.MONTH) {
			// keep the day within the new month
			int day = current.get(Calendar.DAY_OF_MONTH);
			current.set(Calendar.DAY_OF_MONTH, 1);
			current.set(field, field == Calendar.MONTH ? value - 1 : value);
			int maxDay = current.getActualMaximum(Calendar.DAY_OF_MONTH);
			current.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
			NumberPicker dayWheel = wheels[2];
			if (dayWheel != null) {
				dayWheel.setMaxValue(maxDay);
				dayWheel.setValue(current.get(Calendar.DAY_OF_MONTH));
			}
		} else {
			current.set(field, value);
		}
	}

	private void clampToRange(Calendar c) {
		if (options.startDate != null && c.before(options.startDate)) {
			c.setTimeInMillis(options.startDate.getTimeInMillis());
		}
		if (options.endDate != null && c.after(options.endDate)) {
			c.setTimeInMillis(options.endDate.getTimeInMillis());
		}
	}

	@Override
	protected void onSubmit(View v) {
		Calendar picked = (Calendar) current.clone();
		// a wheel not shown counts as zero below the shown ones (e.g. seconds)
		for (int i = 3; i < FIELDS.length; i++) {
			if (!options.type[i]) {
				picked.set(FIELDS[i], 0);
			}
		}
		picked.set(Calendar.MILLISECOND, 0);
		clampToRange(picked);
		if (options.timeSelectListener != null) {
			options.timeSelectListener.onTimeSelect(picked.getTime(), v);
		}
	}
}
