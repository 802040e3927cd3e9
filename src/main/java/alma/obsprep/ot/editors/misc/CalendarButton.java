/*
 * A date button whose press rebuilds a month grid in a popup. The arrow buttons move the shown
 * month and rebuild the grid, and a day button closes the popup and fires the change. The shown
 * month and the target date are shared state: setTargetDate moves the month to the date's month,
 * while navigation moves only the month. A pick does not store the new date or change the text;
 * the shown date changes only through setTargetDate.
 */
package alma.obsprep.ot.editors.misc;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A button that shows a date and, when pressed, a month calendar to pick another day. A picked day
 * is told as the "targetDate" property change, with the time of day of the current date (UTC).
 */
public class CalendarButton extends JButton {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	private ZonedDateTime targetDate;
	/** The month the calendar shows. */
	private LocalDate month = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1);
	private final JPopupMenu popup = new JPopupMenu();

	public CalendarButton() {
		super("...");
		// The grid is rebuilt on each press, so it shows whatever month the field holds now.
		addActionListener(e -> {
			showMonth();
			popup.show(this, 0, getHeight());
		});
	}

	public ZonedDateTime getTargetDate() {
		return targetDate;
	}

	/** Shows a date; tells no listener. */
	public void setTargetDate(ZonedDateTime date) {
		targetDate = date;
		// A null date is stored, but the old text and month stay as they were.
		if (date != null) {
			month = date.toLocalDate().withDayOfMonth(1);
			setText(FORMAT.format(date));
		}
	}

	private void showMonth() {
		popup.removeAll();
		JPanel head = new JPanel(new BorderLayout());
		head.add(navigation("<", -1), BorderLayout.WEST);
		head.add(new JLabel(month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear(),
				SwingConstants.CENTER), BorderLayout.CENTER);
		head.add(navigation(">", 1), BorderLayout.EAST);
		JPanel days = new JPanel(new GridLayout(0, 7));
		for (String d : new String[] { "Mo", "Tu", "We", "Th", "Fr", "Sa", "Su" }) {
			days.add(new JLabel(d, SwingConstants.CENTER));
		}
		// Weekdays count from Monday as 1, so a month starting on a Wednesday (3) gets two blank
		// cells, under Mo and Tu.
		for (int i = 1; i < month.getDayOfWeek().getValue(); i++) {
			days.add(new JLabel());
		}
		for (int d = 1; d <= month.lengthOfMonth(); d++) {
			LocalDate day = month.withDayOfMonth(d);
			JButton b = new JButton(String.valueOf(d));
			b.setMargin(new java.awt.Insets(1, 1, 1, 1));
			b.addActionListener(e -> pick(day));
			days.add(b);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(head, BorderLayout.NORTH);
		panel.add(days, BorderLayout.CENTER);
		popup.add(panel);
		popup.pack();
	}

	private JButton navigation(String text, int months) {
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			month = month.plusMonths(months);
			showMonth();
			// The popup is already showing, so it is revalidated to lay out the rebuilt panel.
			popup.revalidate();
		});
		return b;
	}

	private void pick(LocalDate day) {
		popup.setVisible(false);
		ZonedDateTime old = targetDate;
		// The old date's time of day and zone are kept, so an old date at 14:30 gives 14:30 on the
		// picked day. With no old date, the picked day starts at midnight UTC.
		ZonedDateTime picked = old == null ? day.atStartOfDay(ZoneOffset.UTC)
				: old.withYear(day.getYear()).withMonth(day.getMonthValue()).withDayOfMonth(day.getDayOfMonth());
		// Picking the day already held fires nothing, since equal old and new values are not
		// reported.
		firePropertyChange("targetDate", old, picked);
	}
}
