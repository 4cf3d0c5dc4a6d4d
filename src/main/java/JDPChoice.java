import java.awt.Choice;

/**
* The JDPChoice class is the pull-down choice of the generated screens. It is a java.awt.Choice
* that JDPLoadChoice fills from a table, and it posts the events of a Choice: ACTION_EVENT with
* the chosen item as arg and this choice as the target.
* @see Choice
*/
public class JDPChoice extends Choice {

	/**
* Creates an empty choice.
*/
	public JDPChoice() {
		super();
	}

}
