import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.math.BigDecimal;

/**
* The JDPSpinner class is a number field with an up and a down arrow beside it. The arrows, and
* the Up and Down keys in the field, add one to or take one from the number (keeping its
* decimals); text that is no number counts as 0. Events of the inner field travel on as events
* of the spinner, and a change by the arrows posts an ACTION_EVENT of the spinner with the new
* text as arg.
* @see Panel
*/
public class JDPSpinner extends Panel {

	JDPUser user;
	TextField text;
	JDPButton upButton;
	JDPButton downButton;

	/**
* Creates a spinner.
* @param user the JDPUser object.
* @param initialText the number shown at first.
* @param columns the width of the field in characters.
*/
	public JDPSpinner(JDPUser user, String initialText, int columns) {
		this.user = user;
		setLayout(new BorderLayout());
		text = new TextField(initialText == null ? "" : initialText, columns);
		if (user != null && user.plainFont != null) text.setFont(user.plainFont);
		upButton = new JDPButton(JDPButton.UP);
		downButton = new JDPButton(JDPButton.DOWN);
		upButton.setFocusable(false);
		downButton.setFocusable(false);
		Panel arrows = new Panel();
		arrows.setLayout(new GridLayout(2, 1));
		arrows.add(upButton);
		arrows.add(downButton);
		add("Center", text);
		add("East", arrows);
	}

	// adds step to the number in the field
	void spin(int step) {
		BigDecimal value;
		try {
			value = new BigDecimal(text.getText().trim());
		} catch (NumberFormatException e) {
			value = new BigDecimal(0);
		}
		String s = value.add(new BigDecimal(step)).toPlainString();
		text.setText(s);
		text.select(s.length(), s.length());
		postEvent(new Event(this, Event.ACTION_EVENT, s));
	}

	/**
* Puts the keyboard focus into the number field.
*/
	public void requestFocus() {
		text.requestFocus();
	}

	public void setFont(Font f) {
		super.setFont(f);
		if (text != null) text.setFont(f);
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		if (text != null) text.setForeground(c);
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		if (text != null) text.setBackground(c);
	}

	public void enable() {
		super.enable();
		if (text != null) {
			text.enable();
			upButton.enable();
			downButton.enable();
		}
	}

	public void disable() {
		super.disable();
		if (text != null) {
			text.disable();
			upButton.disable();
			downButton.disable();
		}
	}

	public boolean handleEvent(Event event) {
		// each arrow posts one event aimed at itself and one at its inner Button
		if (event.id == Event.ACTION_EVENT) {
			if (event.target == upButton || event.target == upButton.Button) {
				if (event.target == upButton) spin(1);
				return true;
			}
			if (event.target == downButton || event.target == downButton.Button) {
				if (event.target == downButton) spin(-1);
				return true;
			}
		}
		if (event.target == text) {
			if (event.id == Event.KEY_ACTION && (event.key == Event.UP || event.key == Event.DOWN)) {
				spin(event.key == Event.UP ? 1 : -1);
				return true;
			}
			switch (event.id) {
			case Event.KEY_PRESS:
			case Event.KEY_RELEASE:
			case Event.KEY_ACTION:
			case Event.KEY_ACTION_RELEASE:
			case Event.GOT_FOCUS:
			case Event.LOST_FOCUS:
			case Event.ACTION_EVENT:
				event.target = this;
				break;
			}
		}
		return super.handleEvent(event);
	}
}
