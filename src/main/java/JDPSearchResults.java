import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.util.Vector;

/**
* The JDPSearchResults class lists the records a query finds, as a java.awt.List or as a tree.
* <P>The query is SELECT keys, display column [, tree levels] fromWhereClause ORDER BY sort column
* [, tree levels], run through the given JDPJagg, whose data source and row limit (setMRW) apply.
* The keys are the comma separated key columns (which may start with DISTINCT); the display
* and sort columns are those of the sort choice the user picks in the pull-down above the list
* (shown when there is more than one). A " DESC" or " ASC" of a display column is left out of the
* SELECT list.
* <P>In a list each record is one item showing its display column. In a tree the display column
* makes the first level below the root and each tree level column one level more, so that the
* records are the deepest branches; records with the same path and keys are shown once. Below
* the list or tree a count line (the count text and the number of records) can be shown.
* <P>For each record the key columns are kept in recordKey0 to recordKey4 (one array per key
* column, indexed by record, the first loaded record being 0) and its display column in
* recordName. getSelectedKey gives the keys of the selected record; a branch above the records
* gives the keys of the first record below it, and the root those of the first record.
* <P>Events: the events of the tree (LIST_SELECT and ACTION_EVENT) and the ACTION_EVENT of the
* list travel on unchanged, and the same event is also posted with this object as the target.
* The LIST_SELECT and LIST_DESELECT events of the list travel on, and are copied the same way,
* only after setListEvents(true).
* @see Panel
*/
public class JDPSearchResults extends Panel {

	JDPUser user;
	Container targetPanel;
	boolean useTree;
	JDPJagg jaggSQL;
	/**
	 * The fifth constructor argument; every caller passes false (results in a list or tree).
	 */
	boolean choiceDisplay;

	String distinct = "";
	String[] keyColumns = new String[0];
	String[] treeLevels = new String[0];
	String fromWhereClause = "";
	String[] sortLabels;
	String[] sortChoice;
	String[] displayChoice;
	int currentSort = 0;
	boolean showCount;
	String countText;
	boolean listEvents = false;
	int[] icons;
	int minWidth;
	String rootText = "";

	/**
	 * The list of the records when the results are not a tree.
	 */
	List resultList;
	/**
	 * The tree of the records when the results are a tree.
	 */
	JDPTreePicker tree;
	/**
	 * The root of the tree, the same object as tree.treeRoot.
	 */
	JDPTreeBranch treeRoot;
	Choice sortChooser;
	Label countLabel;

	/**
	 * Key column 0 to 4 of each record; a key column the keys do not have gives "".
	 */
	String[] recordKey0 = new String[0];
	String[] recordKey1 = new String[0];
	String[] recordKey2 = new String[0];
	String[] recordKey3 = new String[0];
	String[] recordKey4 = new String[0];
	/**
	 * The display column of each record.
	 */
	String[] recordName = new String[0];

	// The records: their keys (String[]), their names and, in a list, their item positions.
	Vector records = new Vector();
	Vector names = new Vector();
	Vector itemIndex = new Vector();

	/**
* Creates a result list.
* @param user the JDPUser object.
* @param targetPanel the panel of the screen; may be null.
* @param useTree true for a tree, false for a java.awt.List.
* @param jaggSQL the connection that runs the query.
* @param choiceDisplay not used: the results show in a list or tree.
* @param tableKey the key columns, comma separated, optionally starting with DISTINCT.
* @param treeLevels the columns of the tree levels below the first; null or empty for none.
* @param fromWhereClause the FROM and WHERE part of the query.
* @param sortLabels the texts of the sort choices.
* @param sortChoice the ORDER BY column of each sort choice; it may end in " DESC".
* @param displayChoice the column shown for each sort choice.
* @param initialChoice the text of the sort choice to start with; "" for the first.
* @param showCount true to show the count line.
* @param countText the text in front of the count, for instance "Total Entries:".
*/
	public JDPSearchResults(JDPUser user, Container targetPanel, boolean useTree, JDPJagg jaggSQL, boolean choiceDisplay,
			String tableKey, String[] treeLevels, String fromWhereClause, String[] sortLabels, String[] sortChoice,
			String[] displayChoice, String initialChoice, boolean showCount, String countText) {
		this.user = user;
		this.targetPanel = targetPanel;
		this.useTree = useTree;
		this.jaggSQL = jaggSQL;
		this.choiceDisplay = choiceDisplay;
		setTableKey(tableKey);
		if (treeLevels != null) this.treeLevels = treeLevels;
		setFromWhereClause(fromWhereClause);
		this.sortLabels = sortLabels;
		this.sortChoice = sortChoice;
		this.displayChoice = displayChoice;
		this.showCount = showCount;
		this.countText = countText == null ? "" : countText;

		if (sortLabels != null && initialChoice != null && initialChoice.length() > 0) {
			for (int i=0; i<sortLabels.length; i++) {
				if (initialChoice.equals(sortLabels[i])) currentSort = i;
			}
		}

		setLayout(new BorderLayout());
		if (sortLabels != null && sortLabels.length > 1) {
			sortChooser = new Choice();
			for (int i=0; i<sortLabels.length; i++) sortChooser.addItem(sortLabels[i] == null ? "" : sortLabels[i]);
			sortChooser.select(currentSort);
			if (user != null && user.plainFont != null) sortChooser.setFont(user.plainFont);
			add("North", sortChooser);
		}
		if (useTree) {
			tree = new JDPTreePicker(user);
			tree.setRoot(rootText, true);
			treeRoot = tree.treeRoot;
			add("Center", tree);
		}
		else {
			resultList = new List();
			if (user != null && user.plainFont != null) resultList.setFont(user.plainFont);
			add("Center", resultList);
		}
		if (showCount) {
			countLabel = new Label(this.countText + " 0");
			if (user != null && user.plainFont != null) countLabel.setFont(user.plainFont);
			add("South", countLabel);
		}
	}

