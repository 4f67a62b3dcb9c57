package ch.abacus.ulc.client.pi.display.editor.simple;

import ch.abacus.ulc.client.pi.display.editor.PiJFormattedTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

/**
 * Decimal text editor with minimum and maximum limits, optional spin step, and a per-keystroke
 * filter on sign, separator and digit counts.
 */
public class DecimalSingleItemEditor extends BaseSingleItemEditor 
{
	private JFormattedTextField editor;
	
	private String format = "";
	
	private double dMinValue;
	private double dMaxValue;
	private double dSpinValue;
	
	private int decPlaces = 0;
	private int leftOfDecPlaces = 0;
	
	public double getMinValue()
	{
		return dMinValue;
	}
	
	public void setMinValue ( double dMinValue )
	{
		this.dMinValue = dMinValue;
	}	
	
	public void setMaxValue ( double dMaxValue )
	{
		this.dMaxValue = dMaxValue;
	}
	
	public double getMaxValue()
	{
		return dMaxValue;
	}
	
	public double getSpinValue()
	{
		return dSpinValue;
	}

	public void commonInit ( Double dMinValue, 
			                 Double dMaxValue, 
			                 Boolean bNeedsSpin, 
			                 Double dSpinValue,
			                 String sFormat )

	{
		// Derives digit limits from the pattern. For "-###.##": the length is 7 and '.' is at 4,
		// so decPlaces = 2. leftOfDecPlaces = 7 - 2 - 1 = 4, minus 1 for the sign = 3. An empty
		// format throws at charAt.
		int iDecPos = sFormat.indexOf ( '.' );
		if ( iDecPos != -1 )
		{
			decPlaces = sFormat.length() - ( iDecPos  ) - 1;
		}
		
		// One is subtracted for the separator only when there is one, so "####" gives 4.
		leftOfDecPlaces = sFormat.length () - decPlaces - ( iDecPos != -1 ? 1 : 0 );
		if ( sFormat.charAt ( 0 ) == '-' )
		{
			leftOfDecPlaces--;
		}
		
		commonInit ( dMinValue, dMaxValue, bNeedsSpin,dSpinValue );
	}
	
	public void commonInit (	Double dMinValue, 
						 		Double dMaxValue, 
						 		Boolean bNeedsSpin, 
						 		Double dSpinValue )

