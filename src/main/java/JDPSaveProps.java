import java.awt.Choice;
import java.awt.TextComponent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings a user made in the designer's screens, kept in memory under a component key
 * (such as "JDPGridLayout" + component name) and a property name, and saved with a project in
 * its .jdp file.
 *
 * saveObject stores the current value of a field, list, array or tree; restoreObject puts a
 * stored value back into a field, list or tree in place and returns stored arrays and strings
 * (a string that was never stored comes back as the current value, an array as null);
 * removeObject forgets a value.
 *
 * The file is plain UTF-8 text: the line "JDPSaveProps 1", then one line a value:
 * key TAB property TAB type TAB value TAB value ... Within a field a backslash is written \\,
 * a tab \t, a newline \n, a carriage return \r, and a null string \0. Types: S a string,
 * SA a string array, IA an int array, BA a boolean array, I an int, L the selected items of a
 * list, LI the number of items of a list, the items, their icons and the indexes selected,
 * T a tree (see putBranch).
 */
public class JDPSaveProps
{

	static final String HEADER = "JDPSaveProps 1";

	JDPUser user;
	// component key -> (property name -> String[] {type, value, value, ...})
	Hashtable store = new Hashtable();


	public JDPSaveProps(JDPUser user)
	{
		this.user = user;
	}

//-------------------------------------------------
//-----------------------store---------------------
//-------------------------------------------------

	synchronized void put(String key, String prop, String type, String[] values)
	{
		String[] entry = new String[values.length + 1];
		entry[0] = type;
		System.arraycopy(values, 0, entry, 1, values.length);
		Hashtable props = (Hashtable)store.get(key);
		if (props == null)
		{
			props = new Hashtable();
			store.put(key, props);
		}
		props.put(prop, entry);
	}

	// the stored values when they are of this type, otherwise null
	synchronized String[] get(String key, String prop, String type)
	{
		Hashtable props = (Hashtable)store.get(key);
		if (props == null) return null;
		String[] entry = (String[])props.get(prop);
		if (entry == null || !entry[0].equals(type)) return null;
		String[] values = new String[entry.length - 1];
		System.arraycopy(entry, 1, values, 0, values.length);
		return values;
	}

	synchronized void remove(String key, String prop)
	{
		Hashtable props = (Hashtable)store.get(key);
		if (props == null) return;
		props.remove(prop);
		if (props.isEmpty()) store.remove(key);
	}

	public synchronized void clear()
	{
		store.clear();
	}

//-------------------------------------------------
//---------------------saveObject------------------
//-------------------------------------------------

	// the text of a TextField or TextArea
	public void saveObject(TextComponent field, String key, String prop)
	{
		put(key, prop, "S", new String[] {field.getText()});
	}

	// the selected item
	public void saveObject(Choice choice, String key, String prop)
	{
		String item = choice.getSelectedItem();
		if (item == null) remove(key, prop);
		else put(key, prop, "S", new String[] {item});
	}

	// the text of a combo box: its selected item, or what the user typed into an editable one
	public void saveObject(JDPComboBox combo, String key, String prop)
	{
		put(key, prop, "S", new String[] {combo.getText()});
	}

	// the selected items
	public void saveObject(JDPList list, String key, String prop)
	{
		put(key, prop, "L", list.getSelectedItems());
	}

	// mode 1: the items as well as the selection, for lists the user fills; the same mode is
	// given to restoreObject
	public void saveObject(JDPList list, String key, String prop, int mode)
	{
		if (mode != 1)
		{
			saveObject(list, key, prop);
			return;
		}
		int count = list.countItems();
		int[] selected = list.getSelectedIndexes();
		String[] values = new String[1 + 2 * count + selected.length];
		values[0] = Integer.toString(count);
		for (int i = 0; i < count; i++)
		{
			values[1 + i] = list.getItem(i);
			Object icon = (i < list.icons.size()) ? list.icons.elementAt(i) : null;
			values[1 + count + i] = (icon == null) ? "-1" : icon.toString();
		}
		for (int i = 0; i < selected.length; i++) values[1 + 2 * count + i] = Integer.toString(selected[i]);
		put(key, prop, "LI", values);
	}

	public void saveObject(String[] value, String key, String prop)
	{
		if (value == null) remove(key, prop);
		else put(key, prop, "SA", (String[])value.clone());
	}

	public void saveObject(int[] value, String key, String prop)
	{
		if (value == null)
		{
			remove(key, prop);
			return;
		}
		String[] values = new String[value.length];
		for (int i = 0; i < value.length; i++) values[i] = Integer.toString(value[i]);
		put(key, prop, "IA", values);
	}

