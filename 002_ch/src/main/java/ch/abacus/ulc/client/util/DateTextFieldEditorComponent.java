/*
 * Swing text-field editor for date, time and date-time values that keeps its content as text and
 * converts to and from Date on demand. The constructor installs a String-valued formatter, picks a
 * document filter from the data type, then clears the value and sets up key handling. Arrow keys
 * change the date part under the caret, and Page keys shift the whole date; each such change
 * flushes dirty data and sends a permanent value change to the owner. For date-time types, Tab and
 * Enter move the caret between the date and time halves before leaving the field. Losing focus
 * corrects the typed text, and getServerValue wraps the text as an AbaULCObject tagged as time,
 * date-time or date.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.BadDateException;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.serialization.AbaULCObjectType;

import java.awt.AWTKeyStroke;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

public class DateTextFieldEditorComponent extends AbstractTextFieldEditorComponent
{
	/**
	 * The formatter and filter are installed before init runs, so the initial null value and the
	 * key bindings act on a fully configured field.
	 */
	public DateTextFieldEditorComponent(final UIAEntry entry, final UIADateDataType dataType)
	{
		super(entry, dataType);
		initFormatter();
		setDocumentFilter(getEditorDocumentFilter(dataType));
		init();
	}

	/**
	 * Date-time types are tested first, then time types, then plain dates; a pattern containing
	 * "/" selects the free-format filter, so "dd/MM/yyyy" gets FreeFormatDateDocumentFilter while
	 * "dd.MM.yyyy" gets DateDocumentFilter, and time types never get a free-format filter.
	 */
	private EditorDocumentFilter getEditorDocumentFilter(final UIADateDataType dataType)
	{
		if (dataType instanceof UIADateTimeDataType)
		{
			if (isNewDateFormat(dataType))
			{
				return new FreeFormatDateTimeDocumentFilter(this, (UIADateTimeDataType) dataType);
			}
			return new DateTimeDocumentFilter(this, (UIADateTimeDataType) dataType);
		}
		if (dataType instanceof UIATimeDataType)
		{
			return new TimeDocumentFilter(this, (UIATimeDataType) dataType);
		}
		if (isNewDateFormat(dataType))
		{
			return new FreeFormatDateDocumentFilter(this, dataType);
		}
		return new DateDocumentFilter(this, dataType);
	}

	/**
	 * The formatter's value class is String, so conversion between text and Date is left to
	 * getValue and getFormattedValue.
	 */
	private void initFormatter()
	{
		final DefaultFormatter formatter = new DefaultFormatter();
		formatter.setValueClass(String.class);
		setFormatter(formatter);
	}

	private void init()
	{
		setValueWithoutFireDirty(null);
		addKeyListeners();
		if (OSUtil.isMac()) // Remove the plain Cursor Up/Down key bindings
		{
			// Every existing binding is copied first, so only the unmodified Up and Down strokes
			// are dropped; modified arrow keys keep their bindings.
			final InputMap inputMap = new ComponentInputMap(this);
			final InputMap thisOne = getInputMap();
			for (final KeyStroke ks : thisOne.allKeys())
			{
				inputMap.put(ks, thisOne.get(ks));
			}
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
			SwingUtilities.replaceUIInputMap(this, 0, inputMap);
		}
		// Tab, Enter and Shift+Tab are removed from focus traversal for date-time fields so that
		// keyTyped receives them and can move the caret inside the field.
		if (getDateDataType() instanceof UIADateTimeDataType)
		{
			Set<AWTKeyStroke> s = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			s.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
			s.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);

			s = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
			s.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
			setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
		}
	}

	/**
	 * Up and Down are handled on key release, while the Page keys and Left are handled on key
	 * press.
	 */
	protected void addKeyListeners()
	{
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(final KeyEvent e)
			{
				// While the owner is read-only or disabled, every released key is consumed and
				// nothing is changed.
				if (mOwner.getBasicEntryPanel().getState() == UIAEntry.State.Readonly || !mOwner.isEnabled())
				{
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_UP)
				{
					// A modified arrow key returns without being consumed, leaving it to other
					// handlers.
					if (e.getModifiers() != 0)
						return;
					if (!getDateDataType().isEnableArrowKeys())
					{
						e.consume();
						return;
					}
					// The caret is saved because setValue replaces the whole text; true increments
					// and false decrements the part under the caret, and a null result leaves the
					// text unchanged, though the owner is still flushed and notified.
					final int pos = getCaretPosition();
					final String newDate = getDateDataType().incDecDatePart(getCaretPosition(), getText(), true);
					if (newDate != null)
					{
						setValue(newDate);
						setCaretPosition(pos);
					}
					e.consume();
					mOwner.flushDirtyData();
					mOwner.sendPermanantValueChanged();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN)
				{
					if (e.getModifiers() != 0)
						return;
					if (!getDateDataType().isEnableArrowKeys())
					{
						e.consume();
						return;
					}
					final int pos = getCaretPosition();
					final String newDate = getDateDataType().incDecDatePart(getCaretPosition(), getText(), false);
					if (newDate != null)
					{
						setValue(newDate);
						setCaretPosition(pos);
					}
					e.consume();
					mOwner.flushDirtyData();
					mOwner.sendPermanantValueChanged();
				}
			}

			@Override
			public void keyPressed(final KeyEvent e)
			{
				// With a selection, Left collapses the caret to the selection start instead of
				// moving one character.
				if (e.getKeyCode() == KeyEvent.VK_LEFT && getSelectionStart() != getSelectionEnd())
				{
					setCaretPosition(getSelectionStart());
					e.consume();
					return;
				}
				switch (e.getKeyCode())
				{
					case KeyEvent.VK_PAGE_UP:
						if (e.getModifiers() != 0)
							return;
						if (!getDateDataType().isEnablePageKeys())
						{
							e.consume();
							return;
						}
						final int pos = getCaretPosition();
						// Page Up calls incDate with -1 and Page Down with +1; the caret is
						// restored as for the arrow keys.
						final Date date = getDateDataType().incDate(getText(), -1);
						if (date != null)
						{
							setValue(date);
							setCaretPosition(pos);
						}
						e.consume();
						mOwner.flushDirtyData();
						mOwner.sendPermanantValueChanged();
						break;
					case KeyEvent.VK_PAGE_DOWN:
						if (e.getModifiers() != 0)
							return;
						if (!getDateDataType().isEnablePageKeys())
						{
							e.consume();
							return;
						}
						final int pos2 = getCaretPosition();
						final Date date2 = getDateDataType().incDate(getText(), 1);
						if (date2 != null)
						{
							setValue(date2);
							setCaretPosition(pos2);
						}
						e.consume();
						mOwner.flushDirtyData();
						mOwner.sendPermanantValueChanged();
						break;
					default:
						// Other keys go to the KeyAdapter default.
						super.keyPressed(e);
				}
			}

			@Override
			public void keyTyped(final KeyEvent e)
			{
				super.keyTyped(e);
				if (getDateDataType() instanceof UIADateTimeDataType)
				{
					// Enter and Tab are always consumed here; where they lead depends on which
					// pattern part the caret is in.
					if (e.getKeyChar() == '\n' || e.getKeyChar() == '\t')
					{
						e.consume();
						final String datePart = getDateDataType().getDatePartString(getCaretPosition());
						// With no part under the caret or an empty document, focus leaves the
						// field, backward when Shift is held.
						if (datePart == null || getDocument().getLength() == 0)
						{
							if (e.getModifiers() == KeyEvent.SHIFT_MASK)
							{
								transferFocusBackward();
							} else
							{
								transferFocus();
							}
						}
						// Shift+Tab from a date part leaves the field backward; from a time part
						// it jumps the caret to the day position, or leaves if that position is
						// outside the text.
						if (e.getModifiers() == KeyEvent.SHIFT_MASK)
						{
							if (partIsInDatePart(datePart))
							{
								transferFocusBackward();
							} else
							{
								final int newCaretPosition = getDateDataType().getDatePartPosition(Calendar.DAY_OF_MONTH);
								if (newCaretPosition >= 0 && newCaretPosition <= getDocument().getLength())
								{
									setCaretPosition(newCaretPosition);
								} else
								{
									transferFocusBackward();
								}

							}
						} else
						{
							// Tab or Enter from a date part, or with all text selected, jumps the
							// caret to the hour position if it lies within the text; from a time
							// part it leaves the field.
							if (partIsInDatePart(datePart) || isAllSelected())
							{
								final int newCaretPosition = getDateDataType().getDatePartPosition(Calendar.HOUR_OF_DAY);
								if (newCaretPosition >= 0 && newCaretPosition <= getDocument().getLength())
								{
									setCaretPosition(newCaretPosition);
								} else
								{
									transferFocus();
								}
							} else
							{
								transferFocus();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Requiring the selection end to be above 0 makes an empty document count as not all selected;
	 * with 16 characters, a selection from 0 to 16 returns true.
	 */
	private boolean isAllSelected()
	{
		return getSelectionEnd() > 0 && getSelectionEnd() - getSelectionStart() == getDocument().getLength();
	}

	/**
	 * Compares against the pattern tokens returned by getDatePartString, so a null part returns
	 * false.
	 */
	private boolean partIsInDatePart(final String datePart)
	{
		return "dd".equals(datePart) || "MM".equals(datePart) || "yyyy".equals(datePart);
	}

	@SuppressWarnings("unused")
	private boolean partIsInTimePart(final String datePart)
	{
		return "HH".equals(datePart) || "mm".equals(datePart) || "ss".equals(datePart);
	}

	private UIADateDataType getDateDataType()
	{
		return (UIADateDataType) getDataType();
	}

	/**
	 * Renderer editors parse the text with getFormattedDate; normal editing uses the corrected
	 * parse that does not throw.
	 */
	@Override
	public Object getValue()
	{
		Date value;
		if (isRendererEditor())
		{
			value = getDateDataType().getFormattedDate(getText());
		} else
		{
			value = getDateDataType().getCorrectedDateWithoutException(getText());
		}
		return value;
	}

	/**
	 * For time types, empty text sends a null payload, "24:00" and unparsable text are sent as
	 * typed, and parsable text is sent reformatted; date-time and date types send the corrected
	 * Date, which may be null.
	 */
	public Object getServerValue()
	{
		if (getDataType() instanceof UIATimeDataType)
		{
			if ("".equals(getText()))
				return new AbaULCObject(AbaULCObjectType.ObjectType_AbaTime, null);
			if ("24:00".equals(getText()))
				return new AbaULCObject(AbaULCObjectType.ObjectType_AbaTime, getText());
			final Date date = getDateDataType().getCorrectedDateWithoutException(getText());
			if (date == null)
				return new AbaULCObject(AbaULCObjectType.ObjectType_AbaTime, getText());
			final UIATimeDataType timeDT = (UIATimeDataType) getDateDataType();
			final String time = timeDT.getFormattedDate(date);
			return new AbaULCObject(AbaULCObjectType.ObjectType_AbaTime, time);
		} else if (getDataType() instanceof UIADateTimeDataType)
		{
			return new AbaULCObject(AbaULCObjectType.ObjectType_AbaDateTime, getDateDataType().getCorrectedDateWithoutException(getText()));
		}
		return new AbaULCObject(AbaULCObjectType.ObjectType_AbaDate, getDateDataType().getCorrectedDateWithoutException(getText()));
	}

	@Override
	public void focusLostImpl(final FocusEvent e, final boolean synchronous)
	{
		// The temporary flag is stored in a field, and the runnable reads that field when it runs,
		// which may be later than this event when run asynchronously.
		mTemporaryFocusLostEvent = e.isTemporary();
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				final int selStart = getSelectionStart();
				final int selEnd = getSelectionEnd();
				// Correction runs only when focus moves to another component and the loss is not
				// temporary.
				if (e.getOppositeComponent() != null && !mTemporaryFocusLostEvent)
					focusLostAction();
				// A temporary loss restores the selection read at the start of the runnable; a
				// permanent loss inside a UIAEntry resets the caret to 0.
				if (e.isTemporary())
					select(selStart, selEnd);
				else if (getUIComponent() instanceof UIAEntry) // don't set caret to begin for other tablecell editors
					setCaretPosition(0);
				if (mSpecialReadonlyFocusHandlingEnabled)
					setFocusable(false);
			}
		};
		if (synchronous)
			runnable.run();
		else
			EventQueue.invokeLater(runnable);
		// Colours update right away, before an asynchronous runnable has run.
		updateStateColors();
	}

	/**
	 * Only an editable field has its text replaced by the corrected date; a BadDateException
	 * returns early, skipping the value-changed event and the pattern check, and schedules the
	 * error display and a focus request on the owner.
	 */
	@Override
	protected void focusLostAction()
	{
		try
		{
			if (isEditable())
				setValueWithoutFireDirty(getDateDataType().getCorrectedDate(getText()));
		} catch (final BadDateException e)
		{
			// report the error later on the event queue
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setInternalValidationError(getDateDataType().getWrongDateError());
					showInternalValidationError();
					Utilities.requestFocusWithoutValidation(mOwner);
				}
			});
			return;
		}
		mOwner.sendPermanantValueChanged();
		checkPattern();
	}

	/**
	 * An AbaULCObject is unwrapped first; empty text yields the formatted default date, and other
	 * strings are parsed and reformatted to normalise them.
	 */
	@Override
	public String getFormattedValue(Object value)
	{
		if (value instanceof AbaULCObject)
		{
			value = ((AbaULCObject) value).getValue();
		}
		if (value instanceof String)
		{
			final SimpleDateFormat format = new SimpleDateFormat(getDateDataType().getFormatPattern(), getDateDataType().getLocale());
			if (value.toString().equals(""))
				return format.format(((UIADateDataType) getDataType()).getDefaultDate().getTime());
			try
			{
				final Date fdate = format.parse((String) value);
				// A lenient SimpleDateFormat parses "24:00" with an hours-and-minutes pattern into
				// 00:00 on the second day, so day 2 with zero minutes and seconds is shown as
				// "24:00" again.
				if (getDataType() instanceof UIATimeDataType)
				{
					if (fdate.getDate() == 2 && fdate.getMinutes() == 0 && fdate.getSeconds() == 0)
					{
						return "24:00";
					}
				}
				return format.format(fdate);
			} catch (final ParseException ex)
			{
				// On a parse error, the fallback formats the corrected date from the current field
				// text, not from the passed value, using the Date branch below.
				return getFormattedValue(getDateDataType().getCorrectedDateWithoutException(getText()));
			}
		}
		else
		{
			Date date;
			try
			{
				// Values other than String or Date raise a RuntimeException wrapping the
				// ClassCastException; a null Date gives an empty string.
				date = (Date) value;
			} catch (final ClassCastException e)
			{
				throw new RuntimeException("This Editor does not support this data type! Only Date supported!", e);
			}
			if (date == null)
			{
				return "";
			}
			if (getDataType() instanceof UIATimeDataType)
			{
				if (date.getDate() == 2 && date.getMinutes() == 0 && date.getSeconds() == 0)
				{
					return "24:00";
				}
			}
			final SimpleDateFormat format = new SimpleDateFormat(getDateDataType().getFormatPattern(), getDateDataType().getLocale());
			return format.format(new Date(date.getTime()));
		}
	}

	/**
	 * setText runs with editability temporarily on and the filter's override flag raised, and both
	 * are restored afterwards; DateTimeDocumentFilter is covered by the DateDocumentFilter check
	 * because it is a subclass.
	 */
	@Override
	public void setValue(final Object value)
	{
		final boolean editable = isEditable();
		if (!editable)
		{
			setEditable(true);
		}
		if (getDocumentFilter() instanceof DateDocumentFilter)
		{
			((DateDocumentFilter)getDocumentFilter()).setOverride(true);
		} else if (getDocumentFilter() instanceof FreeFormatDateDocumentFilter)
		{
			((FreeFormatDateDocumentFilter)getDocumentFilter()).setOverride(true);
		}
			
		setText(getFormattedValue(value));

		if (getDocumentFilter() instanceof DateDocumentFilter)
		{
			((DateDocumentFilter)getDocumentFilter()).setOverride(false);
		} else if (getDocumentFilter() instanceof FreeFormatDateDocumentFilter)
		{
			((FreeFormatDateDocumentFilter)getDocumentFilter()).setOverride(false);
		}			
		
		if (!editable)
		{
			setEditable(false);
		}

	}

	@Override
	public int getHorizontalAlignment()
	{
		return getDateDataType().getHorizontalAlignment();
	}

	/**
	 * Any "/" in the pattern, as in "MM/dd/yyyy", counts as the new format.
	 */
	private static boolean isNewDateFormat(final UIADateDataType dataType)
	{
		return dataType.getFormatPattern().indexOf("/") > -1;
	}
}
