import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.util.Vector;

/**
* The JDPFilePicker class lets the user choose a file of a directory of this machine: a field with
* the directory, the list of its sub-directories and of the files that match the chosen filter, a
* file name field, the filters and the OK and Cancel buttons.
* <p>
* A double click on a directory opens it, "Up" goes to the parent directory. OK (labelled "Open"
* in LOAD mode and "Save" in SAVE mode) or a double click on a file posts an ACTION_EVENT with
* this picker as the target and the OK label as the arg; Cancel posts one with the arg "Cancel".
* In LOAD mode the file must exist; in SAVE mode any name may be typed.
*/
public class JDPFilePicker extends JDPClassLayout {

	JDPPopupMessage popuppanel;

	TextField directoryField;
	Button upButton;
	List fileList;
	TextField fileName;
	Choice filterChoice;
	JDPButtons buttons;

	String directory = "";
	int mode = FileDialog.LOAD;
	Vector filterNames = new Vector();
	Vector filterPatterns = new Vector();
	// the entries of fileList: the name of each file or directory
	Vector entries = new Vector();
	Vector entryIsDirectory = new Vector();

	/**
	 * Builds the picker.
	 * @param user the object containing JDesignerPro user information.
	 * @param targetPanel the panel of the screen the picker belongs to.
	 * @param moduleParameter not used.
	 */
	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "JDPFilePicker";

