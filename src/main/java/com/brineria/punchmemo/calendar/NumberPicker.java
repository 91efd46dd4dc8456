package com.brineria.punchmemo.calendar;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.punchmemo.R;

/**
 * A value picker with increment and decrement buttons and an editable field between them.
 * Stepping past either end wraps around to the other one; a long press keeps stepping until the
 * button is released.
 */
public class NumberPicker extends LinearLayout
{
	static final char[] DIGIT_CHARACTERS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	final Handler host;
	final Runnable repeatRunnable;
	final EditText editText;
	final InputFilter digitsFilter;

	String[] displayedValues;
	int minValue;
	int maxValue;
	int value;
	long repeatDelay = 300;
	boolean incrementing;
	boolean decrementing;

	private OnValueChangedListener listener;
	private NumberFormatter formatter;

	public NumberPicker(Context context)
	{
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.number_picker, this, true);

		host = new Handler();
		repeatRunnable = new NumberPickerRepeatRunnable(this);
		digitsFilter = new NumberPickerKeyListener(this);

		View.OnClickListener clickListener = new NumberPickerClickListener(this);
		View.OnLongClickListener longClickListener = new NumberPickerLongClickListener(this);
		View.OnTouchListener touchListener = new NumberPickerTouchListener(this);

		View incrementButton = findViewById(R.id.increment);
		incrementButton.setOnClickListener(clickListener);
		incrementButton.setOnLongClickListener(longClickListener);
		incrementButton.setOnTouchListener(touchListener);

		View decrementButton = findViewById(R.id.decrement);
		decrementButton.setOnClickListener(clickListener);
		decrementButton.setOnLongClickListener(longClickListener);
		decrementButton.setOnTouchListener(touchListener);

		editText = (EditText) findViewById(R.id.numberpicker_input);
		editText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
		editText.setFilters(new InputFilter[] { new NumberPickerInputFilter(this) });
		editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setOnValueChangedListener(OnValueChangedListener listener)
	{
		this.listener = listener;
	}

	public void setFormatter(NumberFormatter formatter)
	{
		this.formatter = formatter;
	}

	/**
	 * Sets the range and the labels shown for it (null shows the numbers). The value is kept when
	 * it lies in the new range, else it moves to the nearer end.
	 */
	public void setRange(int min, int max, String[] displayedValues)
	{
		this.displayedValues = displayedValues;
		minValue = min;
		maxValue = max;
		if (value < min)
		{
			value = min;
		} else if (value > max)
		{
			value = max;
		}
		editText.setRawInputType(displayedValues == null ? InputType.TYPE_CLASS_NUMBER
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		updateView();
	}

	public void setDisplayedValues(String[] displayedValues)
	{
		setRange(minValue, maxValue, displayedValues);
	}

	/**
	 * Shows a value without telling the listener, for the owner's own updates.
	 */
	public void setCurrent(int current)
	{
		value = current;
		updateView();
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * A step taken by the user: wraps around at either end and tells the listener.
	 */
	void setValue(int newValue)
	{
		if (newValue > maxValue)
		{
			newValue = minValue;
		} else if (newValue < minValue)
		{
			newValue = maxValue;
		}
		value = newValue;
		notifyChange();
		updateView();
	}

	private void notifyChange()
	{
		if (listener != null)
		{
			listener.onValueChanged(value);
		}
	}

	private void updateView()
	{
		if (displayedValues == null)
		{
			editText.setText(formatter != null ? formatter.format(value) : String.valueOf(value));
		} else
		{
			editText.setText(displayedValues[value - minValue]);
		}
		editText.setSelection(editText.getText().length());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		findViewById(R.id.increment).setEnabled(enabled);
		findViewById(R.id.decrement).setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	/**
	 * Takes the typed text as the value when it names one in range; the field is then redrawn.
	 */
	static void validateInputTextView(NumberPicker picker, View v)
	{
		String str = String.valueOf(((TextView) v).getText());
		if (!"".equals(str))
		{
			int val = parseInputToValue(picker, str);
			if (val >= picker.minValue && val <= picker.maxValue && picker.value != val)
			{
				picker.value = val;
				picker.notifyChange();
			}
		}
		picker.updateView();
	}

	/**
	 * The value a typed text stands for: the first label it begins, else its number; the lowest
	 * value when it is neither.
	 */
	static int parseInputToValue(NumberPicker picker, String str)
	{
		if (picker.displayedValues != null)
		{
			str = str.toLowerCase();
			for (int i = 0; i < picker.displayedValues.length; i++)
			{
				if (picker.displayedValues[i].toLowerCase().startsWith(str))
				{
					return picker.minValue + i;
				}
			}
		}
		try
		{
			return Integer.parseInt(str);
		} catch (NumberFormatException e)
		{
			return picker.minValue;
		}
	}

	static void incrementValue(NumberPicker picker)
	{
		picker.incrementing = true;
	}

	static void decrementValue(NumberPicker picker)
	{
		picker.decrementing = true;
	}
}
