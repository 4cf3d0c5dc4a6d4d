import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;

/**
 * A panel that pops up over its container holding one component, such as the calendar of a
 * date field or a grid's pull-down. It is added to its container before the other components,
 * so it stays on top of them; display shows it at a point, hide takes it away.
 *
 * Events of the content travel up to the container as usual. A grid that shows its pull-down
 * here names itself with setEventListener and then gets the content's events first.
 */
public class JDPPopupComponent extends Panel
{

	JDPUser user;
	Container host;
	JDPTextGrid eventListener;


	public JDPPopupComponent(JDPUser user, Container host)
	{
		this.user = user;
		this.host = host;
		setLayout(new BorderLayout());
		hide();
	}

	// the grid that gets the events of the content
	public void setEventListener(JDPTextGrid grid)
	{
		eventListener = grid;
	}

	/**
	 * Show the popup with its top left corner at x,y of its container, at its preferred size and
	 * moved left or up as far as needed to stay inside the container. Where the container's
	 * layout places the popup itself, the layout decides.
	 */
	public void display(int x, int y)
	{
		if (getParent() == null && host != null) host.add(this, 0);
		Container parent = getParent();
		Dimension d = preferredSize();
		if (parent != null)
		{
			Dimension p = parent.size();
			if (x + d.width > p.width) x = Math.max(0, p.width - d.width);
			if (y + d.height > p.height) y = Math.max(0, p.height - d.height);
		}
		reshape(x, y, d.width, d.height);
		show();
		if (parent != null)
		{
			parent.invalidate();
			parent.validate();
		}
		else validate();
	}

	public Dimension preferredSize()
	{
		Dimension d = super.preferredSize();
		return new Dimension(Math.max(d.width, 10), Math.max(d.height, 10));
	}

	public boolean handleEvent(Event evt)
	{
		if (eventListener != null && evt.target != this && evt.target instanceof Component && forwarded(evt.id))
		{
			if (eventListener.handleEvent(evt)) return true;
		}
		return super.handleEvent(evt);
	}

	// the events of the content a grid acts on: not the mouse or keys, whose positions and
	// keys belong to the content
	static boolean forwarded(int id)
	{
		return id == Event.ACTION_EVENT || id == Event.GOT_FOCUS || id == Event.LOST_FOCUS ||
			id == Event.LIST_SELECT || id == Event.LIST_DESELECT;
	}

}
