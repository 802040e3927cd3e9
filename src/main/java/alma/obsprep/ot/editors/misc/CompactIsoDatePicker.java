package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.obsproject.FinaliseEditingInterface;
import alma.obsprep.ot.gui.resources.Colors;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 *         The purpose of this bean is to manage the editing and displaying of a
 *         date with minute level precision. It is intended for use in an OT
 *         FieldEditor ... which is fine as the behaviour is more restrictive
 *         than a plain DateEditor.
 * 
 * 
 *         It looks somewhat like this
 * 
 *         [Date as string editable][JSpinner for year month date][Calendar
 *         Button][JSpinner for hour][JSpinner for minute]
 * 
 *         When a change is made in the date spinner it changes the Isodatefield
 *         which triggers a model change and the calendar button updated.
 *         Whenever a change is made to the calendar property or the hour ,
 *         minute or date spinners then the date string field is updated which
 *         triggers a model change.
 * 
 * 
 */
public class CompactIsoDatePicker extends JPanel {

	private static final long serialVersionUID = 8657646270715252064L;

	private static final String isoDateTimeFieldToolTip = "<html><p>Times are to the nearest minute.</p><p>Click on the displayed date to change it.</p><p>Hours and Minutes can be entered either where they are displayed or by using the up and down arrows</p></html>";
	private static final String calendarButtonToolTip = "Click on date to select using calendar";

	private static final DateTimeFormatter dateTimeFormat = DateTimeFormatter
			.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	
	private static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	
	
	
	public static ZonedDateTime convertStringToDateTime(String dateTimeString) throws DateTimeParseException {
		
		// The trailing Z is a literal in the pattern, so no zone is read from the text and UTC is
		// always attached. For example, "2019-04-20T23:12:13.000Z" gives 23:12:13 UTC. Text that
		// does not match exactly throws DateTimeParseException.
		return  LocalDateTime.parse(dateTimeString, dateTimeFormat).atZone(ZoneOffset.UTC);
		 
		
	}
	
	
	
	private static ZonedDateTime convertStringToDate(String dateString) throws DateTimeParseException{
		 return ZonedDateTime.of(LocalDate.parse(dateString, dateFormat),LocalTime.of(0,0), ZoneOffset.UTC);
		 
	}
	
	
	private static String convertDateTimeToString(ZonedDateTime dateTime) throws DateTimeException {
		
		
		// The fields are printed as they stand, followed by a literal Z, with no conversion to
		// UTC. The values built in this class are all UTC.
		return dateTime.format(dateTimeFormat);

	}
	
	// Current date-time for convenience
	private ZonedDateTime calendar;

	private Editor editor;

	private FieldID fid;

	private JTextField isoDateTimeField;

	private CalendarButton calendarButton;

	private JSpinner dateSpinner;

	// JSpinner for hours that has only 2 digits
	private JSpinner hourSpinner;

	// minuteSpinner with a maximum of 2 digits and proper highlighting
	private JSpinner minuteSpinner;

	private FinaliseEditingInterface parentEditor = null;

	/**
	 * True only if we need to display an Accept Date Changes button
	 */
	private boolean isCloseButtonNeeded = false;

	/**
	 * Constructor
	 * 
	 * @param editor
	 *            gets callbacks every time the isodate changes
	 * 
	 * @param fid
	 *            field id of field getting edited (important for callbacks to
	 *            model)
	 * @param start
	 *            whatever we want to display
	 */
	public CompactIsoDatePicker(Editor editor, FieldID fid, ZonedDateTime start) {
		setupDatePicker(editor, fid, start);
	}