	//--------------------------------------------------------------------------
	// Settings

	/**
* Sets the key columns.
* @param tableKey the key columns, comma separated, optionally starting with DISTINCT.
*/
	public void setTableKey(String tableKey) {
		distinct = "";
		String keys = tableKey == null ? "" : tableKey.trim();
		if (keys.length() > 9 && keys.substring(0, 9).equalsIgnoreCase("DISTINCT ")) {
			distinct = "DISTINCT ";
			keys = keys.substring(9).trim();
		}
		keyColumns = splitColumns(keys);
	}

	/**
* Sets the FROM and WHERE part of the query used by the next loadList.
* @param fromWhereClause for instance " FROM dbo_stores WHERE (1=1)".
*/
	public void setFromWhereClause(String fromWhereClause) {
		this.fromWhereClause = fromWhereClause == null ? "" : fromWhereClause;
	}

	/**
* Sets the ORDER BY column of each sort choice.
* @param sortChoice the columns; they may end in " DESC".
*/
	public void setSortChoice(String[] sortChoice) {
		this.sortChoice = sortChoice;
	}

	/**
* Sets the column shown for each sort choice.
* @param displayChoice the columns.
*/
	public void setDisplayChoice(String[] displayChoice) {
		this.displayChoice = displayChoice;
	}

	/**
* Sets whether the LIST_SELECT and LIST_DESELECT events of the list reach the screen.
* @param listEvents true to pass them on.
*/
	public void setListEvents(boolean listEvents) {
		this.listEvents = listEvents;
	}

	/**
* Sets the icons of the tree: element 0 for the root, 1 for the first level, then one for each
* tree level column.
* @param icons the icon numbers.
*/
	public void setIcons(int[] icons) {
		this.icons = icons;
		if (tree != null) {
			tree.setIcons(icons);
			if (tree.treeRoot != null) setLevelIcons(tree.treeRoot, 1);
			tree.reDraw();
		}
	}

	void setLevelIcons(JDPTreeBranch b, int level) {
		if (b.leaves == null) return;
		for (int i=0; i<b.leaves.size(); i++) {
			JDPTreeBranch leaf = (JDPTreeBranch)b.leaves.elementAt(i);
			leaf.icon = levelIcon(level);
			setLevelIcons(leaf, level+1);
		}
	}

	int levelIcon(int level) {
		if (icons != null && level < icons.length) return icons[level];
		return 0;
	}

	/**
* Sets the width this list asks for.
* @param width the width in pixels.
*/
	public void setMinWidth(int width) {
		minWidth = width;
		if (tree != null) tree.setMinWidth(width);
	}

	public Dimension preferredSize() {
		Dimension d = super.preferredSize();
		if (d.width < minWidth) d.width = minWidth;
		return d;
	}

	public Dimension minimumSize() {
		Dimension d = super.minimumSize();
		if (d.width < minWidth) d.width = minWidth;
		return d;
	}

	//--------------------------------------------------------------------------
	// Loading

	/**
* Empties the list or tree; a tree keeps the text of its root.
*/
	public void clearList() {
		clearList(rootText);
	}

	/**
* Empties the list or tree.
* @param rootText the text of the root of a tree.
*/
	public void clearList(String rootText) {
		this.rootText = rootText == null ? "" : rootText;
		records.removeAllElements();
		names.removeAllElements();
		itemIndex.removeAllElements();
		if (tree != null) {
			tree.setRoot(this.rootText, true);
			if (icons != null && icons.length > 0) tree.treeRoot.icon = icons[0];
			treeRoot = tree.treeRoot;
			tree.resetSelections();
		}
		if (resultList != null) resultList.removeAll();
		recordsChanged();
	}

