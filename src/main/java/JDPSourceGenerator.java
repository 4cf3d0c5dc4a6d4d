import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* The JDPSourceGenerator class writes the Java source of the application designer
* (JDPLayoutMgr.gSource): the statements of the event methods, the snippets of the source builder,
* the methods of the components and the whole class of the designed application, in the format
* of the generated examples (EmailMyFriend, EmailMerge).
* <p>
* The generated class keeps its layout between the lines "//---begin layout section for X" and
* "//---end layout section- do not modify this line &amp; keep CLASSLAYOUT tags intact": the field
* declarations of the components and, in InitClass, their construction, layout and properties.
* The events go between "//---begin event section" and "//---end event section" in handleEvent.
* When the class is generated again, merge keeps every change the user made to the source outside
* these sections: edited methods, added methods, fields and imports.
*/
public class JDPSourceGenerator {

	static final String BEGIN = "//---begin layout section for ";
	static final String END = "//---end layout section- do not modify this line & keep CLASSLAYOUT tags intact";
	static final String BEGINEVENTS = "//---begin event section";
	static final String ENDEVENTS = "//---end event section- do not modify this line";
	static final String NL = "\r\n";

	JDPUser user;
	JDPLayoutMgr target;
	/**
	 * The generator that writes the methods of the data components; this generator itself.
	 */
	JDPSourceGenerator targetGenerator;
	/**
	 * The settings page (such as a JDPGridLayout) that the next method of a data component is
	 * written for.
	 */
	Object handle;

	// counts the local arrays of one generated class
	int localCount;
	Vector imports = new Vector();

	// the events that are a key code of KEY_ACTION
	static final String[] keyCodes = {"HOME", "END", "PGUP", "PGDN", "UP", "DOWN", "LEFT", "RIGHT",
		"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12"};
	// the events that are an id of Event
	static final String[] eventIds = {"ACTION_EVENT", "KEY_PRESS", "KEY_RELEASE", "KEY_ACTION", "KEY_ACTION_RELEASE",
		"LIST_SELECT", "LIST_DESELECT", "SCROLL_ABSOLUTE", "SCROLL_LINE_DOWN", "SCROLL_LINE_UP", "SCROLL_PAGE_DOWN",
		"SCROLL_PAGE_UP", "MOUSE_DOWN", "MOUSE_UP", "MOUSE_DRAG", "WINDOW_EXPOSE", "WINDOW_DESTROY", "LOST_FOCUS", "GOT_FOCUS"};

	JDPSourceGenerator(JDPUser user, JDPLayoutMgr target) {
		this.user = user;
		this.target = target;
		targetGenerator = this;
	}

	/**
	 * Sets the settings page the next method of a data component is written for.
	 * @param page the page.
	 */
	void setHandle(Object page) {
		handle = page;
	}

	//--------------------------------------------------------------------------
	// Pieces

	/**
	 * Returns a comment block for the head of a generated method.
	 * @param text the text of the comment.
	 */
	String createComment(String text) {
		return "\t/**" + NL + "\t* " + text + NL + "\t**/" + NL;
	}