	/**
	 * Constructor
	 * 
	 * @param editor
	 *            gets callbacks every time the isodate changes
	 * 
	 * @param fid
	 *            field id of field getting edited (important for callbacks to
	 *            model)
	 * @param start
	 *            whatever we want to display
	 * 
	 * @param closeButtonNeeded
	 *            indicates if we need to display a Close button
	 * 
	 */
	public CompactIsoDatePicker(Editor editor, FieldID fid, String start, boolean closeButtonNeeded) {

		// A string that does not match dateTimeFormat makes this constructor throw, whereas
		// initDateTime(String) only logs the failure.
		ZonedDateTime startDateTime = convertStringToDateTime(start);
		
		// This must be set before setupDatePicker, because initComponents reads it to decide
		// whether to add the Close button.
		this.isCloseButtonNeeded = closeButtonNeeded;
		setupDatePicker(editor, fid, startDateTime);
	}

	private void setupDatePicker(Editor editor, FieldID fid, ZonedDateTime start) {
		this.editor = editor;
		this.fid = fid;
		this.calendar = start;
		initComponents(start);

	}

	public JTextField getIsoDateTimeField() {
		return isoDateTimeField;
	}

	/**
	 * Wrapper method to make sure the highlighting happens after a delay This
	 * is because we have to do highlighting on the event dispatcher thread
	 * 
	 * @param textfield
	 * @param start
	 * @param end
	 */
	private void highlightTextInField(JTextField textfield, int start, int end) {

		// This runs later on the event dispatch thread, after the current mouse or focus event has
		// been handled.
		SwingUtilities.invokeLater(() -> {
			textfield.setCaretPosition(start);
			textfield.moveCaretPosition(end);
		});
	}

	/**
	 * Highlights the year, month and date field depending on which is clicked
	 * on
	 * 
	 * @param textfield
	 */
	private void highlightCorrectSubfield(JTextField textfield) {

		int caretpos = textfield.getCaretPosition();

		// In "yyyy-MM-dd", the year spans positions 0-4, the month 5-7 and the day 8-10. Caret 5
		// satisfies both tests, and year wins because it is checked first. Caret 7 selects the
		// month, and caret 9 selects the day.
		boolean clickedOnYear = caretpos < 6;
		boolean clickedOnMonth = 5 < caretpos && caretpos < 9;

		// Which field did we click on ?
		if (clickedOnYear) {
			highlightTextInField(textfield, 0, 4);
		} else if (clickedOnMonth) {
			highlightTextInField(textfield, 5, 7);
		} else {
			highlightTextInField(textfield, 8, 10);
		}
	}