	/**
* Runs the query and adds the records found to those already listed.
*/
	public void loadList() {
		if (jaggSQL == null) return;
		String sql = getSQL();
		Vector rows = new Vector();
		if (user != null && user.mainmsg != null) user.mainmsg.setStatusMsg("Accessing database...", 0);
		int rc = jaggSQL.execSQL(sql, rows);
		if (rc < 0) {
			if (user != null && user.u != null) user.u.setSqlMessage(jaggSQL, sql);
			else System.out.println("JDPSearchResults: " + jaggSQL.getError() + " in " + sql);
			return;
		}
		if (user != null && user.mainmsg != null) user.mainmsg.clearStatusMsg();

		String sep = jaggSQL.getSEP();
		int nk = keyColumns.length;
		int nl = useTree ? treeLevels.length : 0;
		for (int r=0; r<rows.size(); r++) {
			String row = (String)rows.elementAt(r);
			if (row == null || row.trim().length() == 0) continue;
			String[] cols = splitRow(row, sep, nk + 1 + nl);
			String[] key = new String[nk];
			System.arraycopy(cols, 0, key, 0, nk);
			String[] path = new String[1 + nl];
			System.arraycopy(cols, nk, path, 0, 1 + nl);
			if (useTree) addBranches(key, path);
			else addItem(key, path[0]);
		}
		if (tree != null) tree.reDraw();
		recordsChanged();
	}

	/**
* Returns the query loadList runs.
* @return the SELECT statement.
*/
	String getSQL() {
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(distinct);
		for (int i=0; i<keyColumns.length; i++) {
			sql.append(keyColumns[i]).append(", ");
		}
		sql.append(stripOrder(pick(displayChoice, keyColumns.length > 0 ? keyColumns[0] : "''")));
		if (useTree) {
			for (int i=0; i<treeLevels.length; i++) sql.append(", ").append(treeLevels[i]);
		}
		sql.append(" ").append(fromWhereClause.trim());
		String order = pick(sortChoice, "");
		if (useTree) {
			for (int i=0; i<treeLevels.length; i++) {
				if (order.length() > 0) order += ", ";
				order += treeLevels[i];
			}
		}
		if (order.length() > 0) sql.append(" ORDER BY ").append(order);
		return sql.toString();
	}

	// the entry of the current sort choice, or the fallback when there is none
	String pick(String[] columns, String fallback) {
		String s = null;
		if (columns != null && columns.length > 0) {
			if (currentSort < columns.length) s = columns[currentSort];
			else s = columns[0];
		}
		if (s == null || s.trim().length() == 0) s = fallback;
		return s.trim();
	}

	// a column without its " DESC" or " ASC"
	static String stripOrder(String column) {
		String s = column.trim();
		String u = s.toUpperCase();
		if (u.endsWith(" DESC")) s = s.substring(0, s.length() - 5).trim();
		else if (u.endsWith(" ASC")) s = s.substring(0, s.length() - 4).trim();
		return s;
	}

	// the columns of a comma separated list; commas inside parentheses do not separate
	static String[] splitColumns(String s) {
		Vector v = new Vector();
		int depth = 0;
		int start = 0;
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(') depth++;
			else if (c == ')') depth--;
			else if (c == ',' && depth == 0) {
				v.addElement(s.substring(start, i).trim());
				start = i+1;
			}
		}
		if (s.trim().length() > 0) v.addElement(s.substring(start).trim());
		String[] columns = new String[v.size()];
		v.copyInto(columns);
		return columns;
	}

	// the n columns of a row, trimmed; empty columns keep their place and missing ones are ""
	static String[] splitRow(String row, String sep, int n) {
		String[] cols = new String[n];
		int start = 0;
		for (int i=0; i<n; i++) {
			if (start > row.length()) {
				cols[i] = "";
				continue;
			}
			int end = row.indexOf(sep, start);
			if (end < 0 || i == n-1) end = row.length();
			cols[i] = row.substring(start, end).trim();
			start = end + sep.length();
		}
		return cols;
	}

	void addItem(String[] key, String name) {
		resultList.addItem(name);
		records.addElement(key);
		names.addElement(name);
		itemIndex.addElement(Integer.valueOf(resultList.getItemCount() - 1));
	}

