/*
 * Parses formatted-field text into a Float rounded half up to the configured number of decimal
 * places; Long and Double parse results are narrowed to float, and any other result yields 0.
 */
package ru.selvotro.grossbuch.client.gui.wizards.formatters;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

import ru.selvotro.grossbuch.client.envs.EnvEngine;

/**
 * Custom float value formatter.
 */
public class CustomFloatFormatter extends NumberFormatter
{
	/**
	 * Auto gen.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Number of digit after sign "DOT"
	 */
	private int digits = EnvEngine.getInstance().getDigitFormatValue();

	public CustomFloatFormatter()
	{
		super();
	}

	public CustomFloatFormatter(NumberFormat format)
	{
		super(format);

		format.setMaximumFractionDigits(digits);
	}

	@Override
	public Object stringToValue(String text) throws ParseException
	{
		Object obj = super.stringToValue(text);

		Float result = new Float(0);

		if (obj instanceof Long)
		{
			Long longValue = (Long) obj;
			result = new Float(longValue.floatValue());
		}
		else if (obj instanceof Double)
		{
			Double doubleValue = (Double) obj;
			result = new Float(doubleValue.floatValue());
		}

		// new BigDecimal(float) takes the float's exact binary value rather than its decimal text,
		// so with 2 digits 1.005f, stored as 1.00499999523..., rounds to 1.00.
		BigDecimal bd = new BigDecimal(result.floatValue()).setScale(digits, BigDecimal.ROUND_HALF_UP);

		return new Float(bd.floatValue());
	}

}