	public void saveObject(boolean[] value, String key, String prop)
	{
		if (value == null)
		{
			remove(key, prop);
			return;
		}
		String[] values = new String[value.length];
		for (int i = 0; i < value.length; i++) values[i] = value[i] ? "1" : "0";
		put(key, prop, "BA", values);
	}

	public void saveObject(String value, String key, String prop)
	{
		if (value == null) remove(key, prop);
		else put(key, prop, "S", new String[] {value});
	}

	// an int; mode is not used
	public void saveObject(int value, String key, String prop, int mode)
	{
		put(key, prop, "I", new String[] {Integer.toString(value)});
	}

	// any of the above, chosen by what the object is, and a tree by its root branch
	public void saveObject(Object value, String key, String prop)
	{
		if (value == null) remove(key, prop);
		else if (value instanceof TextComponent) saveObject((TextComponent)value, key, prop);
		else if (value instanceof Choice) saveObject((Choice)value, key, prop);
		else if (value instanceof JDPComboBox) saveObject((JDPComboBox)value, key, prop);
		else if (value instanceof JDPList) saveObject((JDPList)value, key, prop);
		else if (value instanceof String[]) saveObject((String[])value, key, prop);
		else if (value instanceof int[]) saveObject((int[])value, key, prop);
		else if (value instanceof boolean[]) saveObject((boolean[])value, key, prop);
		else if (value instanceof String) saveObject((String)value, key, prop);
		else if (value instanceof JDPTreeBranch)
		{
			Vector tokens = new Vector();
			putBranch((JDPTreeBranch)value, tokens);
			String[] values = new String[tokens.size()];
			tokens.copyInto(values);
			put(key, prop, "T", values);
		}
		else System.out.println("JDPSaveProps: cannot save " + value.getClass().getName() + " as " + key + " " + prop);
	}

//-------------------------------------------------
//--------------------restoreObject----------------
//-------------------------------------------------

	public void restoreObject(TextComponent field, String key, String prop)
	{
		String[] v = get(key, prop, "S");
		if (v != null) field.setText(v[0] == null ? "" : v[0]);
	}

	public void restoreObject(Choice choice, String key, String prop)
	{
		String[] v = get(key, prop, "S");
		if (v != null && v[0] != null) choice.select(v[0]);
	}

	// an editable combo box takes the stored text; one that is not selects it when it is an item
	public void restoreObject(JDPComboBox combo, String key, String prop)
	{
		String[] v = get(key, prop, "S");
		if (v == null || v[0] == null) return;
		if (combo.editable) combo.setText(v[0]);
		else combo.select(v[0]);
	}

	// selects the stored items that the list holds now, and no others
	public void restoreObject(JDPList list, String key, String prop)
	{
		String[] v = get(key, prop, "L");
		if (v == null) return;
		list.resetSelections();
		int count = list.countItems();
		for (int i = 0; i < count; i++)
		{
			String item = list.getItem(i);
			for (int j = 0; j < v.length; j++)
			{
				if (v[j] != null && v[j].equals(item))
				{
					list.select(i);
					break;
				}
			}
		}
		list.reDraw();
	}

	// mode 1: the stored items replace the list's items, then the stored selection is made
	public void restoreObject(JDPList list, String key, String prop, int mode)
	{
		if (mode != 1)
		{
			restoreObject(list, key, prop);
			return;
		}
		String[] v = get(key, prop, "LI");
		if (v == null) return;
		int count;
		try
		{
			count = Integer.parseInt(v[0]);
		}
		catch (NumberFormatException e)
		{
			return;
		}
		if (count < 0 || v.length < 1 + 2 * count) return;
		list.clear();
		for (int i = 0; i < count; i++)
		{
			int icon = -1;
			try
			{
				icon = Integer.parseInt(v[1 + count + i]);
			}
			catch (NumberFormatException e)
			{
			}
			list.addItem(v[1 + i] == null ? "" : v[1 + i], icon);
		}
		for (int i = 1 + 2 * count; i < v.length; i++)
		{
			try
			{
				int index = Integer.parseInt(v[i]);
				if (index >= 0 && index < list.countItems()) list.select(index);
			}
			catch (NumberFormatException e)
			{
			}
		}
		list.reDraw();
	}

	// the stored array, null when none is stored
	public String[] restoreObject(String[] current, String key, String prop)
	{
		return get(key, prop, "SA");
	}