		setLayout(new BorderLayout());
		if (user.plainFont != null) setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);

		Panel north = new Panel();
		north.setLayout(new BorderLayout());
		north.add("West", new Label("Look in:", Label.LEFT));
		directoryField = new TextField("", 30);
		north.add("Center", directoryField);
		upButton = new Button("Up");
		north.add("East", upButton);

		fileList = new List(10, false);
		fileList.setBackground(user.u._cvtcolor("White"));

		JDPScrollPanel south = new JDPScrollPanel(false);
		fileName = new TextField("", 30);
		filterChoice = new Choice();
		south.add("Left", new Label("File name:", Label.LEFT));
		south.add("Right", fileName);
		south.add("Left", new Label("Files of type:", Label.LEFT));
		south.add("Right", filterChoice);

		Panel southPanel = new Panel();
		southPanel.setLayout(new BorderLayout());
		southPanel.add("Center", south);
		String[] labels = {okLabel(), "Cancel"};
		int[] icons = {JDPButton.getIconValue("Check"), JDPButton.getIconValue("Undo")};
		buttons = new JDPButtons(user, labels, icons, JDPButtons.HORIZONTAL);
		southPanel.add("South", buttons);

		Panel main = new Panel();
		main.setLayout(new BorderLayout());
		main.setFont(new Font("Helvetica", Font.PLAIN, 11));
		main.add("North", north);
		main.add("Center", fileList);
		main.add("South", southPanel);
		add("Center", main);

		popuppanel.addComponent(directoryField, "Directory", "The directory whose files are listed; type another and press Enter");
		popuppanel.addComponent(fileList, "Files", "Double click a directory to open it, or a file to choose it");
		popuppanel.addComponent(fileName, "File name", "The name of the file to choose");
		popuppanel.addComponent(filterChoice, "Files of type", "Only files of this type are listed");
	}

	String okLabel() {
		if (mode == FileDialog.SAVE) return "Save";
		return "Open";
	}

	/**
	 * Adds a filter, such as "Java Source Files" and "*.java". Several patterns may be given,
	 * separated by ";".
	 * @param description the text shown for the filter.
	 * @param pattern the file name pattern, "*" standing for any characters.
	 */
	public void addFilter(String description, String pattern) {
		filterNames.addElement(description);
		filterPatterns.addElement(pattern);
		filterChoice.addItem(description + " (" + pattern + ")");
	}

	/**
	 * Sets the mode: FileDialog.LOAD chooses an existing file, FileDialog.SAVE any name.
	 * @param mode FileDialog.LOAD or FileDialog.SAVE.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (buttons != null) buttons.setLabel(0, okLabel());
	}

	/**
	 * Sets whether several files may be chosen.
	 * @param multiple true to allow several files.
	 */
	public void setMultipleSelections(boolean multiple) {
		fileList.setMultipleMode(multiple);
	}

	/**
	 * Lists a directory.
	 * @param dir the directory.
	 * @param recurse false: only the files of dir itself are listed.
	 */
	public void loadFiles(String dir, boolean recurse) {
		if (filterNames.size() == 0 || !"*".equals(filterPatterns.lastElement())) {
			filterNames.addElement("All Files");
			filterPatterns.addElement("*");
			filterChoice.addItem("All Files (*)");
		}
		File f = new File(dir == null || dir.length() == 0 ? "." : dir);
		if (!f.isDirectory()) {
			if (user.mainmsg != null) user.mainmsg.setStatusMsg("There is no directory " + f.getPath() + ".", 10);
			return;
		}
		directory = f.getPath();
		if (!directory.endsWith(File.separator)) directory += File.separator;
		directoryField.setText(directory);

		fileList.removeAll();
		entries.removeAllElements();
		entryIsDirectory.removeAllElements();

		String[] names = f.list();
		if (names == null) names = new String[0];
		sort(names);
		for (int i = 0; i < names.length; i++) {
			if (new File(f, names[i]).isDirectory()) {
				entries.addElement(names[i]);
				entryIsDirectory.addElement(Boolean.TRUE);
				fileList.addItem("[" + names[i] + "]");
			}
		}
		for (int i = 0; i < names.length; i++) {
			if (new File(f, names[i]).isDirectory()) continue;
			if (!matches(names[i])) continue;
			entries.addElement(names[i]);
			entryIsDirectory.addElement(Boolean.FALSE);
			fileList.addItem(names[i]);
		}
	}

	static void sort(String[] names) {
		for (int i = 1; i < names.length; i++) {
			String s = names[i];
			int j = i - 1;
			while (j >= 0 && names[j].compareToIgnoreCase(s) > 0) {
				names[j+1] = names[j];
				j--;
			}
			names[j+1] = s;
		}
	}

	/**
	 * Whether a file name matches the chosen filter.
	 */
	boolean matches(String name) {
		int i = filterChoice.getSelectedIndex();
		if (i < 0 || i >= filterPatterns.size()) return true;
		String patterns = (String)filterPatterns.elementAt(i);
		int start = 0;
		while (start <= patterns.length()) {
			int end = patterns.indexOf(";", start);
			if (end < 0) end = patterns.length();
			String p = patterns.substring(start, end).trim();
			if (p.length() > 0 && wildMatch(p, name)) return true;
			start = end + 1;
		}
		return false;
	}

	// "*" matches any characters, "?" one character; the case of letters is ignored
	static boolean wildMatch(String pattern, String name) {
		return wildMatch(pattern.toLowerCase(), 0, name.toLowerCase(), 0);
	}

	static boolean wildMatch(String p, int pi, String s, int si) {
		while (pi < p.length()) {
			char c = p.charAt(pi);
			if (c == '*') {
				for (int k = si; k <= s.length(); k++) {
					if (wildMatch(p, pi + 1, s, k)) return true;
				}
				return false;
			}
			if (si >= s.length()) return false;
			if (c != '?' && c != s.charAt(si)) return false;
			pi++;
			si++;
		}
		return si == s.length();
	}

	/**
	 * Returns the chosen file name as typed or picked, without the directory.
	 * @return the name, or "" when none is chosen.
	 */
	public String getSelectedFile() {
		String name = fileName.getText().trim();
		int x = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (x >= 0) name = name.substring(x + 1);
		return name;
	}

	/**
	 * Returns the directory and name of the chosen file.
	 * @return the path, or "" when no file is chosen; never null.
	 */
	public String getSelectedFullPath() {
		String name = fileName.getText().trim();
		if (name.length() == 0) return "";
		if (new File(name).isAbsolute()) return name;
		return directory + name;
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;

			case Event.LIST_SELECT:
				if (evt.target == fileList) {
					int i = fileList.getSelectedIndex();
					if (i >= 0 && !isDirectory(i)) fileName.setText((String)entries.elementAt(i));
					return true;
				}
				return false;

			case Event.ACTION_EVENT:
				// the events this picker posts itself go on to the screen
				if (evt.target == this) return false;
				if (evt.target == fileList) {
					int i = fileList.getSelectedIndex();
					if (i < 0) return true;
					if (isDirectory(i)) loadFiles(directory + entries.elementAt(i), false);
					else {
						fileName.setText((String)entries.elementAt(i));
						accept();
					}
					return true;
				}
				if (evt.target == upButton) {
					File parent = new File(directory).getAbsoluteFile().getParentFile();
					if (parent != null) loadFiles(parent.getPath(), false);
					return true;
				}
				if (evt.target == directoryField) {
					loadFiles(directoryField.getText().trim(), false);
					return true;
				}
				if (evt.target == filterChoice) {
					loadFiles(directory, false);
					return true;
				}
				if (evt.target == fileName) {
					accept();
					return true;
				}
				if (evt.target == buttons.button[0] || evt.target == buttons.button[0].Button) {
					if (evt.target == buttons.button[0]) accept();
					return true;
				}
				if (evt.target == buttons.button[1] || evt.target == buttons.button[1].Button) {
					if (evt.target == buttons.button[1]) postEvent(new Event(this, Event.ACTION_EVENT, "Cancel"));
					return true;
				}
				return false;
		}
		return false;
	}

	boolean isDirectory(int row) {
		return row >= 0 && row < entryIsDirectory.size() && ((Boolean)entryIsDirectory.elementAt(row)).booleanValue();
	}

	/**
	 * Checks the chosen name and tells the screen: a directory is opened instead, and in LOAD
	 * mode the file must exist.
	 */
	void accept() {
		String name = fileName.getText().trim();
		if (name.length() == 0) {
			user.mainmsg.setStatusMsg("You must first choose a file.", 7);
			return;
		}
		File f = new File(getSelectedFullPath());
		if (f.isDirectory()) {
			fileName.setText("");
			loadFiles(f.getPath(), false);
			return;
		}
		if (mode == FileDialog.LOAD && !f.exists()) {
			user.mainmsg.setStatusMsg("There is no file " + f.getPath() + ".", 10);
			return;
		}
		postEvent(new Event(this, Event.ACTION_EVENT, okLabel()));
	}

}
