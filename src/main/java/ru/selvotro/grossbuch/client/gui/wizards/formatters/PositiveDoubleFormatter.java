/*
 * Parses formatted-field text into a non-negative Double. Long and Double parse results become
 * Double and any other result becomes 0.0; a negative value then has its sign flipped, and the
 * magnitude is rounded half up to the configured number of decimal places.
 */
package ru.selvotro.grossbuch.client.gui.wizards.formatters;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

import ru.selvotro.grossbuch.client.envs.EnvEngine;

/**
 * Double value formatter that turns negative values positive.
 */
public class PositiveDoubleFormatter extends NumberFormatter
{
	/**
	 * Auto gen.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Number of digit after sign "DOT"
	 */
	private int digits = EnvEngine.getInstance().getDigitFormatValue();

	public PositiveDoubleFormatter()
	{
		super();
	}
	
	public PositiveDoubleFormatter(NumberFormat format)
	{
		super(format);
		
		format.setMaximumFractionDigits(digits);
	}

	@Override
	public Object stringToValue(String text) throws ParseException
	{
		Object obj = super.stringToValue(text);
		
		Double result = new Double(0);

		if(obj instanceof Long)
		{
			Long longValue = (Long)obj; 
			result = new Double(longValue.doubleValue());
		}
		else if(obj instanceof Double)
		{
			Double doubleValue = (Double)obj; 
			result = doubleValue;
		}
		
		// Flipping the sign before rounding makes negatives round like their magnitude: with 2
		// digits, "-3.456" becomes 3.456 and then 3.46.
		if(result < 0)
			result = new Double(0.0 - result.doubleValue());
		
		BigDecimal bd = BigDecimal.valueOf(result.doubleValue()).setScale(digits,BigDecimal.ROUND_HALF_UP);
		
		return new  Double(bd.doubleValue());
	}
	
}
