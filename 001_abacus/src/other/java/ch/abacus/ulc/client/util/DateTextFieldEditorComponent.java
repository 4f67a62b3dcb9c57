/*
 * Edits dates, times or date-times in a formatted text field and converts between the text shown,
 * Date values and the tagged objects sent to the server. The constructor picks a document filter
 * by data type and pattern, then installs key handling: arrow keys step the date part under the
 * caret, and Page Up/Down shift the whole date. For date-time fields, Tab and Enter move the caret
 * from the date part to the time part before focus leaves. setValue routes every value through
 * getFormattedValue. On focus loss the text is corrected into a date, or a validation error is
 * raised later on the event queue.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.BadDateException;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.shared.serialization.AbaULCObject;

import java.awt.AWTKeyStroke;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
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
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

public class DateTextFieldEditorComponent extends AbstractTextFieldEditorComponent {
	public DateTextFieldEditorComponent(UIAEntry entry, UIADateDataType dataType) {
		super(entry, dataType);
		// The formatter and the document filter are installed before init, which writes the first
		// null value and adds the key handling.
		initFormatter();
		setDocumentFilter(getEditorDocumentFilter(dataType));
		init();
	}

	/**
	 * Date-time data types are tested before time and plain date types. A pattern containing "/"
	 * gets a free-format filter: "dd/MM/yyyy" uses FreeFormatDateDocumentFilter, while
	 * "dd.MM.yyyy" uses DateDocumentFilter.
	 */
	private EditorDocumentFilter getEditorDocumentFilter(UIADateDataType dataType) {
		if (dataType instanceof UIADateTimeDataType) {
			if (isNewDateFormat(dataType)) {
				return new FreeFormatDateTimeDocumentFilter(this, (UIADateTimeDataType) dataType);
			} else {
				return new DateTimeDocumentFilter(this, (UIADateTimeDataType) dataType);
			}
		} else if (dataType instanceof UIATimeDataType) {
			return new TimeDocumentFilter(this, (UIATimeDataType) dataType);
		} else {
			if (isNewDateFormat(dataType)) {
				return new FreeFormatDateDocumentFilter(this, dataType);
			} else {
				return new DateDocumentFilter(this, dataType);
			}
		}
	}

	private void initFormatter() {
		DefaultFormatter formatter = new DefaultFormatter();
		// With String as the value class, the formatter holds plain text, and all date conversion
		// happens in getFormattedValue and the data type.
		formatter.setValueClass(String.class);
		setFormatter(formatter);
	}

	private void init() {
		setValueWithoutFireDirty(null);
		addKeyListeners();
		// Every existing focused binding is copied into a new map, and only the plain Up and Down
		// strokes are dropped before the map replaces the UI input map.
		if (OSUtil.isMac()) {
			// on Mac want to leave JFormattedTextField behavior
			// but not provide increment/decrement shortcuts using up/down arrow keys

			ComponentInputMap inputMap = new ComponentInputMap(this);
			// copy "old" inputMap
			InputMap thisOne = getInputMap();
			for (KeyStroke ks : thisOne.allKeys()) {
				inputMap.put(ks, thisOne.get(ks));
			}
			// remove up/down arrow keys
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
			// apply modified inputMap
			SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_FOCUSED, inputMap);
		}
		// Tab, Enter and Shift+Tab are taken out of focus traversal so that keyTyped receives them
		// and can jump between the date and time parts itself.
		if (getDateDataType() instanceof UIADateTimeDataType) { // rem tab key in any case as one can leave part
			// without change both in forward, backward
			Set<AWTKeyStroke> s = new HashSet<>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			s.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
			s.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
			setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);

			s = new HashSet<>(getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
			s.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
			setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
		}
	}
	
	protected void addKeyListeners() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Each branch ignores keys pressed with modifiers and consumes the key when the
				// data type disables it. It saves the caret before setValue rewrites the text, so
				// the caret returns to the same part. It then flushes and sends the change at
				// once, so each step reaches the owner.
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					if (e.getModifiers() != 0)
						return;
					
					if (!getDateDataType().isEnableArrowKeys()) {
						e.consume();
						return;
					}
					
					int pos = getCaretPosition();
					String newDate = getDateDataType().incDecDatePart(getCaretPosition(), getText(), true);
					if (newDate != null) {
						setValue(newDate);
						setCaretPosition(pos);
					}
					e.consume();
					mOwner.flushDirtyData();
					mOwner.sendPermanantValueChanged();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					if (e.getModifiers() != 0)
						return;

					if (!getDateDataType().isEnableArrowKeys()) {
						e.consume();
						return;
					}
					
					int pos = getCaretPosition();
					String newDate = getDateDataType().incDecDatePart(getCaretPosition(), getText(), false);
					if (newDate != null) {
						setValue(newDate);
						setCaretPosition(pos);
					}
					e.consume();
					mOwner.flushDirtyData();
					mOwner.sendPermanantValueChanged();
				} else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					if (e.getModifiers() != 0)
						return;
					
					if (!getDateDataType().isEnablePageKeys()) {
						e.consume();
						return;
					}
					
					int pos = getCaretPosition();
					// Page Up passes -1 and Page Down passes +1 to incDate. A null result leaves
					// the text unchanged, but the change is still sent.
					Date date = getDateDataType().incDate(getText(), -1);
					if (date != null) {
						setValue(date);
						setCaretPosition(pos);
					}
					e.consume();
					mOwner.flushDirtyData();
					mOwner.sendPermanantValueChanged();
				} else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					if (e.getModifiers() != 0)
						return;
					
					if (!getDateDataType().isEnablePageKeys()) {
						e.consume();
						return;
					}
					
					int pos = getCaretPosition();
					Date date = getDateDataType().incDate(getText(), +1);
					if (date != null) {
						setValue(date);
						setCaretPosition(pos);
					}
					e.consume();
					mOwner.flushDirtyData();
					mOwner.sendPermanantValueChanged();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// With a selection, the Left key puts the caret at the beginning of the selected text.
				if (e.getKeyCode() == KeyEvent.VK_LEFT && e.getModifiers() == 0 && getSelectionStart() != getSelectionEnd()) {
					setCaretPosition(getSelectionStart());
					e.consume();
				} else {
					super.keyPressed(e);
				}
			}
			
			@Override
			public void keyTyped(KeyEvent e) {
				super.keyTyped(e);
				// Enter and Tab are consumed in any case. The data type maps the caret position to
				// a part name such as "dd" or "HH". With Shift, a caret in a date part leaves the
				// field backward, while a caret in a time part moves to the day position. Without
				// Shift, a date part or a full selection moves the caret to the hour position, and
				// a time part leaves the field.
				if (getDateDataType() instanceof UIADateTimeDataType && (e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_TAB)) {
					e.consume();
					
					// Swing hack. Swing disallows transfer of focus if the partial selected date part has to be accepted/kill
					// before transferring focus and it is in an erroneous state. So we perform a normal traverse. If he succeeds, focus transfer is done,
					// otherwise we do nothing and the erroneous value continues to be edited.
					String datePart = getDateDataType().getDatePartString(getCaretPosition());
					if (datePart == null || getDocument().getLength() == 0) {
						if (e.getModifiers() == KeyEvent.SHIFT_MASK) {
							transferFocusBackward();
						} else {
							transferFocus();
						}
					}
					if (e.getModifiers() == KeyEvent.SHIFT_MASK) {
						if (partIsInDatePart(datePart)) {
							transferFocusBackward();
						} else {
							int newCaretPosition = getDateDataType().getDatePartPosition(Calendar.DAY_OF_MONTH);
							// A part position outside 0 to the document length leaves the field
							// instead of moving the caret.
							if (newCaretPosition >= 0 && newCaretPosition <= getDocument().getLength()) {
								setCaretPosition(newCaretPosition);
							} else {
								transferFocusBackward();
							}
						}
					} else {
						if (partIsInDatePart(datePart) || isAllSelected()) {
							int newCaretPosition = getDateDataType().getDatePartPosition(Calendar.HOUR_OF_DAY);
							if (newCaretPosition >= 0 && newCaretPosition <= getDocument().getLength()) {
								setCaretPosition(newCaretPosition);
							} else {
								transferFocus();
							}
						} else {
							transferFocus();
						}
					}
				}
			}
		});
	}
	private boolean isAllSelected() {
		// Requiring selectionEnd > 0 keeps an empty field from counting as fully selected. For
		// example, with 16 characters, a selection from 0 to 16 is true.
		return getSelectionEnd() > 0 && getSelectionEnd() - getSelectionStart() == getDocument().getLength();
	}
	private boolean partIsInDatePart(String datePart) {
		return "dd".equals(datePart) || "MM".equals(datePart) || "yyyy".equals(datePart);
	}

	private boolean partIsInTimePart(String datePart) {
		return "HH".equals(datePart) || "mm".equals(datePart) || "ss".equals(datePart);
	}

	private UIADateDataType getDateDataType() {
		return (UIADateDataType) getDataType();
	}

	@Override
	public Object getValue() {
		// A renderer editor returns the formatted text. An editing field returns the corrected
		// Date parsed from the text.
		if (isRendererEditor())
			return getDateDataType().getFormattedDate(getText());
		else
			return getDateDataType().getCorrectedDateWithoutException(getText());
	}
	
	/**
	 * Each data type branch wraps its value with its own short tag. For time fields, empty text is
	 * sent with a null payload, and "24:00" and unparseable text are sent verbatim. Any other text
	 * is parsed and reformatted by the time type.
	 */
	public Object getServerValue() {
		if (getDataType() instanceof UIATimeDataType) {
			if ("".equals(getText())) {
				// an empty text is sent as null
				return new AbaULCObject((short) 4, null);
			}
			if ("24:00".equals(getText())) {
				return new AbaULCObject((short) 4, getText());
			}
			Date date = getDateDataType().getCorrectedDateWithoutException(getText());
			if (date == null) {
				return new AbaULCObject((short) 4, getText());
			}
			UIATimeDataType timeDT = (UIATimeDataType) getDateDataType();
			String time = timeDT.getFormattedDate(date);
			return new AbaULCObject((short) 4, time);
		} else if (getDataType() instanceof UIADateTimeDataType) {
			return new AbaULCObject((short) 3, getDateDataType().getCorrectedDateWithoutException(getText()));
		} else {
			return new AbaULCObject((short) 2, getDateDataType().getCorrectedDateWithoutException(getText()));
		}
	}

	@Override
	public void focusLostImpl(final FocusEvent e, final boolean synchronous) {
		// The temporary flag is stored in a field because the runnable may run later on the event
		// queue.
		mTemporaryFocusLostEvent = e.isTemporary();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int selStart = getSelectionStart();
				int selEnd = getSelectionEnd();
				// if there is no oposite component we are in a server dialog and
				// the focus focus will be transfered after the server is done.
				if (e.getOppositeComponent() != null && !mTemporaryFocusLostEvent) {
					focusLostAction();
				}
				// The selection is read inside the runnable, at the moment it runs. A temporary
				// loss restores that selection, and a permanent loss in an entry moves the caret
				// back to the start.
				if (e.isTemporary()) {
					select(selStart, selEnd);
				} else if (getUIComponent() instanceof UIAEntry) {
					setCaretPosition(0);
				}
				if (mSpecialReadonlyFocusHandlingEnabled) {
					setFocusable(false);
				}
			}
		};
		if (synchronous)
			runnable.run();
		else
			EventQueue.invokeLater(runnable);
		// State colors are updated right away, even when the runnable is deferred.
		updateStateColors();
	}

	// Javadoc is in the super class
	@Override
	protected void focusLostAction() {
		try {
			// Only editable fields are corrected. A non-editable field goes straight on to sending
			// the value and checking the pattern.
			if (isEditable()) {
				setValueWithoutFireDirty(getDateDataType().getCorrectedDate(getText()));
			}
		} catch (BadDateException e) {
			// Setting the internal validation error can only be done after focusLost is finished.
			// Otherwise not only the current field is focused which leads to error but all fields
			// which where formerly focused before this bad field and were not validated.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
                	setInternalValidationError(getDateDataType().getWrongDateError());
                	showInternalValidationError();
					Utilities.requestFocusWithoutValidation(mOwner);
				}
			});
			
			// Returning here skips sendPermanantValueChanged and checkPattern for a bad date.
			return;
		}
		mOwner.sendPermanantValueChanged();
		checkPattern();
	}

	@Override
	public String getFormattedValue(Object value) {
		// The value is unwrapped first, so tagged server values and plain values follow the same
		// paths.
		if (value instanceof AbaULCObject) {
			value = ((AbaULCObject) value).getValue();
		}
		
		if (value instanceof String) {
			SimpleDateFormat format = new SimpleDateFormat(getDateDataType().getFormatPattern(), getDateDataType().getLocale());
			// Empty text shows the data type's default date in the pattern instead of an empty
			// field.
			if (value.toString().equals("")) {
				return format.format(((UIADateDataType) getDataType()).getDefaultDate().getTime());
			} else {
				try {
					Date fdate = format.parse((String) value);
					if (getDataType() instanceof UIATimeDataType) {
						// A lenient parse of 24:00 rolls over into day 2 at zero minutes and
						// seconds, and such a time is shown as "24:00" again.
						if (fdate.getDate() == 2 && fdate.getMinutes() == 0 && fdate.getSeconds() == 0) {
							return "24:00";
						}
					}
					return format.format(fdate);
				} catch (ParseException ex) {
					// An unparseable string is replaced by the formatted corrected date of the
					// field's current text.
					return getFormattedValue(getDateDataType().getCorrectedDateWithoutException(getText()));
				}
			}
		} else {
			Date date;
			try {
				// A null value passes the cast and gives empty text. Any non-Date value ends in a
				// RuntimeException.
				date = (Date) value;
			} catch (ClassCastException e) {
				throw new RuntimeException("This Editor does not support this data type! Only Date supported!", e);
			}
			if (date == null) {
				return "";
			} else {
				if (getDataType() instanceof UIATimeDataType) {
					if (date.getDate() == 2 && date.getMinutes() == 0 && date.getSeconds() == 0) {
						return "24:00";
					} else {
						// Create copy, since time data type has 2 as date
						SimpleDateFormat format = new SimpleDateFormat(getDateDataType().getFormatPattern(), getDateDataType().getLocale());
						return format.format(new Date(date.getTime()));
					}
				} else {
					SimpleDateFormat format = new SimpleDateFormat(getDateDataType().getFormatPattern(), getDateDataType().getLocale());
					return format.format(new Date(date.getTime()));
				}
			}
		}
	}

	@Override
	public void setValue(Object value) {
		// The field is made editable for the write and restored afterwards. The override flag of
		// the two filter types that have one is raised only around this programmatic setText.
		boolean editable = isEditable();
		if (!editable)
			setEditable(true);
		
		if (getDocumentFilter() instanceof DateDocumentFilter) {
			((DateDocumentFilter) getDocumentFilter()).setOverride(true);
		} else if (getDocumentFilter() instanceof FreeFormatDateDocumentFilter) {
			((FreeFormatDateDocumentFilter) getDocumentFilter()).setOverride(true);
		}
		setText(getFormattedValue(value));
		if (getDocumentFilter() instanceof DateDocumentFilter) {
			((DateDocumentFilter) getDocumentFilter()).setOverride(false);
		} else if (getDocumentFilter() instanceof FreeFormatDateDocumentFilter) {
			((FreeFormatDateDocumentFilter) getDocumentFilter()).setOverride(false);
		}
		
		if (!editable)
			setEditable(false);
	}

	@Override
	public int getHorizontalAlignment() {
		// The alignment comes from the data type, not from the component's own setting.
		return getDateDataType().getHorizontalAlignment();
	}

	private static boolean isNewDateFormat(UIADateDataType dataType) {
		return dataType.getFormatPattern().indexOf("/") > -1;
	}
}