	public int[] restoreObject(int[] current, String key, String prop)
	{
		String[] v = get(key, prop, "IA");
		if (v == null) return null;
		int[] value = new int[v.length];
		for (int i = 0; i < v.length; i++)
		{
			try
			{
				value[i] = Integer.parseInt(v[i]);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return value;
	}

	public boolean[] restoreObject(boolean[] current, String key, String prop)
	{
		String[] v = get(key, prop, "BA");
		if (v == null) return null;
		boolean[] value = new boolean[v.length];
		for (int i = 0; i < v.length; i++) value[i] = "1".equals(v[i]);
		return value;
	}

	// the stored string, or current when none is stored
	public String restoreObject(String current, String key, String prop)
	{
		String[] v = get(key, prop, "S");
		if (v == null) return current;
		return v[0];
	}

	// the stored int, or current when none is stored; mode is not used
	public int restoreObject(int current, String key, String prop, int mode)
	{
		String[] v = get(key, prop, "I");
		if (v == null) return current;
		try
		{
			return Integer.parseInt(v[0]);
		}
		catch (NumberFormatException e)
		{
			return current;
		}
	}

	/**
	 * Any of the above, chosen by what current is. Arrays and strings are returned; fields,
	 * lists and a tree root are set in place and returned themselves (a tree root takes the
	 * stored branches; its live object is left to the caller).
	 */
	public Object restoreObject(Object current, String key, String prop)
	{
		if (current instanceof TextComponent) restoreObject((TextComponent)current, key, prop);
		else if (current instanceof Choice) restoreObject((Choice)current, key, prop);
		else if (current instanceof JDPComboBox) restoreObject((JDPComboBox)current, key, prop);
		else if (current instanceof JDPList) restoreObject((JDPList)current, key, prop);
		else if (current instanceof String[]) return restoreObject((String[])current, key, prop);
		else if (current instanceof int[]) return restoreObject((int[])current, key, prop);
		else if (current instanceof boolean[]) return restoreObject((boolean[])current, key, prop);
		else if (current instanceof String) return restoreObject((String)current, key, prop);
		else if (current instanceof JDPTreeBranch)
		{
			String[] v = get(key, prop, "T");
			if (v != null)
			{
				try
				{
					getBranch((JDPTreeBranch)current, v, new int[] {0});
				}
				catch (RuntimeException e)
				{
					System.out.println("JDPSaveProps: damaged tree " + key + " " + prop + ": " + e);
				}
			}
		}
		else if (current == null)
		{
			// nothing to go by: give back a stored array or string as it is
			String[] v = get(key, prop, "SA");
			if (v != null) return v;
			if ((v = get(key, prop, "S")) != null) return v[0];
			if (get(key, prop, "IA") != null) return restoreObject(new int[0], key, prop);
			if (get(key, prop, "BA") != null) return restoreObject(new boolean[0], key, prop);
		}
		return current;
	}

//-------------------------------------------------
//---------------------removeObject----------------
//-------------------------------------------------

	// forget the value stored for key and prop, whatever it is
	public void removeObject(Object current, String key, String prop)
	{
		remove(key, prop);
	}

//-------------------------------------------------
//------------------------trees--------------------
//-------------------------------------------------

	/*
	 * A branch is written as: name, icon, expanded (1/0), compType, compPosition, the number of
	 * text lines and the lines, the number of property rows and each row as its length and
	 * values, the number of leaves and each leaf, the number of treeVector elements and each as
	 * "B" and a branch, or "-" for an element that is not a branch. A count of -1 stands for null.
	 * The live object and the related panels are not written.
	 */
	void putBranch(JDPTreeBranch b, Vector t)
	{
		t.addElement(b.name);
		t.addElement(Integer.toString(b.icon));
		t.addElement(b.expanded ? "1" : "0");
		t.addElement(b.compType);
		t.addElement(b.compPosition);
		putStrings(b.text, t);
		if (b.properties == null) t.addElement("-1");
		else
		{
			t.addElement(Integer.toString(b.properties.length));
			for (int i = 0; i < b.properties.length; i++) putStrings(b.properties[i], t);
		}
		putBranches(b.leaves, t);
		putBranches(b.treeVector, t);
	}

	void putStrings(String[] s, Vector t)
	{
		if (s == null)
		{
			t.addElement("-1");
			return;
		}
		t.addElement(Integer.toString(s.length));
		for (int i = 0; i < s.length; i++) t.addElement(s[i]);
	}

	void putBranches(Vector v, Vector t)
	{
		if (v == null)
		{
			t.addElement("-1");
			return;
		}
		t.addElement(Integer.toString(v.size()));
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if (o instanceof JDPTreeBranch)
			{
				t.addElement("B");
				putBranch((JDPTreeBranch)o, t);
			}
			else t.addElement("-");
		}
	}

	// fill b from the tokens at pos[0] onwards
	void getBranch(JDPTreeBranch b, String[] t, int[] pos)
	{
		b.name = t[pos[0]++];
		b.icon = Integer.parseInt(t[pos[0]++]);
		b.expanded = "1".equals(t[pos[0]++]);
		b.compType = t[pos[0]++];
		b.compPosition = t[pos[0]++];
		b.text = getStrings(t, pos);
		int rows = Integer.parseInt(t[pos[0]++]);
		if (rows < 0) b.properties = null;
		else
		{
			b.properties = new String[rows][];
			for (int i = 0; i < rows; i++) b.properties[i] = getStrings(t, pos);
		}
		b.leaves = getBranches(t, pos);
		b.treeVector = getBranches(t, pos);
	}

	String[] getStrings(String[] t, int[] pos)
	{
		int n = Integer.parseInt(t[pos[0]++]);
		if (n < 0) return null;
		String[] s = new String[n];
		for (int i = 0; i < n; i++) s[i] = t[pos[0]++];
		return s;
	}

	Vector getBranches(String[] t, int[] pos)
	{
		int n = Integer.parseInt(t[pos[0]++]);
		if (n < 0) return null;
		Vector v = new Vector();
		for (int i = 0; i < n; i++)
		{
			if ("B".equals(t[pos[0]++]))
			{
				JDPTreeBranch b = new JDPTreeBranch();
				getBranch(b, t, pos);
				v.addElement(b);
			}
			else v.addElement(null);
		}
		return v;
	}

//-------------------------------------------------
//---------------------save and load---------------
//-------------------------------------------------

	// write every stored value to the file at path, making its directory when needed
	public synchronized boolean save(String path)
	{
		Writer out = null;
		try
		{
			File f = new File(path);
			File dir = f.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists()) dir.mkdirs();
			out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			out.write(HEADER + "\n");
			String[] keys = sortedKeys(store);
			for (int i = 0; i < keys.length; i++)
			{
				Hashtable props = (Hashtable)store.get(keys[i]);
				String[] names = sortedKeys(props);
				for (int j = 0; j < names.length; j++)
				{
					String[] entry = (String[])props.get(names[j]);
					StringBuffer line = new StringBuffer();
					line.append(escape(keys[i])).append('\t').append(escape(names[j]));
					for (int k = 0; k < entry.length; k++) line.append('\t').append(escape(entry[k]));
					out.write(line.append('\n').toString());
				}
			}
			out.close();
			out = null;
			return true;
		}
		catch (IOException e)
		{
			System.out.println("Could not save the properties to " + path + ": " + e.getMessage());
			if (user != null && user.mainmsg != null)
				user.mainmsg.setStatusMsg("Could not save the settings to " + path, 10);
			return false;
		}
		finally
		{
			try
			{
				if (out != null) out.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	// replace the stored values by those of the file at path; false (and nothing changed) when
	// the file is missing or not a properties file
	public synchronized boolean load(String path)
	{
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line = in.readLine();
			if (line == null || !line.trim().equals(HEADER)) return false;
			Hashtable loaded = new Hashtable();
			while ((line = in.readLine()) != null)
			{
				if (line.length() == 0) continue;
				String[] fields = split(line);
				if (fields.length < 3 || fields[0] == null || fields[1] == null || fields[2] == null) continue;
				String[] entry = new String[fields.length - 2];
				System.arraycopy(fields, 2, entry, 0, entry.length);
				Hashtable props = (Hashtable)loaded.get(fields[0]);
				if (props == null)
				{
					props = new Hashtable();
					loaded.put(fields[0], props);
				}
				props.put(fields[1], entry);
			}
			store = loaded;
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	static String[] sortedKeys(Hashtable h)
	{
		String[] keys = new String[h.size()];
		int i = 0;
		for (Enumeration e = h.keys(); e.hasMoreElements() && i < keys.length; ) keys[i++] = (String)e.nextElement();
		Arrays.sort(keys);
		return keys;
	}

	static String escape(String s)
	{
		if (s == null) return "\\0";
		StringBuffer sb = new StringBuffer(s.length() + 8);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\') sb.append("\\\\");
			else if (c == '\t') sb.append("\\t");
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else sb.append(c);
		}
		return sb.toString();
	}

	// the tab-separated fields of a line, unescaped
	static String[] split(String line)
	{
		Vector fields = new Vector();
		StringBuffer sb = new StringBuffer();
		boolean isNull = false;
		for (int i = 0; i <= line.length(); i++)
		{
			char c = (i < line.length()) ? line.charAt(i) : '\t';
			if (c == '\t')
			{
				fields.addElement(isNull ? null : sb.toString());
				sb.setLength(0);
				isNull = false;
			}
			else if (c == '\\' && i + 1 < line.length())
			{
				char n = line.charAt(++i);
				if (n == 't') sb.append('\t');
				else if (n == 'n') sb.append('\n');
				else if (n == 'r') sb.append('\r');
				else if (n == '0') isNull = true;
				else sb.append(n);
			}
			else sb.append(c);
		}
		String[] s = new String[fields.size()];
		fields.copyInto(s);
		return s;
	}

}
