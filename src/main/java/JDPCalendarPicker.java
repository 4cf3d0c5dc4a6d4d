import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.util.Calendar;

/**
* The JDPCalendarPicker class shows one month as a calendar to pick a date from. leftButton and
* rightButton page to the month before and after. A click on a day (or the Enter key) picks that
* day and posts an ACTION_EVENT whose target is the calendar and whose arg is the date, in the
* format JDPDate shows dates in. With the focus in the calendar the arrow keys move the day and
* Page Up and Page Down the month.
* <P>Neither a click on a day nor the month buttons take the focus, so the field the date is for
* keeps it; the calendar gets the focus only when asked (requestFocus) or through the Tab key.
* @see JDPDate
*/
public class JDPCalendarPicker extends Panel {

	static final String[] monthNames = {"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"};
	static final String[] dayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};

	JDPButton leftButton;
	JDPButton rightButton;
	boolean border = false;
	Calendar month;			// the first day of the month shown
	Calendar selected;		// the date picked or set
	int pressedDay = 0;		// the day under a pressed mouse button

	// geometry of the day grid, set by geometry()
	int cellWidth;
	int cellHeight;
	int headerHeight;
	int gridLeft;
	int gridTop;			// top of the first row of days, below the names of the days
	Image offscreen;
	Dimension offscreenSize;

	/**
* Creates a calendar showing today's date.
*/
	public JDPCalendarPicker() {
		setLayout(null);
		leftButton = new JDPButton(JDPButton.LEFT);
		rightButton = new JDPButton(JDPButton.RIGHT);
		leftButton.setFocusable(false);
		rightButton.setFocusable(false);
		add(leftButton);
		add(rightButton);
		setFocusable(true);
		setDate("");
	}

	/**
* Draws a raised frame around the calendar, or none.
* @param border true for a frame.
*/
	public void setBorder(boolean border) {
		this.border = border;
		invalidate();
		repaint();
	}

	/**
* Shows and selects a date. Blank text or text that is no date gives today.
* @param date the date as text, in a form JDPDate reads.
*/
	public void setDate(String date) {
		Calendar c = JDPDate.parse(date);
		if (c == null) c = JDPDate.parse("");
		selected = c;
		showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
	}

	/**
* Returns the selected date in the date format of JDPDate.
*/
	public String getDateString() {
		return JDPDate.format(selected.getTime());
	}

	void showMonth(int year, int monthOfYear) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, monthOfYear, 1);
		month = c;
		repaint();
	}

	void addMonths(int months) {
		Calendar c = (Calendar)month.clone();
		c.add(Calendar.MONTH, months);
		showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
	}

	// moves the selected date and shows its month
	void addDays(int days) {
		selected.add(Calendar.DAY_OF_MONTH, days);
		showMonth(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH));
	}

	// picks a day of the month shown and tells the parent
	void pick(int day) {
		Calendar c = (Calendar)month.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		selected = c;
		pressedDay = 0;
		repaint();
		postEvent(new Event(this, Event.ACTION_EVENT, getDateString()));
	}

	// ---------------------------------------------------------------------------------------------
	// size and layout

	public Insets insets() {
		if (border) return new Insets(3, 3, 3, 3);
		return new Insets(1, 1, 1, 1);
	}

	Font currentFont() {
		Font f = getFont();
		if (f == null) f = new Font("Dialog", Font.PLAIN, 12);
		return f;
	}

	void measure() {
		FontMetrics fm = getFontMetrics(currentFont());
		int w = fm.stringWidth("00");
		for (int i = 0; i < dayNames.length; i++) {
			w = Math.max(w, fm.stringWidth(dayNames[i]));
		}
		cellWidth = w + 8;
		cellHeight = fm.getHeight() + 3;
		headerHeight = Math.max(cellHeight + 2, 18);
	}

	public Dimension preferredSize() {
		measure();
		Insets in = insets();
		int w = 7 * cellWidth;
		FontMetrics fm = getFontMetrics(currentFont());
		// room for the longest month name and the year between the two buttons
		w = Math.max(w, fm.stringWidth("September 0000") + 2 * (headerHeight + 4));
		return new Dimension(in.left + w + in.right, in.top + headerHeight + 7 * cellHeight + 2 + in.bottom);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	// sets the cell size and the position of the day grid for the present size
	void geometry() {
		measure();
		Insets in = insets();
		int inner = size().width - in.left - in.right;
		gridLeft = in.left + Math.max(0, (inner - 7 * cellWidth) / 2);
		gridTop = in.top + headerHeight + cellHeight;
	}

	public void layout() {
		geometry();
		Insets in = insets();
		Dimension d = size();
		int b = headerHeight - 2;
		leftButton.reshape(in.left + 1, in.top + 1, b, b);
		rightButton.reshape(d.width - in.right - 1 - b, in.top + 1, b, b);
	}

	// the day of the month shown at x, y, or 0
	int dayAt(int x, int y) {
		geometry();
		if (x < gridLeft || y < gridTop) return 0;
		int column = (x - gridLeft) / cellWidth;
		int row = (y - gridTop) / cellHeight;
		if (column > 6 || row > 5) return 0;
		int day = row * 7 + column - firstColumn() + 1;
		if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) return 0;
		return day;
	}

	// the column of the first day of the month shown
	int firstColumn() {
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	// ---------------------------------------------------------------------------------------------
	// events

	public boolean handleEvent(Event event) {
		// each month button posts one event aimed at itself and one at its inner Button
		if (event.id == Event.ACTION_EVENT) {
			if (event.target == leftButton || event.target == leftButton.Button) {
				if (event.target == leftButton) addMonths(-1);
				return true;
			}
			if (event.target == rightButton || event.target == rightButton.Button) {
				if (event.target == rightButton) addMonths(1);
				return true;
			}
			return false;
		}
		if (event.target != this) return false;
		switch (event.id) {
		case Event.MOUSE_DOWN:
			pressedDay = dayAt(event.x, event.y);
			repaint();
			return true;
		case Event.MOUSE_DRAG:
			int day = dayAt(event.x, event.y);
			if (day != pressedDay) {
				pressedDay = day;
				repaint();
			}
			return true;
		case Event.MOUSE_UP:
			int upDay = dayAt(event.x, event.y);
			if (upDay > 0) {
				pick(upDay);
			} else if (pressedDay != 0) {
				pressedDay = 0;
				repaint();
			}
			return true;
		case Event.KEY_ACTION:
			switch (event.key) {
			case Event.LEFT:
				addDays(-1);
				return true;
			case Event.RIGHT:
				addDays(1);
				return true;
			case Event.UP:
				addDays(-7);
				return true;
			case Event.DOWN:
				addDays(7);
				return true;
			case Event.PGUP:
				selected.add(Calendar.MONTH, -1);
				addDays(0);
				return true;
			case Event.PGDN:
				selected.add(Calendar.MONTH, 1);
				addDays(0);
				return true;
			}
			return false;
		case Event.KEY_PRESS:
			if (event.key == '\n' || event.key == '\r' || event.key == ' ') {
				showMonth(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH));
				pick(selected.get(Calendar.DAY_OF_MONTH));
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// drawing

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		if (d.width <= 0 || d.height <= 0) return;
		if (offscreen == null || offscreenSize.width != d.width || offscreenSize.height != d.height) {
			offscreen = createImage(d.width, d.height);
			offscreenSize = d;
		}
		Graphics og = (offscreen != null) ? offscreen.getGraphics() : g;
		drawCalendar(og, d);
		if (offscreen != null) {
			g.drawImage(offscreen, 0, 0, null);
			og.dispose();
		}
	}

	void drawCalendar(Graphics g, Dimension d) {
		geometry();
		Color back = getBackground();
		Color fore = getForeground();
		if (back == null) back = Color.lightGray;
		if (fore == null) fore = Color.black;
		Insets in = insets();
		g.setColor(back);
		g.fillRect(0, 0, d.width, d.height);
		if (border) {
			g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
			g.draw3DRect(1, 1, d.width - 3, d.height - 3, true);
		}
		g.setFont(currentFont());
		FontMetrics fm = g.getFontMetrics();

		// the month and the year between the buttons
		String title = monthNames[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR);
		Font bold = new Font(currentFont().getName(), Font.BOLD, currentFont().getSize());
		g.setFont(bold);
		FontMetrics bfm = g.getFontMetrics();
		g.setColor(fore);
		g.drawString(title, (d.width - bfm.stringWidth(title)) / 2,
			in.top + (headerHeight - bfm.getHeight()) / 2 + bfm.getAscent());
		g.setFont(currentFont());

		// the names of the days
		int y = in.top + headerHeight;
		for (int i = 0; i < 7; i++) {
			int x = gridLeft + i * cellWidth + (cellWidth - fm.stringWidth(dayNames[i])) / 2;
			g.drawString(dayNames[i], x, y + fm.getAscent() + 1);
		}
		g.drawLine(gridLeft, gridTop - 1, gridLeft + 7 * cellWidth - 1, gridTop - 1);

		// the days
		Calendar today = JDPDate.parse("");
		boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
			&& today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
		boolean selectedMonth = selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
			&& selected.get(Calendar.MONTH) == month.get(Calendar.MONTH);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int first = firstColumn();
		for (int day = 1; day <= days; day++) {
			int cell = first + day - 1;
			int x = gridLeft + (cell % 7) * cellWidth;
			int cy = gridTop + (cell / 7) * cellHeight;
			String s = String.valueOf(day);
			boolean marked = (selectedMonth && day == selected.get(Calendar.DAY_OF_MONTH)) || day == pressedDay;
			if (marked) {
				g.setColor(fore);
				g.fillRect(x + 1, cy, cellWidth - 2, cellHeight - 1);
				g.setColor(back);
			} else {
				g.setColor(fore);
			}
			g.drawString(s, x + (cellWidth - fm.stringWidth(s)) / 2, cy + fm.getAscent() + 1);
			if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
				g.setColor(Color.red);
				g.drawRect(x + 1, cy, cellWidth - 3, cellHeight - 2);
			}
		}
	}
}