	// Adds the branches of a record below the root: path[0] the display column, then one name
	// for each tree level. A record whose path and keys are already there is left out.
	void addBranches(String[] key, String[] path) {
		JDPTreeBranch parent = tree.treeRoot;
		int record = records.size();
		for (int lvl=0; lvl<path.length; lvl++) {
			String name = path[lvl].length() == 0 ? " " : path[lvl];
			boolean last = lvl == path.length - 1;
			JDPTreeBranch b = null;
			if (parent.leaves == null) parent.leaves = new Vector();
			for (int i=0; i<parent.leaves.size() && b == null; i++) {
				JDPTreeBranch leaf = (JDPTreeBranch)parent.leaves.elementAt(i);
				if (!name.equals(leaf.name)) continue;
				if (!last) b = leaf;
				else if (leaf.thisObject instanceof Integer && sameKey(key, (String[])records.elementAt(((Integer)leaf.thisObject).intValue()))) return;
			}
			if (b == null) {
				b = new JDPTreeBranch();
				b.name = name;
				b.icon = levelIcon(lvl+1);
				b.leaves = new Vector();
				b.expanded = false;
				b.thisObject = Integer.valueOf(record);
				parent.leaves.addElement(b);
			}
			parent = b;
		}
		records.addElement(key);
		names.addElement(path[0]);
	}

	static boolean sameKey(String[] a, String[] b) {
		if (a.length != b.length) return false;
		for (int i=0; i<a.length; i++) {
			if (!a[i].equals(b[i])) return false;
		}
		return true;
	}

	// rebuilds recordKey0..4 and recordName, and the count line
	void recordsChanged() {
		int n = records.size();
		String[][] k = new String[5][n];
		recordName = new String[n];
		for (int r=0; r<n; r++) {
			String[] key = (String[])records.elementAt(r);
			for (int c=0; c<5; c++) k[c][r] = c < key.length ? key[c] : "";
			recordName[r] = (String)names.elementAt(r);
		}
		recordKey0 = k[0];
		recordKey1 = k[1];
		recordKey2 = k[2];
		recordKey3 = k[3];
		recordKey4 = k[4];
		if (countLabel != null) {
			countLabel.setText(countText + " " + n);
			if (countLabel.getParent() != null) countLabel.invalidate();
			validate();
		}
	}

	//--------------------------------------------------------------------------
	// Selection

	/**
* Returns the record selected. In a tree a branch above the records gives the first record
* below it, and the root the first record.
* @return the record index into recordKey0 to recordKey4 and recordName, or -1 when none is
* selected.
*/
	public int getSelectedIndex() {
		if (useTree) {
			JDPTreeBranch b = tree.getCurrentBranch();
			if (b == null) return -1;
			if (b == tree.treeRoot) return records.size() > 0 ? 0 : -1;
			if (b.thisObject instanceof Integer) {
				int r = ((Integer)b.thisObject).intValue();
				if (r >= 0 && r < records.size()) return r;
			}
			return -1;
		}
		int i = resultList.getSelectedIndex();
		if (i < 0) return -1;
		for (int r=0; r<itemIndex.size(); r++) {
			if (((Integer)itemIndex.elementAt(r)).intValue() == i) return r;
		}
		return -1;
	}

	/**
* Returns the key columns of the selected record, in the order of the keys. The array is a
* copy, which the caller may change. The root of an empty tree gives an array of nulls.
* @return the keys, or null when no record is selected.
*/
	public String[] getSelectedKey() {
		int r = getSelectedIndex();
		if (r < 0) {
			if (useTree && tree.getCurrentBranch() != null && tree.getCurrentBranch() == tree.treeRoot)
				return new String[keyColumns.length];
			return null;
		}
		String[] key = (String[])records.elementAt(r);
		String[] copy = new String[key.length];
		System.arraycopy(key, 0, copy, 0, key.length);
		return copy;
	}

	//--------------------------------------------------------------------------
	// Events

	/**
* Copies the events of the tree and the list with this object as the target, and reloads the
* records when the user picks another sort choice.
*/
	public boolean handleEvent(Event evt) {
		if (evt.target == this) return false;

		if (sortChooser != null && evt.target == sortChooser) {
			if (evt.id == Event.ACTION_EVENT) {
				currentSort = sortChooser.getSelectedIndex();
				clearList(rootText);
				loadList();
				return true;
			}
			return false;
		}

		if (tree != null && evt.target == tree) {
			if (evt.id == Event.LIST_SELECT || evt.id == Event.ACTION_EVENT) postCopy(evt);
			return false;
		}

		if (resultList != null && evt.target == resultList) {
			switch (evt.id) {
				case Event.ACTION_EVENT:
					postCopy(evt);
					return false;
				case Event.LIST_SELECT:
				case Event.LIST_DESELECT:
					if (!listEvents) return true;
					postCopy(evt);
					return false;
			}
		}
		return false;
	}

	// posts the event again with this object as the target; it travels up from here
	void postCopy(Event evt) {
		postEvent(new Event(this, evt.when, evt.id, evt.x, evt.y, evt.key, evt.modifiers, evt.arg));
	}

}
