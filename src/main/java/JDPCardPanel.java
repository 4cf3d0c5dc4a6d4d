import java.awt.CardLayout;
import java.awt.Panel;

/**
* The JDPCardPanel class holds a stack of named components ("cards") and shows one of them at a time.
* Cards are added with add(name, component); the first card added shows first.
* @see CardLayout
*/
public class JDPCardPanel extends Panel {

	CardLayout cards;

	/**
* Creates an empty card panel.
*/
	public JDPCardPanel() {
		cards = new CardLayout();
		setLayout(cards);
	}

	/**
* Brings the card added under this name to the front. A name no card was added under is ignored.
* @param name the name the card was added with.
*/
	public void setSelectedComp(String name) {
		cards.show(this, name);
	}
}