	{
		// Null bounds or a null step throw on unboxing.
		this.dMinValue = dMinValue;
		this.dMaxValue = dMaxValue;
		setHasUpDown ( bNeedsSpin );
		this.dSpinValue = dSpinValue;;
		
		editor = (JFormattedTextField) getComponentEditor ();
		
		// Each call adds one more key listener to the same field.
		editor.addKeyListener ( new KeyAdapter() 
		{
			 // Consuming the event rejects the key. Returning without consuming lets it through.
			 public void keyTyped ( KeyEvent e ) 
		     {
		     	char keyChar = e.getKeyChar ();

		     	// standard
		     	if ( Character.isISOControl ( keyChar ) ==true )
		     	{
		     		return; // just let it go!
		     	}
		     	
		     	// we cant have more than one negative sign
		     	
         		boolean bNegative = false;
         				        		
		     	if ( keyChar == '-' )
		     	{
		     		// A minus counts as a leading sign only when the selection starts at position
		     		// 0.
		     		if ( editor.getSelectionStart () == 0 )
		     		{
		     			bNegative = true;
		     		} 
		     	}
		     	
		     	if ( bNegative == true )
		     	{
		     		if ( getMinValue() >= 0 )
		     		{
		     			e.consume ();
		     			return;
		     		}
		     	}

		    	String sTextSoFar = editor.getText ();
		    	int iCurrentPos = editor.getCaretPosition ();
		    	int iSelectionBeg = editor.getSelectionStart ();
		    	int iSelectionEnd = editor.getSelectionEnd ();
		    	String sTemp = "";
		    	// The typed character replaces the selected text, so the candidate text is built
		    	// as if the key were already applied.
		    	if ( iSelectionBeg != -1 )
		    	{
		    		sTemp = sTextSoFar.substring ( 0, iSelectionBeg );
		    		if ( iSelectionEnd < sTextSoFar.length() )
		    		{
		    			sTemp = sTemp + sTextSoFar.substring ( iSelectionEnd );
		    		}
		    		
		    		sTextSoFar = sTemp;
		    		iCurrentPos = iSelectionBeg;
		    	}
		    	
		    	String sNewText = "";
		    	if ( iCurrentPos != -1 )
		    	{
		    		sNewText = sTextSoFar.substring ( 0, iCurrentPos );
		    	}
		    	
		    	// With text "12.5", caret at 2 and no selection, typing '3' gives "123.5".
		    	sNewText = sNewText + keyChar + sTextSoFar.substring ( iCurrentPos );

		    	
		     	if ( keyChar == '-' )
		     	{
			    	// Only one minus is allowed, checked against the text with the selection
			    	// removed.
			    	if ( sTextSoFar.indexOf ( '-' ) != -1 ) 
			    	{
	        			e.consume();
	        			return;
			    	}

		     	}
		     	
         		boolean bIsDecSeparator = false;
         		boolean bDigit = false;	
         		
         		// Either '.' or ',' counts as the separator, and only one is allowed.
         		int iPrevDecPos = sTextSoFar.indexOf ( '.' );
        		if ( iPrevDecPos == -1 )
        		{
        			iPrevDecPos = sTextSoFar.indexOf ( ',' );
        		}
        		if ( iPrevDecPos == -1 )
        		{
        			bIsDecSeparator = keyChar == '.' || keyChar == ',';
        		} 
        		else
        		{
        			if ( keyChar == '.' || keyChar == ',' )
        			{
        				e.consume();
        				return;
        			}
        		}
        		

         		int iDecPos = sNewText.indexOf ( '.' );
        		if ( iDecPos == -1 )
        		{
        			iDecPos = sNewText.indexOf ( ',' );
        		} 
        		
        		// parse the resulting text as a number
        		String value = sNewText;
        		// Empty text or a lone minus counts as 0 for the range check.
        		if ( value.trim ().length () == 0 || value.trim ().equals ( "-" ) )
        		{
        			value = "0";
        		} 
        		else
        		{
        			// set the dec point to dot for the parse!!
        			if ( iDecPos != -1 )
        			{
        				// Double.parseDouble accepts only '.', so a comma is swapped before
        				// parsing.
        				value = value.substring ( 0, iDecPos ) + '.' + value.substring( iDecPos+1 );
        			}
        		}
        		
        		double dValue = 0;
        		try 
        		{
        			dValue =  Double.parseDouble ( value );
        		}
        		catch ( NumberFormatException e1 )
        		{
        			// Only a separator that makes the text unparseable is let through, without the
        			// remaining checks. Any other such key is rejected.
        			if ( bIsDecSeparator == false )
        			{
        				e.consume();
        			}
        			return;
        		}
        		
        		// check limit
        		double dMinValue = getMinValue ();
        		double dMaxValue = getMaxValue ();
        		// The maximum applies to the whole resulting value. A positive value below the
        		// minimum may still grow, so the minimum is only checked for negative values.
        		if ( ( dValue < dMinValue && dValue < 0 ) || dValue > dMaxValue )
        		{
        			e.consume(); 
        			return;
        		}
        		
        		// a leading minus sign needs no further checks
        		if ( bNegative == true )
        		{
        			return;
        		}
        		
        		// The sign is removed so it does not count toward the digit limits.
        		if ( sNewText.charAt ( 0 ) == '-' )
        		{
        			sNewText=sNewText.substring ( 1 );
        		} 
        		iDecPos = sNewText.indexOf ( '.' );
        		if ( iDecPos == -1 )
        		{
        			iDecPos = sNewText.indexOf ( ',' );
        		} 
        		
        		// might have a dec point now, or it might get one!
        		if ( iDecPos == -1 && bIsDecSeparator == false )
        		{
        			// we check only digits
            		if ( sNewText.length () <= leftOfDecPlaces )
            		{
              			// Without a separator, digits are allowed while the length stays within
              			// leftOfDecPlaces. With a limit of 3, "123" passes and "1234" does not.
              			bDigit = Character.isDigit ( keyChar );
            		} 
        		}
        		else
        		{
        			// we have a dec point. so we check how many there are. 
        			// note that we did a substring anyway to remove sign
        			int iNewDec = sNewText.length () - iDecPos - 1;
        			// For "12.34", iDecPos is 2, so iNewDec = 5 - 2 - 1 = 2 and iNewLeftOfDec = 2.
        			int iNewLeftOfDec = sNewText.length () - iNewDec - 1;
        			
        			if ( iNewDec <= decPlaces && 
        					iNewLeftOfDec <= leftOfDecPlaces )
        			{
        				bDigit = Character.isDigit ( keyChar ); 
        			}
        		}
        		
        		// A first separator is always accepted here. Digits pass only within the limits,
        		// and any other key is consumed.
        		if ( bDigit == false && bIsDecSeparator == false )
        		{
        			e.consume(); 
        		}
		     }  
		} );    	
		
	}
	
	public DecimalSingleItemEditor ( Integer iMinValue, 
						          	 Integer iMaxValue, 
						          	 Boolean bNeedsSpin, 
						 		     Integer iSpinValue )
	{
		super ( new PiJFormattedTextField () );
		
		this.dMinValue = iMinValue.intValue ();
		this.dMaxValue = iMaxValue.intValue ();
		// No format, so only the limits bound the integer digits.
		leftOfDecPlaces = Integer.MAX_VALUE;
		dSpinValue = iSpinValue.intValue ();
		
		commonInit ( Double.valueOf ( dMinValue ), 
				 	 Double.valueOf ( dMaxValue ), 
				 	 bNeedsSpin, 
				 	 Double.valueOf ( dSpinValue ) );
	}	