	/**
	 * Initialize the components
	 */
	void initComponents(ZonedDateTime initialDate) {

		// Reflect starting end date
		String dateTimeString = convertDateTimeToString(initialDate);

		isoDateTimeField = new JTextField(dateTimeString);
		isoDateTimeField.setVisible(false);

		// Calendar button
		calendarButton = new CalendarButton();

		// Only the day is taken from the calendar, and the hour and minute stay as the spinners
		// show them. An unchanged date makes no update, which ends the loop caused by setDateTime
		// calling setTargetDate.
		calendarButton.addPropertyChangeListener((evt1) -> {
			if (evt1.getNewValue() instanceof ZonedDateTime) {

				int hour = (int) hourSpinner.getValue();
				int minutes = (int) minuteSpinner.getValue();

				ZonedDateTime previousDate = calendarButton.getTargetDate();

				// Reflect changes back in calendarbutton and callback
				ZonedDateTime newDate = ((ZonedDateTime) evt1.getNewValue()).withHour(hour).withMinute(minutes);

				// Make model udpdate
				if (previousDate == null) {
					setDateTime(newDate, true);
				} else if (!previousDate.equals(newDate)) {
					// Make model udpdate
					setDateTime(newDate, true);
				}
			}
		});

		// Model
		// Set the date and the time part of the date for the spinner
		SpinnerDateModel smodel = new SpinnerDateModel();
		// The value is set before the change listener is added, so the initial date does not
		// trigger setDateTime or a model update.
		smodel.setValue(Date.from(initialDate.toInstant()));

		// Make it so that when a change is made to the spinner model it is also
		// made to the calendar
		smodel.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				calendar = getZonedVersionOfDateFromSpinnerInfo();
				Log.logger(this).finest("State change triggered: calendar is now " + calendar);
				setDateTime(calendar, true);
			}
		});

		dateSpinner = new JSpinner(smodel);

		// Add a change listener to change the date when it changes
		// Change the display so that it doesn't show local time we just want UTC displayed

		JSpinner.DateEditor editor = new JSpinner.DateEditor(dateSpinner, "yyyy-MM-dd");
		SimpleDateFormat format = editor.getFormat();
		// The spinner shows the UTC day. Without this, 2019-04-20T23:12Z would display as
		// 2019-04-21 in a zone at UTC+2.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateSpinner.setEditor(editor);

		// JSpinner fires this as well as the model listener for the same change. The isEqual check
		// in syncModelToDateSpinner keeps a repeat from updating the model twice.
		dateSpinner.addChangeListener(e -> syncModelToDateSpinner());

		// Focus when you enter the dateEditor does not and this needs to be mouse
		// click or arrow keys or text entry so we add this mouse listener
		// for highlighting on different date subfields when you click on the dateEditor
		MouseAdapter mAdapter = new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				JTextField dateTextField = (JTextField) e.getSource();
				highlightCorrectSubfield(dateTextField);
				super.mouseClicked(e);
			}
		};

		// focus listener for the date editor so when a date editor gains focus
		// then the correct subfield is highlighted
		FocusAdapter fAdapter = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				JTextField dateTextField = (JTextField) e.getSource();

				highlightCorrectSubfield(dateTextField);

				super.focusGained(e);
			}

			public void focusLost(FocusEvent e) {
				// Not implemented
			}
		};

		// Make sure that mouse or focus changes the current highlighted subfield
		// on the date editor
		editor.getTextField().addFocusListener(fAdapter);
		editor.getTextField().addMouseListener(mAdapter);

		// We create a DigitSpinner for the hour so that only 2 digits can be
		// added
		hourSpinner = new DigitSpinner(2, new SpinnerNumberModel(12, 0, 23, 1));

		// Add a change listener to synchronise
		hourSpinner.addChangeListener(e -> {
			syncModelToHourSpinner();
		});

		// We create a DigitSpinner for the minutes so that only 2 digits can be
		// added
		minuteSpinner = new DigitSpinner(2, new SpinnerNumberModel(0, 0, 59, 1));

		// Add a change listener to synchronise
		minuteSpinner.addChangeListener(e -> {
			syncModelToMinutesSpinner();
		});

		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		add(Box.createHorizontalGlue());
		add(isoDateTimeField);
		add(dateSpinner);
		add(calendarButton);
		add(hourSpinner);
		add(new JLabel(":"));
		add(minuteSpinner);

		calendarButton.setToolTipText(calendarButtonToolTip);

		setToolTipText(isoDateTimeFieldToolTip);

		// This runs after the spinners exist because it sets them. The calendar already equals
		// initialDate, so the hour and minute listeners see no difference and make no model
		// update.
		initDateTime(initialDate);

		// Only provide an accept button for changes when using compact model
		if (isCloseButtonNeeded) {

			add(Box.createHorizontalGlue());

			JButton confirmDateButton = new JButton("Close");
			confirmDateButton.setName("AcceptDateChanges");
			confirmDateButton.setToolTipText("Accept the date changes");

			// Close on click

			confirmDateButton.addActionListener((ActionEvent e) -> {
				if (parentEditor != null) {
					parentEditor.finaliseEditing();
				}
			});

			add(confirmDateButton);

		}

	}

	/**
	 * Updates the model with the date , hour and minutes selected
	 */
	private void updateIsoDateTimeInModel() {

		// Update the editor so that you can support undo
		if (editor != null && fid != null) {
			if (isoDateTimeField.getText() != null) {
				// With a null editor or fid, as in the test driver, no callback is made.
				editor.updateField(fid);
			}
		}
	}

	/**
	 * Given a new date Set the date time part of the date field html component
	 * to the right string and also the time spinners and calendar button 
	 * @param updateSpinners false if you don't want to update the hour and minute spinners
	 * 
	 * @param dateTime
	 */
	private void setDateTime(ZonedDateTime dateTime, boolean updateSpinners) {

		// A null dateTime clears the text field, leaves the date spinner and button unchanged, and
		// setTimeSpinners ignores it.
		String dateTimeString = "";
		if (dateTime != null) {
			// This is how it is formatted to match its calendar button version
			dateTimeString = dateTimeFormat.format(dateTime);

			Log.logger(this).info("setting new datetime: dateTime=" + dateTime + " ,  dateTimeString =" + dateTimeString);

			// This compares references, not values, so an equal but separate instance still resets
			// the date spinner. SpinnerDateModel fires only when the Date differs, and then its
			// listener re-enters setDateTime with the value derived from the spinners.
			if (calendar != dateTime) {
				// Updating the date spinner will trigger a change in the model to the dateTimefield
				Date date = Date.from(dateTime.toInstant());
				((SpinnerDateModel) dateSpinner.getModel()).setValue(date);
				// Keep track of the new date
				calendar = dateTime;
			}
			// Update the calendar button
			calendarButton.setTargetDate(dateTime);

		}

		// Update the date in the display if needed
		if (!dateTimeString.equals(isoDateTimeField.getText())) {
			isoDateTimeField.setText(dateTimeString);
			// This will trigger a model change
			updateIsoDateTimeInModel();
		}

		// commitChanges passes false because the spinners already hold the hour and minute it
		// used.
		if (updateSpinners) {

			setTimeSpinners(dateTime);

		}
	}

	/**
	 * This method should be called by the component using this bean to
	 * initialise it with a valid IsoDateTimeString. If the string passed is not
	 * valid then the problem is logged and nothing is changed.
	 * 
	 * @param startdateString
	 */
	public void initDateTime(String startdateString) {

		ZonedDateTime dateTime;
		try {
			dateTime = convertStringToDateTime(startdateString);
			// Set properties of whole date picker
			initDateTime(dateTime);
			
			/// Make year the focus
			makeYearFocus();
		} catch (DateTimeParseException e) {
			// An unparsable string leaves the picker unchanged.
			Log.logger(this).finest("The date passed in ," + startdateString + " could not be parsed :" + e.getMessage());
		}

	}

	/**
	 * Make the year section the focus by placing the cursor inside the year
	 * number
	 */
	public void makeYearFocus() {
		Log.logger(this).finest("Setting the focus ...");
		
		// The cast relies on the DateEditor installed in initComponents.
		JSpinner.DateEditor datePicker = (JSpinner.DateEditor) dateSpinner.getEditor();
		
		datePicker.getTextField().requestFocusInWindow();
	}

	/**
	 * Initialise the time and date components depending on the value of the
	 * date time
	 * 
	 * @param dateTime
	 */
	private void initDateTime(ZonedDateTime dateTime) {

		{

			if (dateTime != null) {

				// Display the date and the hours and the minutes
				hourSpinner.setValue(dateTime.getHour());
				minuteSpinner.setValue(dateTime.getMinute());

				Date date = Date.from(dateTime.toInstant());
				// Updating the date spinner will trigger a change in the model
				// to the dateTimefield
				((SpinnerDateModel) dateSpinner.getModel()).setValue(date);

				// Update the calendar button
				calendarButton.setTargetDate(dateTime);

				// Keep track of the new date
				if (calendar != dateTime) {
					calendar = dateTime;
				}

				// Update the calendar button
				calendarButton.setTargetDate(dateTime);

			}
		}

	}

	/** What colour depends on whether the editor is active or not */
	public void setValid(Boolean valid) {

		// A null valid throws NullPointerException on unboxing. Only direct child components are
		// recoloured.
		Color color = valid ? Color.BLACK : Colors.OT_RED;

		for (Component comp : getComponents()) {
			comp.setForeground(color);
		}

	}

	
	/**
	 * 
	 * Depending on the date change the values of the Time spinners. This can
	 * occur when the date is changed using the calendar button
	 * 
	 **/
	private void setTimeSpinners(ZonedDateTime newCalendar) {

		if (newCalendar != null) {
			calendar = newCalendar;

			hourSpinner.setValue(newCalendar.getHour());
			minuteSpinner.setValue(newCalendar.getMinute());
		}
	}

	

	/** Need to commit changes if you switch elements or cursor in field */
	public void commitChanges() {

		// Commit the outstanding changes to the hour and minute
		commitOutstandingChangesInEditor();

		// Note the date editor by is a special case.
		String dateString = ((JSpinner.DateEditor) dateSpinner.getEditor()).getTextField().getText();

		try {
			if (StringUtils.isNotEmpty(dateString)) {
				Log.logger(this).finest("Date changes committed" + dateString );
				
				
				// The date editor text has no time, so parsing gives midnight UTC, and the hour
				// and minute are then taken from the spinners.
				ZonedDateTime newDateTime = convertStringToDate(dateString);
				// Update the hour and minute too
				int selectedHour = (int) hourSpinner.getValue();
				
				//changed flag is true only if there is a new date.
				boolean changed = false;

				if (selectedHour != newDateTime.getHour()) {
					newDateTime = newDateTime.withHour(selectedHour);
					changed = true;
				}
				int newMinute = (int) minuteSpinner.getValue();

				if (newMinute != newDateTime.getMinute()) {
					newDateTime = newDateTime.withMinute(newMinute);
					changed = true;
				}
				
				// This path covers only hour and minute edits. If the spinners read 00:00, changed
				// stays false and the date reaches the model only through the spinner listeners
				// fired by commitEdit.
				if (changed) {
					setDateTime(newDateTime, false);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Commit any outstanding changes to the model and trigger a model change
	 */
	private void commitOutstandingChangesInEditor() {
		try {
			// Text that does not parse throws ParseException and leaves the spinner value
			// unchanged.
			hourSpinner.commitEdit();
		} catch (ParseException e) {
			Log.logger(this).finest("Problem commiting hour changes :" + e.toString());
		}
		try {
			minuteSpinner.commitEdit();
		} catch (ParseException e) {
			Log.logger(this).finest("Problem commiting minute changes : " + e.toString());
		}

		// This is not usually called automatically ...so if you change the
		// value in the field it is not updated afterwards ...we need to
		// manually sync.
		try {
			// Committing fires the date spinner's change listeners, which is how typed dates reach
			// the model.
			dateSpinner.commitEdit();
		} catch (ParseException e) {
			Log.logger(this).finest("Problem commiting date changes : " + e.toString());
		}
	}

	/**
	 * The idea is you pre-empt a change in the model and make changes all the
	 * other components
	 */
	private void syncModelToMinutesSpinner() {

		String dateString = isoDateTimeField.getText();

		try {
			if (StringUtils.isNotEmpty(dateString)) {
				// The hidden text field is the source, so the seconds and milliseconds it holds
				// are kept.
				ZonedDateTime newDateTime = convertStringToDateTime(dateString);
				// Update the minutes
				int selectedMinutes = (int) minuteSpinner.getValue();

				if (selectedMinutes != newDateTime.getMinute()) {

					newDateTime = newDateTime.withMinute(selectedMinutes);
					// Keep track of the date
					calendar = newDateTime;
					
					setDateTime(newDateTime, true);

				}

			}

		} catch (Exception e) {

			Log.logger(this).warning(e.getMessage());
		}

	}

	/**
	 * The idea is you pre-empt a change in the model and make changes all the
	 * other components
	 */
	private void syncModelToHourSpinner() {

		String dateString = isoDateTimeField.getText();

		try {

			if (StringUtils.isNotEmpty(dateString)) {
				ZonedDateTime newDateTime = convertStringToDateTime(dateString);
				// Update the hours
				int selectedHour = (int) hourSpinner.getValue();

				// Unlike the minute sync, this compares against calendar rather than the parsed
				// text.
				if (selectedHour != calendar.getHour()) {

					newDateTime = newDateTime.withHour(selectedHour);
					// Keep track of the date
					calendar = (newDateTime);
					
					setDateTime(newDateTime, true);

				}
				

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Extract the date part of the date spinner and make the time part of the
	 * date model equivalent to the time in the hours and minute spinners
	 * 
	 * @return
	 */
	private ZonedDateTime getZonedVersionOfDateFromSpinnerInfo() {

		SpinnerModel temp = dateSpinner.getModel();

		int selectedHours = (int) hourSpinner.getValue();

		int selectedMinutes = (int) minuteSpinner.getValue();

		if (temp instanceof SpinnerDateModel) {
			
			
			Date dateValue = ((SpinnerDateModel) temp).getDate();
			
			ZonedDateTime dateZoned = dateValue.toInstant().atZone(ZoneId.of("UTC"));
			
			// Only the UTC day is kept from the spinner, and the time comes from the hour and
			// minute spinners. For example, the day 2019-04-20 with hour 23 and minute 12 gives
			// 2019-04-20T23:12Z.
			ZonedDateTime returnDateTime = ZonedDateTime.of(dateZoned.toLocalDate(), LocalTime.of(selectedHours,selectedMinutes), ZoneOffset.UTC);
			
			return returnDateTime;
		}

		return null;

	}

	/**
	 * Synchronise if the OL has ticked over a day or several months
	 * 
	 */
	private void syncModelToDateSpinner() {

		ZonedDateTime newDate = getZonedVersionOfDateFromSpinnerInfo();

		// Don't compare the returned date with previous date because the
		// millisecond
		// differences will make them unequal
		boolean dateChanged = !calendar.isEqual(newDate);

		if (dateChanged) {
			calendar = newDate;
			setDateTime(calendar, true);
			
			
			
		}

	}

	/**
	 * Test driver for this bean
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		// initialize MVC (Important!!)

		InitServices.initModelSupportClasses();

		JFrame frame = new JFrame("Date Picker");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		// need date
		String dateString22 = "2019-04-20T23:12:13.000Z";

		// The null editor and fid mean no model callbacks are made.
		CompactIsoDatePicker dateTimePicker = new CompactIsoDatePicker(null, null, dateString22, false);

		dateTimePicker.initDateTime(dateString22);

		frame.getContentPane().add(dateTimePicker, BorderLayout.CENTER);
		frame.setLocationRelativeTo(null);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Subclass of JSpinner which uses a NumberEditor and only allows the input
	 * of integers with a reduced number of digits.
	 * 
	 *
	 */
	class DigitSpinner extends JSpinner {

		private static final long serialVersionUID = -8025725876597017596L;

		FocusAdapter focusAdaptor = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				JTextField dateTextField = (JTextField) e.getSource();

				int caretpos = dateTextField.getText().length();
				// Highlight the whole text input
				highlightTextInField(dateTextField, 0, caretpos);

				super.focusGained(e);
			}

		};

		MouseAdapter mouseAdaptor = new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				JTextField dateTextField = (JTextField) e.getSource();
				highlightTextInField(dateTextField, 0, dateTextField.getText().length());
				super.mouseClicked(e);
			}
		};

		/**
		 * Creates a JSpinner which limits the number of columns to the given
		 * number and makes the text highlight whenever the digits receive focus.
		 * 
		 * @param maxColumnsForDigits
		 *            number of columns of the text field
		 * @param model
		 *            spinner model holding the value
		 */
		DigitSpinner(int maxColumnsForDigits, SpinnerModel model) {

			super(model);

			// Reduce the size of the text area
			JFormattedTextField ftf = ((JSpinner.NumberEditor) getEditor()).getTextField();
			ftf.setColumns(maxColumnsForDigits);

			ftf.addFocusListener(focusAdaptor);
			ftf.addMouseListener(mouseAdaptor);
		}

	}

	/**
	 * Sets the editor that is told to finish editing when the Close button is
	 * pressed.
	 * 
	 * @param parentEditor
	 */
	public void setEditingCompletionListener(FinaliseEditingInterface parentEditor) {
		// Without a listener, the Close button does nothing.
		this.parentEditor = parentEditor;
	}

}
