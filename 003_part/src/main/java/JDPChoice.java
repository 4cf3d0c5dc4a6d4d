import java.awt.Choice;

/**
* The JDPChoice class is the pull-down choice of the generated screens. It is a java.awt.Choice
* that JDPLoadChoice fills from a table, and it posts the events of a Choice: ACTION_EVENT with
* the chosen item as arg and this choice as the target.
* <P>Unlike a Choice it does not throw when asked to select a position it does not have, so a
* screen can reset an empty choice (for instance one whose table could not be read).
* @see Choice
*/
public class JDPChoice extends Choice {

	/**
* Creates an empty choice.
*/
	public JDPChoice() {
		super();
	}

	/**
* Selects the item at a position. A position outside the items changes nothing.
* @param index the position of the item, 0 being the first.
*/
	public synchronized void select(int index) {
		if (index < 0 || index >= getItemCount()) return;
		super.select(index);
	}

}