	public DecimalSingleItemEditor ( Integer iMinValue, 
						          	 Integer iMaxValue, 
						          	 Boolean bNeedsSpin, 
						 		     Integer iSpinValue,
						 		     String  sFormat
						 		     )
	{
		super ( new PiJFormattedTextField ( new DecimalFormat ( sFormat ) ) );
		
		dMinValue = iMinValue.intValue ();
		dMaxValue = iMaxValue.intValue ();
		dSpinValue = iSpinValue.intValue ();
		format = sFormat;
		
		commonInit ( Double.valueOf ( dMinValue ), 
			 		 Double.valueOf ( dMaxValue ), 
			 		 bNeedsSpin, 
			 		 Double.valueOf ( dSpinValue ),
			 		 format );	
	}


	public DecimalSingleItemEditor ( Double dMinValue, 
									 Double dMaxValue, 
						 			 Boolean bNeedsSpin, 
						 			 Double dSpinValue,
						 			 String  sFormat
						 		     )
	{
		super ( new PiJFormattedTextField ( new DecimalFormat ( sFormat ) ) );
		
		format = sFormat;
		
		commonInit ( dMinValue, 
				 	 dMaxValue, 
				 	 bNeedsSpin, 
				 	 dSpinValue, 
				 	 format );	
	}
	
	public JTextField getEditor ()
	{
		return ( JTextField ) editor;
	}
	
	public void setValue(Object value) 
	{
		// Null is shown as an empty field.
		editor.setText((value == null) ? "" : value.toString());
	}

	public Object getValue() 
	{
		return editor.getText ();
	}

	
	protected void initialize ( JComponent editor )
	{
		super.initialize ( editor );
	}


	public Object getCellEditorValue() 
	{
		JFormattedTextField editor = ( JFormattedTextField ) getComponentEditor ();

		// Returns the raw text, not a parsed number.
		return editor.getText ();
	}
	
	protected void spinUp()
	 {
		 super.spinUp(); 
		 // Empty text counts as 0. The result is clamped to the maximum, and unparseable text
		 // resets to 0. With 9.5, step 1 and max 10 the result is "10.0". Double.toString always
		 // writes '.'.
		 String value = getValue ().toString ();
		 if ( value.trim ().length () == 0 )
		 {
			 value = "0";
		 }
		 double dValue = 0;
		 try
		 {
			 dValue =  Double.parseDouble ( value.replace ( ',', '.' ) );
			 dValue += dSpinValue;
			 if ( dValue > dMaxValue )
			 {
				 dValue = dMaxValue;
			 }
		 }
		 catch ( NumberFormatException e1 )
		 {
			 dValue = 0;
		 }
		 value = Double.toString ( dValue );
		 setValue ( value );
			
		 modify ();
		 // A spin is committed at once, without a separate edit.
		 updateServer (); // we save!		
	 }

	 protected void spinDown()
	 {
		 super.spinDown();
		 // Mirrors spinUp, clamping to the minimum instead.
		 String value = getValue ().toString ();
		 if ( value.trim ().length () == 0 )
		 {
			 value = "0";
		 }
		 double dValue = 0;
		 try
		 {
			 dValue =  Double.parseDouble ( value.replace ( ',', '.' ) );
			 dValue -= dSpinValue;
			 if ( dValue < dMinValue )
			 {
				 dValue = dMinValue;
			 }
		 }
		 catch ( NumberFormatException e1 )
		 {
			 dValue = 0;
		 }
		 value = Double.toString ( dValue );
		 setValue ( value );
				
		 modify ();
		 updateServer (); // we save!		
	 }
	 
		// we have to override this thru, since our value is formatted as decimal with locale decseparator.
		public void recordEdit ()
		{
			// Starts at NaN, so if every parse fails the range check below fails and nothing is recorded.
			Double dTest = Double.valueOf ( Double.NaN );
			Object obj = getCellEditorValue ();
			String valueToConvert = obj.toString ();
			
			try
			{
				dTest = Double.valueOf ( valueToConvert );					
			}
			catch ( NumberFormatException e1 )
			{
				// first attempt
				// this is the local decimal and we check
				char clientDecimal = new DecimalFormatSymbols().getDecimalSeparator();
				// Double.valueOf accepts only '.'. In a ',' locale, "1,5" fails twice and then
				// becomes "1.5" in the third attempt.
				valueToConvert = valueToConvert.replace ( '.', clientDecimal );
				try 
				{
					dTest = Double.valueOf ( valueToConvert );
				} 
				catch (Exception e2) 
				{
					// second attempt
					valueToConvert = valueToConvert.replace ( ',', clientDecimal );
					try 
					{
						dTest = Double.valueOf ( valueToConvert );
					} 
					catch (Exception e3) 
					{
						if ( clientDecimal != '.' )
						{
							// third attempt
							valueToConvert = valueToConvert.replace ( clientDecimal, '.' );
							try
							{
								dTest = Double.valueOf ( valueToConvert );
							}
							catch ( Exception e4 ) 
							{
								e4.printStackTrace ();
							}
						}
					}
				}
			}
			
			// A value outside the limits, or text that does not parse, is not recorded and the edit stays open.
			if ( dTest >= dMinValue && dTest <= dMaxValue )
			{
				super.recordEdit ();
			}  
		}	

}
