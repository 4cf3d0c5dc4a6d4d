/*
 * Builds a demo screen where five disabled buttons in a one-row grid can be dragged onto a text
 * area, which then shows the label of the dropped button. InitClass assembles the component tree,
 * then InitComponents registers each button as a drag source and the text area as a drop target on
 * the drag item. handleEvent passes mouse drag and release events aimed at Panel1 to the drag item
 * and treats an action event from the drag item as a finished drop. InitClass must run before
 * handleEvent, because handleEvent dereferences the fields it sets.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;

public class CompDragAndDrop  extends JDPClassLayout {

	// GLOBAL Variables
	JDPUser  user;
	JDPJagg  jaggSQL;
	JDPPopupMessage  popuppanel;
	JDPMaskEdit  JDPMaskEditMain;
	String  moduleParameter;
	Panel  Main;
	JDPDragItem  DragAndDrop1;
	JDPChiselFramePanel  ChiselPanel1;
	Panel  Panel2;
	Panel  Panel1;
	Button  Button1;
	Button  Button2;
	Button  Button3;
	Button  Button4;
	Button  Button5;
	TextArea  TextArea1;

	//---------------------------------------------------------------------
	// InitClass()
	//---------------------------------------------------------------------
	public void InitClass(JDPUser inuser, Panel targetPanel, String inParms) {

		this.user = inuser;
		this.moduleParameter = inParms;

		jaggSQL = new JDPJagg(user.jaggPath);

		setLayout(new BorderLayout());

		popuppanel = new JDPPopupMessage(user,this);
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
		// The drag item is given Main, the same panel it is added to below.
		DragAndDrop1 = new JDPDragItem(user.getJDPUser(), Main);
		ChiselPanel1 = new JDPChiselFramePanel(user,"Component Drag and Drop demo");
		Panel2 = new Panel();
		Panel1 = new Panel();
		Button1 = new Button("Button1");
		Button2 = new Button("Button2");
		Button3 = new Button("Button3");
		Button4 = new Button("Button4");
		Button5 = new Button("Button5");
		TextArea1 = new TextArea("", 3, 20);

		Main.setLayout(new BorderLayout());
		add("Center", Main);

		Main.add("Center", DragAndDrop1);

		Main.add("Center", ChiselPanel1);
		ChiselPanel1.add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("North", Panel1);
		Panel1.setLayout(new GridLayout(1, 5));
		Panel1.add(Button1);
		Panel1.add(Button2);
		Panel1.add(Button3);
		Panel1.add(Button4);
		Panel1.add(Button5);
		Panel2.add("Center", TextArea1);
		// Disabled AWT buttons raise no action events of their own, so the only ACTION_EVENT acted
		// on below is the one from the drag item.
		Button1.disable();
		Button1.disable();
		Button2.disable();
		Button2.disable();
		Button3.disable();
		Button3.disable();
		Button4.disable();
		Button4.disable();
		Button5.disable();
		Button5.disable();

		TextArea1.setText(
				"Drag a button and drop it on this textarea");

		// InitComponents needs the buttons and panels already created, since it passes them to the
		// drag item.
		InitComponents();
		// Registers this module in the user's gParm list.
		user.gParm.addElement(this);
	}

	//---------------------------------------------------------------------
	// HANDLEEVENT()
	//---------------------------------------------------------------------
	public boolean handleEvent(Event evt) {

		switch (evt.id) {
		case Event.MOUSE_UP:
			// Drag and release events are matched on Panel1, the container given for every drag
			// source.
			if (evt.target.equals(Panel1)) {
				// forward only while the drag item is visible
				if (DragAndDrop1.isVisible())  {
					DragAndDrop1.postEvent(evt);
				}
				// The release is consumed even when the drag item is hidden and nothing is
				// forwarded.
				return true;
			}
			break;

		case Event.MOUSE_DRAG:
			if (evt.target.equals(Panel1)) {
				// Drag events are forwarded without the visibility check used for the release.
				DragAndDrop1.postEvent(evt);
				return true;
			}
			break;
		case Event.ACTION_EVENT:
			// a component was dropped
			if (evt.target.equals(DragAndDrop1)) {
				// The dragged component can be null, which is why both type checks test for it.
				Component c1 =DragAndDrop1.getDraggedComponent();
				if (c1 != null && c1 instanceof Button) {
					TextArea1.setText(((Button)c1).getLabel());
				}
				if (c1 != null && c1 instanceof JDPButton) {
					TextArea1.setText(((JDPButton)c1).getLabel());
				}
				// The drop is consumed even if the component is neither type, leaving the text
				// area unchanged.
				return true;
			}
			break;

		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			// Hover events go to the popup panel but still fall through to return false.
			popuppanel.postEvent(evt);
			break;

		default:
			break;
		}
		return false;
	}

	//---------------------------------------------------------------------
	// INIT COMPONENTS
	//---------------------------------------------------------------------
	public void InitComponents() {
		// All five buttons share the "DragButton" group and Panel1 as their container.
		DragAndDrop1.addDragComponent(Button1, Panel1, "DragButton");
		DragAndDrop1.addDragComponent(Button2, Panel1, "DragButton");
		DragAndDrop1.addDragComponent(Button3, Panel1, "DragButton");
		DragAndDrop1.addDragComponent(Button4, Panel1, "DragButton");
		DragAndDrop1.addDragComponent(Button5, Panel1, "DragButton");
		// The text area accepts the same "DragButton" group, which links it to the five sources
		// above.
		DragAndDrop1.addDropComponent(
				TextArea1, Panel2, "DragButton", "Drop Here");
	}


}