	/**
	 * Returns a Java string literal of a text.
	 */
	static String quote(String s) {
		if (s == null) s = "";
		StringBuffer b = new StringBuffer("\"");
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c == '\n') b.append("\\n");
			else if (c == '\r') b.append("\\r");
			else if (c == '\t') b.append("\\t");
			else b.append(c);
		}
		return b.append('"').toString();
	}

	/**
	 * Returns the value written for a parameter that nothing was assigned to.
	 */
	static String defaultValue(String type) {
		type = type.trim();
		if (type.equals("int") || type.equals("long") || type.equals("double")) return "0";
		if (type.equals("short")) return "(short)0";
		if (type.equals("byte")) return "(byte)0";
		if (type.equals("float")) return "0f";
		if (type.equals("boolean")) return "false";
		if (type.equals("char")) return "' '";
		if (type.equals("String")) return "\"\"";
		return "(" + type + ")null";
	}

	/**
	 * Returns the Java value of a literal label such as "int (5)" or "String (\"x\")", or null
	 * when the label is not a literal.
	 */
	static String literal(String label) {
		int x = label.indexOf(" (");
		if (x <= 0 || !label.endsWith(")")) return null;
		String type = label.substring(0, x);
		String value = label.substring(x + 2, label.length() - 1);
		if (type.equals("String")) {
			if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) value = value.substring(1, value.length() - 1);
			return quote(value);
		}
		if (type.equals("int") || type.equals("double")) return value;
		if (type.equals("long")) return value + "L";
		if (type.equals("float")) return value + "f";
		if (type.equals("short")) return "(short)" + value;
		if (type.equals("byte")) return "(byte)" + value;
		if (type.equals("boolean")) return value;
		if (type.equals("char")) return value.length() > 0 ? "'" + (value.charAt(0) == '\'' ? "\\'" : value.substring(0, 1)) + "'" : "' '";
		return null;
	}

	/**
	 * Returns the expression passed for a parameter: the value, object or method call assigned
	 * to it in a parameter tree, or the default value of its type.
	 * @param param the parameter branch; its name is the type, its first leaf what is assigned.
	 */
	String argExpression(JDPTreeBranch param) {
		String type = param.name == null ? "" : param.name.trim();
		if (param.leaves == null || param.leaves.size() == 0) return defaultValue(type);
		JDPTreeBranch o = (JDPTreeBranch)param.leaves.elementAt(0);
		String name = o.name == null ? "" : o.name.trim();
		String lit = literal(name);
		if (lit != null) return lit;
		if (name.length() == 0) return defaultValue(type);
		if (o.leaves != null && o.leaves.size() > 0) {
			JDPTreeBranch m = (JDPTreeBranch)o.leaves.elementAt(0);
			String call = methodCall(m, m.leaves);
			if ("Local Methods".equals(m.compPosition)) return call;
			return name + "." + call;
		}
		if ("Local Methods".equals(o.compPosition)) return name + "()";
		return name;
	}

	/**
	 * Returns a call of a method: its name and the expressions of its parameters.
	 * @param m the method branch, named like "setText(String)".
	 * @param params the parameter branches, or null to take the default values of the types in
	 * the name.
	 */
	String methodCall(JDPTreeBranch m, Vector params) {
		String name = m.name == null ? "" : m.name.trim();
		String signature = "";
		int x = name.indexOf('(');
		if (x >= 0) {
			signature = name.substring(x);
			name = name.substring(0, x).trim();
		}
		String args = "";
		if (params != null && params.size() > 0) {
			for (int i=0; i<params.size(); i++) {
				if (i > 0) args += ", ";
				args += argExpression((JDPTreeBranch)params.elementAt(i));
			}
		}
		else {
			StringTokenizer st = new StringTokenizer(signature, "(),");
			boolean first = true;
			while (st.hasMoreTokens()) {
				String t = st.nextToken().trim();
				if (t.length() == 0) continue;
				if (!first) args += ", ";
				args += defaultValue(t);
				first = false;
			}
		}
		return name + "(" + args + ")";
	}

	// the parameter branches of an event method: the leaves of the root of its parameter tree
	static Vector parameterLeaves(JDPTreeBranch m) {
		if (m.treeVector == null || m.treeVector.size() == 0 || !(m.treeVector.elementAt(0) instanceof JDPTreeBranch)) return null;
		JDPTreeBranch root = (JDPTreeBranch)m.treeVector.elementAt(0);
		if (root.leaves == null || root.leaves.size() == 0) return null;
		return root.leaves;
	}

	/**
	 * Returns the statement of an event method: the method called on its component with the
	 * objects, values and method results assigned to its parameters.
	 * @param eventPath the path of the method in the event tree: root, event, component, method.
	 */
	String constructEventSource(JDPTreeBranch[] eventPath) {
		if (eventPath == null || eventPath.length < 2) return "";
		JDPTreeBranch m = eventPath[eventPath.length-1];
		String call = methodCall(m, parameterLeaves(m));
		if ("Local Methods".equals(m.compPosition) || eventPath.length < 3) return call + ";";
		String comp = eventPath[eventPath.length-2].name == null ? "" : eventPath[eventPath.length-2].name.trim();
		if (comp.length() == 0) return call + ";";
		return comp + "." + call + ";";
	}

	/**
	 * Returns the expression of a pick of the source builder.
	 * @param methodPath the path of the pick: root, component, "Methods", method.
	 * @param params the root of the parameter tree of the method, or null.
	 * @param level the level of the pick: 1 for a component or object, 3 for a method.
	 */
	String createSourceSnippet(JDPTreeBranch[] methodPath, JDPTreeBranch params, int level) {
		if (methodPath == null || methodPath.length < 2) return "";
		String comp = methodPath[1].name == null ? "" : methodPath[1].name.trim();
		if (level < 3 || methodPath.length < 4) return comp;
		JDPTreeBranch m = methodPath[methodPath.length-1];
		Vector p = null;
		if (params != null && params.leaves != null && params.leaves.size() > 0) p = params.leaves;
		String call = methodCall(m, p);
		if ("Local Methods".equals(m.compPosition) || comp.length() == 0) return call;
		return comp + "." + call;
	}

	//--------------------------------------------------------------------------
	// FROM and WHERE of a data component

	static Object field(Object o, String name) {
		if (o == null) return null;
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e) {
			}
			catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	static Object call(Object o, String name) {
		if (o == null) return null;
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, new Class[0]);
				m.setAccessible(true);
				return m.invoke(o, new Object[0]);
			}
			catch (NoSuchMethodException e) {
			}
			catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	static Object call(Object o, String name, int arg) {
		if (o == null) return null;
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, new Class[] {Integer.TYPE});
				m.setAccessible(true);
				return m.invoke(o, new Object[] {Integer.valueOf(arg)});
			}
			catch (NoSuchMethodException e) {
			}
			catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	static String text(Object o) {
		if (o instanceof String) return (String)o;
		Object t = call(o, "getText");
		return t instanceof String ? (String)t : "";
	}

	/**
	 * Returns the FROM and WHERE part of the SQL of a data component, from the tables, their
	 * aliases and the join conditions chosen on its pages: " FROM t a, u b WHERE a.x = b.x AND
	 * (1=1)", outer joins in {oj ... LEFT OUTER JOIN ... ON ...}.
	 * @param dsn the data source page (JDPSelectDSN).
	 * @param tables the tables page (JDPSelectTable).
	 * @param columns the page whose columns are used: its selected columns decide which of the
	 * second tables are needed; a page with a where clause field (pfromwhereclause) puts it in
	 * place of (1=1).
	 */
	String createFromWhereClause(Object dsn, Object tables, Object columns) {
		String dsnType = "";
		Object t = field(dsn, "dsnType");
		if (t instanceof String) dsnType = (String)t;
		String nolock = dsnType.equals(JDPJagg.MSSQLSERVER) ? " (NOLOCK)" : "";

		// the columns used, to see which aliases are needed
		String used = "";
		Object list = field(columns, "columns");
		Object items = call(list, "getSelectedItems");
		boolean allTables = true;
		if (items instanceof String[] && ((String[])items).length > 0) {
			String[] s = (String[])items;
			for (int i=0; i<s.length; i++) used += s[i] + " ";
			allTables = false;
		}

		Object joins = field(tables, "joinConditions");
		int joinCount = 0;
		Object n = call(joins, "countItems");
		if (n instanceof Integer) joinCount = ((Integer)n).intValue();
		String joinForm = null;
		String jcStr = "";
		for (int i=0; i<joinCount; i++) {
			String jc = (String)call(joins, "getItem", i);
			if (jc == null) continue;
			if (jc.indexOf("*=") > 0) {
				joinForm = "left";
				jcStr = jc;
			}
			if (jc.indexOf("=*") > 0) {
				joinForm = "right";
				jcStr = jc;
			}
		}

		Object stables = field(tables, "stables");
		Object sel = call(stables, "getSelectedIndexes");
		int[] second = sel instanceof int[] ? (int[])sel : new int[0];
		Object aliasObj = field(tables, "stableAlias");
		String[] alias = aliasObj instanceof String[] ? (String[])aliasObj : new String[0];

		String main = "";
		Object mainTable = call(field(tables, "tables"), "getSelectedItem");
		if (mainTable instanceof String) main = (String)mainTable;

		String tabs1 = "";
		String tabs2 = "";
		String others = "";
		if (second.length == 0 || allTables || used.indexOf("a.") >= 0) {
			tabs1 = main;
			if (second.length > 0) tabs1 += " a";
			tabs1 += nolock;
		}
		for (int i=0; i<second.length; i++) {
			String a = second[i] < alias.length && alias[second[i]] != null ? alias[second[i]] : "";
			if (allTables || a.equals("") || used.indexOf(a + ".") >= 0) {
				String name = (String)call(stables, "getItem", second[i]);
				// with an outer join the table its condition names follows JOIN, the others follow the {oj} block
				if (joinForm == null) tabs2 += (tabs1.length() > 0 || tabs2.length() > 0 ? "," : "") + name + " " + a + nolock;
				else if (tabs2.length() == 0 && JDPSelectTable.refersTo(jcStr, a)) tabs2 = name + " " + a + nolock;
				else others += "," + name + " " + a + nolock;
			}
		}

		String from;
		if (joinForm == null) from = tabs1 + tabs2;
		else if (joinForm.equals("left")) from = "{oj " + tabs1 + " LEFT OUTER JOIN " + tabs2 + " ON " + user.u.replace(jcStr, "*", "") + "}";
		else from = "{oj " + tabs2 + " LEFT OUTER JOIN " + tabs1 + " ON " + user.u.replace(jcStr, "*", "") + "}";
		from += others;

		String where = "";
		for (int i=0; i<joinCount; i++) {
			String jc = (String)call(joins, "getItem", i);
			if (jc == null || jc.equals(jcStr)) continue;
			if (allTables) where += jc + " AND ";
			else {
				int js = jc.substring(2).indexOf(".") + 1;
				if (used.indexOf(jc.substring(0, 2)) >= 0 && js > 0 && js + 2 <= jc.length() && used.indexOf(jc.substring(js, js + 2)) >= 0) where += jc + " AND ";
			}
		}
		String condition = "(1=1)";
		String own = text(field(columns, "pfromwhereclause")).trim();
		if (own.length() > 0) condition = own.startsWith("(") ? own : "(" + own + ")";
		return " FROM " + from + " WHERE " + where + condition;
	}

	//--------------------------------------------------------------------------
	// Methods of the components

	/**
	 * Writes the method that creates a component, name + suffix ("Main"), into the methods
	 * (text) of its branch; InitClass of the generated class calls it instead of creating the
	 * component itself.
	 * @param b the branch of the component.
	 * @param suffix the end of the method name.
	 */
	void constructMethod(JDPTreeBranch b, String suffix) {
		if (b == null || b.name == null) return;
		String methodName = b.name + suffix;
		localCount = 0;
		StringBuffer sb = new StringBuffer();
		sb.append(createComment("Creates " + b.name + "."));
		sb.append("\tpublic void ").append(methodName).append("()").append(NL);
		sb.append("\t{").append(NL);
		sb.append(construction(b, "\t\t", false));
		sb.append(setup(b, "\t\t"));
		sb.append("\t}").append(NL);
		setMethod(b, methodName, "R", sb.toString());
	}

	/**
	 * Puts a method into the methods of a branch, replacing one of the same name.
	 */
	static void setMethod(JDPTreeBranch b, String methodName, String flag, String source) {
		String entry = methodName + "|" + flag + "|" + source;
		if (b.text != null) {
			for (int i=0; i<b.text.length; i++) {
				if (b.text[i] != null && b.text[i].startsWith(methodName + "|")) {
					b.text[i] = entry;
					return;
				}
			}
		}
		String[] t = new String[b.text == null ? 1 : b.text.length + 1];
		if (b.text != null) System.arraycopy(b.text, 0, t, 0, b.text.length);
		t[t.length-1] = entry;
		b.text = t;
	}

	// the name and source of a method entry "name|flag|source" (older entries "name|source")
	static String[] methodEntry(String entry) {
		if (entry == null) return null;
		int x = entry.indexOf('|');
		if (x <= 0) return null;
		String name = entry.substring(0, x);
		String rest = entry.substring(x + 1);
		int y = rest.indexOf('|');
		if (y >= 0 && y <= 2) rest = rest.substring(y + 1);
		if (rest.indexOf('(') < 0 || rest.indexOf('{') < 0) return null;
		return new String[] {name, rest};
	}

	static boolean hasMethod(JDPTreeBranch b, String methodName) {
		if (b.text == null) return false;
		for (int i=0; i<b.text.length; i++) {
			String[] e = methodEntry(b.text[i]);
			if (e != null && e[0].equals(methodName)) return true;
		}
		return false;
	}

	//--------------------------------------------------------------------------
	// Types and construction

	/**
	 * Returns the class name of the object of a branch, as declared in the generated class.
	 */
	String declaredType(JDPTreeBranch b) {
		if (b == target.compTree) return use("java.awt.Panel");
		String name = null;
		if (b.thisObject != null && !(b.thisObject instanceof String)) name = b.thisObject.getClass().getName();
		else if (b.compType != null && isKnownType(b.compType)) name = javaName(b.compType);
		else if (b.compType != null && classExists(b.compType)) name = b.compType;
		if (name == null) return null;
		if (name.equals("JDPGridLayout")) name = "JDPTextGrid";
		if (name.equals("JDPChartLayout")) name = "JDPChart";
		return use(name.replace('$', '.'));
	}

	static boolean isKnownType(String t) {
		return t.equals("Label") || t.equals("TextField") || t.equals("TextArea") || t.equals("Checkbox") || t.equals("RadioButton")
			|| t.equals("Choice") || t.equals("Scrollbar") || t.equals("Panel") || t.startsWith("JDPWiz");
	}

	static String javaName(String t) {
		if (t.startsWith("JDPWiz")) return "java.awt.Panel";
		if (t.equals("RadioButton")) return "java.awt.Checkbox";
		return "java.awt." + t;
	}

	static boolean classExists(String name) {
		try {
			Class.forName(name);
			return true;
		}
		catch (Throwable e) {
			return false;
		}
	}

	// the name to write for a class: java.awt classes are imported, other packages written in full
	String use(String className) {
		if (className.startsWith("java.awt.") && className.indexOf('.', 9) < 0) {
			if (!imports.contains(className)) imports.addElement(className);
			return className.substring(9);
		}
		if (className.startsWith("java.lang.") && className.indexOf('.', 10) < 0) return className.substring(10);
		return className;
	}

	static String property(JDPTreeBranch b, String name, String dflt) {
		String v = JDPComponentMgr.getProperty(b, name);
		return v == null ? dflt : v;
	}

	/**
	 * Returns the statements that create the object of a branch.
	 * @param b the branch.
	 * @param indent the indentation of each line.
	 * @param callMain true to call the branch's Main method when it has one.
	 */
	String construction(JDPTreeBranch b, String indent, boolean callMain) {
		String n = b.name;
		if (callMain && hasMethod(b, n + "Main")) return indent + n + "Main();" + NL;
		if (b == target.compTree) return indent + n + " = new Panel();" + NL;
		String type = b.compType == null ? "" : b.compType;
		Object o = b.thisObject;
		if (type.equals("Label")) {
			String align = property(b, "Alignment", "Left").toUpperCase();
			return indent + n + " = new Label(" + quote(property(b, "Text", n)) + ", Label." + align + ");" + NL;
		}
		if (type.equals("TextField")) return indent + n + " = new TextField(" + quote(property(b, "Text", "")) + ", " + JDPComponentMgr.intValue(property(b, "Columns", "20"), 20) + ");" + NL;
		if (type.equals("TextArea")) return indent + n + " = new TextArea(" + quote(property(b, "Text", "")) + ", " + JDPComponentMgr.intValue(property(b, "Rows", "4"), 4) + ", " + JDPComponentMgr.intValue(property(b, "Columns", "30"), 30) + ");" + NL;
		if (type.equals("JDPButtons")) {
			String[] labels = JDPComponentMgr.split(property(b, "Labels", "OK"));
			String[] icons = JDPComponentMgr.split(property(b, "Icons", ""));
			int k = ++localCount;
			String s = indent + "String localLabel_" + k + "[] = {";
			for (int i=0; i<labels.length; i++) s += (i > 0 ? ", " : "") + quote(labels[i]);
			s += "};" + NL + indent + "int localIcon_" + k + "[] = {";
			for (int i=0; i<labels.length; i++) s += (i > 0 ? ", " : "") + "JDPButton.getIconValue(" + quote(i < icons.length ? icons[i] : "") + ")";
			s += "};" + NL;
			s += indent + n + " = new JDPButtons(user, localLabel_" + k + ", localIcon_" + k + ", JDPButtons.getAlignmentValue(" + quote(property(b, "Alignment", "Horizontal")) + "));" + NL;
			return s;
		}
		if (type.equals("Checkbox")) return indent + n + " = new Checkbox(" + quote(property(b, "Label", n)) + ");" + NL;
		if (type.equals("RadioButton")) {
			JDPTreeBranch[] path = target.layoutTree.getTreeBranch(b);
			String group = path == null || path.length < 2 ? "null" : path[path.length-2].name + "Group";
			return indent + n + " = new Checkbox(" + quote(property(b, "Label", n)) + ", " + group + ", false);" + NL;
		}
		if (type.equals("Choice")) return indent + n + " = new Choice();" + NL;
		if (type.equals("Scrollbar")) return indent + n + " = new Scrollbar(Scrollbar." + property(b, "Orientation", "Horizontal").toUpperCase() + ");" + NL;
		if (type.equals("Panel") || type.startsWith("JDPWiz")) return indent + n + " = new Panel();" + NL;
		if (type.equals("JDPChiselFramePanel")) return indent + n + " = new JDPChiselFramePanel(user, " + quote(property(b, "Title", n)) + ");" + NL;
		if (type.equals("JDPSpinner")) return indent + n + " = new JDPSpinner(user, " + quote(property(b, "Text", "")) + ", 5);" + NL;
		if (b.relatedComps != null && b.relatedComps.length > 0 && b.relatedComps[0] instanceof JDPInstanceMgr) {
			String e = instanceExpression(b, (JDPInstanceMgr)b.relatedComps[0]);
			if (e != null) return indent + n + " = " + e + ";" + NL;
		}
		String t = declaredType(b);
		if (t == null) return indent + "// " + n + ": the class of this object is not known" + NL;
		Class c = null;
		try {
			c = o != null && !(o instanceof String) ? o.getClass() : Class.forName(b.compType);
			if (c.getName().equals("JDPGridLayout")) c = Class.forName("JDPTextGrid");
			if (c.getName().equals("JDPChartLayout")) c = Class.forName("JDPChart");
		}
		catch (Throwable e) {
		}
		if (c != null) {
			try {
				c.getConstructor(new Class[] {JDPUser.class});
				return indent + n + " = new " + t + "(user);" + NL;
			}
			catch (Throwable e) {
			}
			try {
				c.getConstructor(new Class[0]);
				return indent + n + " = new " + t + "();" + NL;
			}
			catch (Throwable e) {
			}
		}
		return indent + "// " + n + ": create this " + t + " in InitComponents()" + NL;
	}

	/**
	 * Returns the expression that creates an instance as the instance page of its branch
	 * (JDPInstanceMgr) defines it: a constructor with the objects and values chosen for its
	 * parameters, or another object ("Create from other object").
	 */
	String instanceExpression(JDPTreeBranch b, JDPInstanceMgr page) {
		if (page.Constructors == null || page.Constructors.treeRoot == null || page.Parameters == null || page.Parameters.treeRoot == null) return null;
		String cls = page.Constructors.treeRoot.name;
		if (cls == null || cls.length() == 0) cls = b.compType;
		String type = use(cls);
		Vector params = page.Parameters.treeRoot.leaves;
		if (params == null) params = new Vector();
		if (params.size() == 1 && ((JDPTreeBranch)params.elementAt(0)).name.trim().equals("Create from other object")) {
			return "(" + type + ")" + argExpression((JDPTreeBranch)params.elementAt(0));
		}
		String args = "";
		for (int i=0; i<params.size(); i++) {
			if (i > 0) args += ", ";
			args += argExpression((JDPTreeBranch)params.elementAt(i));
		}
		return "new " + type + "(" + args + ")";
	}

	/**
	 * Returns the statements that give the object of a branch its items, state and the like,
	 * after it is created.
	 */
	String setup(JDPTreeBranch b, String indent) {
		String s = "";
		String n = b.name;
		if ("Choice".equals(b.compType) || "JDPList".equals(b.compType)) {
			String[] items = JDPComponentMgr.split(property(b, "Items", ""));
			for (int i=0; i<items.length; i++) s += indent + n + ".addItem(" + quote(items[i]) + ");" + NL;
		}
		if ("JDPTreePicker".equals(b.compType)) s += indent + n + ".setRoot(" + quote(property(b, "Root", n)) + ", true);" + NL;
		if (("Checkbox".equals(b.compType) || "RadioButton".equals(b.compType)) && property(b, "State", "No").equals("Yes")) s += indent + n + ".setState(true);" + NL;
		if (("TextField".equals(b.compType) || "TextArea".equals(b.compType)) && property(b, "Editable", "Yes").equals("No")) s += indent + n + ".setEditable(false);" + NL;
		return s;
	}

	/**
	 * Returns the font and colour statements of a branch.
	 */
	String propertyLines(JDPTreeBranch b, String indent) {
		String s = "";
		String font = JDPComponentMgr.getProperty(b, "Font");
		if (font != null) {
			String style = property(b, "Font Style", "Plain");
			String st = "Font.PLAIN";
			if (style.equals("Bold")) st = "Font.BOLD";
			if (style.equals("Italic")) st = "Font.ITALIC";
			if (style.equals("Bold Italic")) st = "Font.BOLD + Font.ITALIC";
			use("java.awt.Font");
			s += indent + b.name + ".setFont(new Font(" + quote(font) + ", " + st + ", " + JDPComponentMgr.intValue(property(b, "Font Size", "11"), 11) + "));" + NL;
		}
		String fg = JDPComponentMgr.getProperty(b, "Foreground");
		if (fg != null) s += indent + b.name + ".setForeground(user.u._cvtcolor(" + quote(fg) + "));" + NL;
		String bg = JDPComponentMgr.getProperty(b, "Background");
		if (bg != null) s += indent + b.name + ".setBackground(user.u._cvtcolor(" + quote(bg) + "));" + NL;
		return s;
	}

	//--------------------------------------------------------------------------
	// The whole class

	// the branches of the tree below b, b first, in tree order
	static void branches(JDPTreeBranch b, Vector v) {
		v.addElement(b);
		if (b.leaves == null) return;
		for (int i=0; i<b.leaves.size(); i++) {
			if (b.leaves.elementAt(i) instanceof JDPTreeBranch) branches((JDPTreeBranch)b.leaves.elementAt(i), v);
		}
	}

	static boolean isPanelType(JDPTreeBranch b) {
		return "Panel".equals(b.compType) || (b.compType != null && b.compType.startsWith("JDPWiz") && b.thisObject instanceof Container);
	}

	/**
	 * Returns the source of the whole class of the designed application.
	 * @param className the name of the class.
	 */
	String generateClass(String className) {
		imports.removeAllElements();
		use("java.awt.BorderLayout");
		use("java.awt.Event");
		use("java.awt.Panel");
		localCount = 0;

		Vector all = new Vector();
		branches(target.compTree, all);

		// fields, with a group for the radio buttons of each container that has some
		StringBuffer fields = new StringBuffer();
		StringBuffer layout = new StringBuffer();
		for (int i=0; i<all.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)all.elementAt(i);
			String t = declaredType(b);
			if (t != null) fields.append(t).append(" ").append(b.name).append(";").append(NL);
			if (b.leaves == null) continue;
			for (int k=0; k<b.leaves.size(); k++) {
				if (!"RadioButton".equals(((JDPTreeBranch)b.leaves.elementAt(k)).compType)) continue;
				fields.append(use("java.awt.CheckboxGroup")).append(" ").append(b.name).append("Group;").append(NL);
				layout.append("\t\t").append(b.name).append("Group = new CheckboxGroup();").append(NL);
				break;
			}
		}

		// creation, layout and properties
		for (int i=0; i<all.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)all.elementAt(i);
			if (declaredType(b) == null) continue;
			layout.append(construction(b, "\t\t", true));
			if (!hasMethod(b, b.name + "Main")) layout.append(setup(b, "\t\t"));
		}
		layout.append("\t\tMain.setLayout(new BorderLayout());").append(NL);
		layout.append("\t\tadd(\"Center\", Main);").append(NL);
		layoutLines(target.compTree, layout);
		for (int i=0; i<all.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)all.elementAt(i);
			if (b.thisObject instanceof Component && declaredType(b) != null) layout.append(propertyLines(b, "\t\t"));
		}

		String events = eventCases(all);

		// methods of the components
		StringBuffer methods = new StringBuffer();
		for (int i=0; i<all.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)all.elementAt(i);
			if (b.text == null) continue;
			for (int j=0; j<b.text.length; j++) {
				String[] e = methodEntry(b.text[j]);
				if (e == null) continue;
				methods.append(NL).append(e[1]);
				if (!e[1].endsWith("\n")) methods.append(NL);
			}
		}

		// every class used is known by now, so the imports come first
		StringBuffer sb = new StringBuffer();
		String[] imp = new String[imports.size()];
		imports.copyInto(imp);
		JDPFilePicker.sort(imp);
		for (int i=0; i<imp.length; i++) sb.append("import ").append(imp[i]).append(";").append(NL);
		sb.append(NL);
		sb.append("/**").append(NL).append("* Builder-generated layout class: ").append(className).append(NL).append("**/").append(NL);
		sb.append("public class ").append(className).append(" extends JDPClassLayout").append(NL);
		sb.append("{").append(NL);
		sb.append("\tJDPUser user;").append(NL);
		sb.append("\tJDPJagg jaggSQL;").append(NL);
		sb.append("\tJDPPopupMessage popuppanel;").append(NL);
		sb.append("\tJDPMaskEdit JDPMaskEditMain;").append(NL);
		sb.append("\tString moduleParameter;").append(NL);
		sb.append(NL);
		sb.append("\t").append(BEGIN).append(className).append(NL);
		sb.append(fields);
		sb.append("\t").append(END).append(NL);
		sb.append(NL);
		sb.append("\tpublic void InitClass(JDPUser user, Panel parentPanel, String moduleParameter)").append(NL);
		sb.append("\t{").append(NL);
		sb.append("\t\tthis.user = user;").append(NL);
		sb.append("\t\tthis.moduleParameter = moduleParameter;").append(NL);
		sb.append("\t\tjaggSQL = new JDPJagg(user.jaggPath);").append(NL);
		sb.append("\t\tsetLayout(new BorderLayout());").append(NL);
		sb.append(NL);
		sb.append("\t\tpopuppanel = new JDPPopupMessage(user, this);").append(NL);
		sb.append("\t\tadd(popuppanel);").append(NL);
		sb.append("\t\tJDPMaskEditMain = new JDPMaskEdit();").append(NL);
		sb.append(NL);
		sb.append("\t\t").append(BEGIN).append(className).append(NL);
		sb.append(layout);
		sb.append("\t\t").append(END).append(NL);
		sb.append(NL);
		sb.append("\t\tInitComponents();").append(NL);
		sb.append(NL);
		sb.append("\t\tuser.gParm.addElement(this);").append(NL);
		sb.append("\t}").append(NL);
		sb.append(NL);
		sb.append("\tpublic boolean handleEvent(Event evt)").append(NL);
		sb.append("\t{").append(NL);
		sb.append("\t\tswitch (evt.id)").append(NL);
		sb.append("\t\t{").append(NL);
		sb.append("\t\t\tcase Event.MOUSE_MOVE:").append(NL);
		sb.append("\t\t\tcase Event.MOUSE_ENTER:").append(NL);
		sb.append("\t\t\tcase Event.MOUSE_EXIT:").append(NL);
		sb.append("\t\t\t\tpopuppanel.postEvent(evt);").append(NL);
		sb.append("\t\t\t\treturn false;").append(NL);
		sb.append("\t\t\t").append(BEGINEVENTS).append(NL);
		sb.append(events);
		sb.append("\t\t\t").append(ENDEVENTS).append(NL);
		sb.append("\t\t}").append(NL);
		sb.append("\t\treturn false;").append(NL);
		sb.append("\t}").append(NL);
		sb.append(NL);
		sb.append("\tpublic void InitComponents()").append(NL);
		sb.append("\t{").append(NL);
		sb.append("\t}").append(NL);
		sb.append(methods);
		sb.append("}").append(NL);
		return sb.toString();
	}

	// add statements of the containers below b, in tree order: each container's children after it
	void layoutLines(JDPTreeBranch b, StringBuffer sb) {
		if (b.leaves == null) return;
		for (int i=0; i<b.leaves.size(); i++) {
			JDPTreeBranch k = (JDPTreeBranch)b.leaves.elementAt(i);
			if (k.thisObject instanceof Component && k.compPosition != null && k.compPosition.length() > 0 && declaredType(k) != null) {
				sb.append("\t\t").append(b.name).append(".add(").append(quote(k.compPosition)).append(", ").append(k.name).append(");").append(NL);
				if (isPanelType(k)) sb.append("\t\t").append(k.name).append(".setLayout(new BorderLayout());").append(NL);
			}
			layoutLines(k, sb);
		}
	}

	/**
	 * Returns the case statements of handleEvent, from the event trees of the components.
	 */
	String eventCases(Vector all) {
		// per event id: the if statements, in order of appearance
		Vector ids = new Vector();
		Vector blocks = new Vector();
		for (int i=0; i<all.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)all.elementAt(i);
			if (b.treeVector == null || b.treeVector.size() == 0 || !(b.treeVector.elementAt(0) instanceof JDPTreeBranch)) continue;
			JDPTreeBranch root = (JDPTreeBranch)b.treeVector.elementAt(0);
			if (root.leaves == null) continue;
			for (int e=0; e<root.leaves.size(); e++) {
				JDPTreeBranch ev = (JDPTreeBranch)root.leaves.elementAt(e);
				String statements = "";
				if (ev.leaves == null) continue;
				for (int c=0; c<ev.leaves.size(); c++) {
					JDPTreeBranch comp = (JDPTreeBranch)ev.leaves.elementAt(c);
					if (comp.leaves == null) continue;
					for (int m=0; m<comp.leaves.size(); m++) {
						JDPTreeBranch meth = (JDPTreeBranch)comp.leaves.elementAt(m);
						String src = meth.text != null && meth.text.length > 0 && meth.text[0] != null ? meth.text[0]
							: constructEventSource(new JDPTreeBranch[] {root, ev, comp, meth});
						statements += indentLines(src, "\t\t\t\t\t");
					}
				}
				if (statements.length() == 0) continue;
				String[] test = eventTest(ev.name == null ? "" : ev.name.trim(), b.name);
				if (test == null) {
					statements = "\t\t\t\t// " + b.name + " " + ev.name.trim() + " is not an event of handleEvent" + NL;
					test = new String[] {"", null, "false"};
				}
				int k = ids.indexOf(test[0]);
				if (k < 0) {
					ids.addElement(test[0]);
					blocks.addElement(new StringBuffer());
					k = ids.size() - 1;
				}
				StringBuffer block = (StringBuffer)blocks.elementAt(k);
				if (test[1] == null) {
					block.append(statements);
					continue;
				}
				block.append("\t\t\t\tif (").append(test[1]).append(")").append(NL);
				block.append("\t\t\t\t{").append(NL);
				block.append(statements);
				if (test[2].equals("true")) block.append("\t\t\t\t\treturn true;").append(NL);
				block.append("\t\t\t\t}").append(NL);
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<ids.size(); i++) {
			String id = (String)ids.elementAt(i);
			if (id.length() == 0) {
				sb.append(blocks.elementAt(i));
				continue;
			}
			sb.append("\t\t\tcase ").append(id).append(":").append(NL);
			sb.append(blocks.elementAt(i));
			sb.append("\t\t\t\tbreak;").append(NL);
		}
		return sb.toString();
	}

	/**
	 * Returns the case label, the test and whether the event is consumed, for an event of a
	 * component, or null when handleEvent does not get such an event.
	 */
	static String[] eventTest(String event, String comp) {
		if (event.startsWith("ACTION_BTN_")) {
			return new String[] {"Event.ACTION_EVENT", "evt.target.equals(" + comp + ".button[" + event.substring(11) + "])", "true"};
		}
		for (int i=0; i<keyCodes.length; i++) {
			if (keyCodes[i].equals(event)) return new String[] {"Event.KEY_ACTION", "evt.target.equals(" + comp + ") && evt.key == Event." + event, "true"};
		}
		if (event.equals("ESC")) return new String[] {"Event.KEY_PRESS", "evt.target.equals(" + comp + ") && evt.key == Event.ESCAPE", "true"};
		for (int i=0; i<eventIds.length; i++) {
			if (eventIds[i].equals(event)) {
				boolean consume = event.equals("ACTION_EVENT") || event.startsWith("LIST_") || event.startsWith("SCROLL_");
				return new String[] {"Event." + event, "evt.target.equals(" + comp + ")", consume ? "true" : "false"};
			}
		}
		return null;
	}

	static String indentLines(String src, String indent) {
		StringBuffer sb = new StringBuffer();
		String s = src.replace("\r\n", "\n");
		StringTokenizer st = new StringTokenizer(s, "\n", true);
		boolean lineStart = true;
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			if (t.equals("\n")) {
				if (lineStart) sb.append(NL);
				lineStart = true;
				continue;
			}
			String line = t.trim();
			if (line.length() > 0) sb.append(indent).append(line).append(NL);
			lineStart = false;
		}
		return sb.toString();
	}

	//--------------------------------------------------------------------------
	// Keeping the user's code

	/**
	 * One member of a class body: a method or a field, with where it is.
	 */
	static class Member {
		String key;
		boolean method;
		int start;
		int end;
		String text;
	}

	/**
	 * Merges a class generated again with the source the user may have changed.
	 * @param old the source as it is now, maybe changed by the user.
	 * @param lastGenerated the source generated last, that old was made from.
	 * @param generated the source generated now.
	 * @return the generated source with every change of the user kept: a method the user
	 * changed or added keeps the user's version (with its layout and event sections taken from
	 * the new source), and added fields and imports stay.
	 */
	static String merge(String old, String lastGenerated, String generated) {
		if (old == null || old.trim().length() == 0) return generated;
		if (lastGenerated == null) lastGenerated = "";
		if (old.equals(lastGenerated)) return generated;
		String nl = generated.indexOf("\r\n") >= 0 ? "\r\n" : "\n";
		Vector oldM = members(old);
		Vector lastM = members(lastGenerated);
		Vector genM = members(generated);
		StringBuffer result = new StringBuffer(generated);

		// methods of the new source: the user's version where the user changed it
		for (int i=genM.size()-1; i>=0; i--) {
			Member g = (Member)genM.elementAt(i);
			if (!g.method) continue;
			Member o = find(oldM, g.key);
			if (o == null) continue;
			Member l = find(lastM, g.key);
			if (l != null && same(o.text, l.text)) continue;
			String text = o.text;
			if (g.text.indexOf("//---begin") >= 0) text = replaceSections(o.text, g.text);
			result.replace(g.start, g.end, text);
		}

		// methods the new source lacks: those the user wrote or changed stay
		StringBuffer added = new StringBuffer();
		for (int i=0; i<oldM.size(); i++) {
			Member o = (Member)oldM.elementAt(i);
			if (!o.method || find(genM, o.key) != null) continue;
			Member l = find(lastM, o.key);
			if (l != null && same(o.text, l.text)) continue;
			added.append(nl).append(o.text).append(nl);
		}
		if (added.length() > 0) {
			int x = result.toString().lastIndexOf("}");
			if (x >= 0) result.insert(x, added.toString());
		}

		// fields the user added
		StringBuffer fields = new StringBuffer();
		for (int i=0; i<oldM.size(); i++) {
			Member o = (Member)oldM.elementAt(i);
			if (o.method || o.key.startsWith("#")) continue;
			if (find(lastM, o.key) != null || find(genM, o.key) != null) continue;
			fields.append(o.text).append(nl);
		}
		if (fields.length() > 0) {
			int x = result.toString().indexOf(BEGIN);
			if (x >= 0) {
				x = result.toString().lastIndexOf("\n", x) + 1;
				result.insert(x, fields.toString());
			}
		}

		// imports the user added
		String imports = "";
		Vector lastImports = importLines(lastGenerated);
		Vector genImports = importLines(generated);
		Vector oldImports = importLines(old);
		for (int i=0; i<oldImports.size(); i++) {
			String s = (String)oldImports.elementAt(i);
			if (!lastImports.contains(s) && !genImports.contains(s)) imports += s + nl;
		}
		if (imports.length() > 0) result.insert(0, imports);
		return result.toString();
	}

	static boolean same(String a, String b) {
		return a.replace("\r\n", "\n").equals(b.replace("\r\n", "\n"));
	}

	static Member find(Vector v, String key) {
		for (int i=0; i<v.size(); i++) {
			if (((Member)v.elementAt(i)).key.equals(key)) return (Member)v.elementAt(i);
		}
		return null;
	}

	static Vector importLines(String s) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(s, "\r\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken().trim();
			if (line.startsWith("import ")) v.addElement(line);
			if (line.startsWith("public class") || line.startsWith("class ")) break;
		}
		return v;
	}

	/**
	 * Puts the sections (the lines from a "//---begin" line to the next "//---end" line) of the
	 * generated method into the user's method, in the same order. When the numbers of sections
	 * differ, the user's method is kept as it is.
	 */
	static String replaceSections(String user, String generated) {
		Vector us = sections(user);
		Vector gs = sections(generated);
		if (us.size() != gs.size() || us.size() == 0) return user;
		StringBuffer sb = new StringBuffer(user);
		for (int i=us.size()-1; i>=0; i--) {
			int[] u = (int[])us.elementAt(i);
			int[] g = (int[])gs.elementAt(i);
			sb.replace(u[0], u[1], generated.substring(g[0], g[1]));
		}
		return sb.toString();
	}

	// the spans from the start of each "//---begin" line to the end of the next "//---end" line
	static Vector sections(String s) {
		Vector v = new Vector();
		int from = 0;
		while (true) {
			int b = s.indexOf("//---begin", from);
			if (b < 0) break;
			int e = s.indexOf("//---end", b);
			if (e < 0) break;
			int start = s.lastIndexOf("\n", b) + 1;
			int end = s.indexOf("\n", e);
			end = end < 0 ? s.length() : end + 1;
			v.addElement(new int[] {start, end});
			from = end;
		}
		return v;
	}

	/**
	 * Returns the members of the class body of a source: methods (key: the name and parameter
	 * types) and fields (key: the statement without blanks; "#" first for those in a layout
	 * section), each spanning from the start of its first line.
	 */
	static Vector members(String s) {
		Vector v = new Vector();
		if (s == null) return v;
		int c = s.indexOf("class ");
		if (c < 0) return v;
		int i = s.indexOf('{', c);
		if (i < 0) return v;
		i++;
		int n = s.length();
		int depth = 1;
		int start = -1;
		int firstParen = -1;
		boolean inSection = false;
		while (i < n && depth > 0) {
			char ch = s.charAt(i);
			if (ch == '/' && i + 1 < n && s.charAt(i+1) == '/') {
				int e = s.indexOf('\n', i);
				if (e < 0) e = n;
				if (depth == 1 && start < 0) {
					String com = s.substring(i, e);
					if (com.startsWith("//---begin")) inSection = true;
					if (com.startsWith("//---end")) inSection = false;
				}
				i = e;
				continue;
			}
			if (ch == '/' && i + 1 < n && s.charAt(i+1) == '*') {
				int e = s.indexOf("*/", i + 2);
				i = e < 0 ? n : e + 2;
				continue;
			}
			if (ch == '"' || ch == '\'') {
				i = skipLiteral(s, i);
				continue;
			}
			if (depth == 1) {
				if (start < 0) {
					if (ch == '}') {
						depth--;
						break;
					}
					if (!Character.isWhitespace(ch)) {
						start = i;
						firstParen = -1;
					}
				}
				if (start >= 0) {
					if (ch == '(' && firstParen < 0) firstParen = i;
					if (ch == ';') {
						Member m = new Member();
						m.method = false;
						m.start = lineStart(s, start);
						m.end = i + 1;
						m.text = s.substring(m.start, m.end);
						m.key = (inSection ? "#" : "") + s.substring(start, i + 1).replaceAll("\\s+", "");
						v.addElement(m);
						start = -1;
					}
					else if (ch == '{') depth++;
				}
			}
			else if (ch == '{') depth++;
			else if (ch == '}') {
				depth--;
				if (depth == 1 && start >= 0 && firstParen >= 0) {
					Member m = new Member();
					m.method = true;
					m.start = lineStart(s, start);
					m.end = i + 1;
					m.text = s.substring(m.start, m.end);
					m.key = methodKey(s, start, firstParen);
					v.addElement(m);
					start = -1;
				}
			}
			i++;
		}
		return v;
	}

	static int lineStart(String s, int i) {
		int x = i;
		while (x > 0 && (s.charAt(x-1) == ' ' || s.charAt(x-1) == '\t')) x--;
		return x;
	}

	// the name before the first parenthesis and the parameter types, without blanks or parameter names
	static String methodKey(String s, int start, int paren) {
		int e = s.indexOf(')', paren);
		if (e < 0) e = paren;
		String head = s.substring(start, paren).trim();
		int x = Math.max(head.lastIndexOf(' '), head.lastIndexOf('\t'));
		String name = head.substring(x + 1);
		String types = "";
		StringTokenizer st = new StringTokenizer(e > paren ? s.substring(paren + 1, e) : "", ",");
		while (st.hasMoreTokens()) {
			String p = st.nextToken().replaceAll("\\s+", " ").replaceAll("\\bfinal ", "").replaceAll(" \\[", "[").trim();
			if (p.length() == 0) continue;
			int y = p.lastIndexOf(' ');
			String type = y < 0 ? p : p.substring(0, y) + p.substring(y + 1).replaceAll("[^\\[\\]]", "");
			if (types.length() > 0) types += ",";
			types += type.replaceAll("\\s+", "");
		}
		return name + "(" + types + ")";
	}

	static int skipLiteral(String s, int i) {
		char q = s.charAt(i);
		i++;
		while (i < s.length()) {
			char ch = s.charAt(i);
			if (ch == '\\') {
				i += 2;
				continue;
			}
			if (ch == q || ch == '\n') return i + 1;
			i++;
		}
		return i;
	}

}
