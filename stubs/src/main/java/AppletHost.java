/**
 * Stand-in for the web browser's applet plug-in, which can no longer be had. It does the
 * browser's part for the applet of an HTML page of the program's directory and no more:
 *   java AppletHost [page [name=value ...]]
 * The page (a file, JDesignerPro.html when none is named) is read for its first applet tag: CODE
 * names the applet class (loaded from the class path, not from the code base), WIDTH and HEIGHT
 * the size of the applet area, CODEBASE (optional, relative to the page) the code base, and each
 * PARAM tag inside it a parameter (names are not case sensitive). A name=value on the command
 * line sets a parameter over the page's.
 * The applet gets this window as its AppletStub and AppletContext and is put in it at the tag's
 * size, then started: init, then start. Closing the window stops and destroys the applet and ends
 * the program.
 * Of the browser's services it gives the code base and the page as file: URLs, the parameters,
 * images, and showDocument, which opens the document with the desktop's browser or, where there
 * is none, prints its URL.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost extends Frame implements AppletStub, AppletContext {

	static final String DEFAULTPAGE = "JDesignerPro.html";
	static final Pattern ATTRIBUTE =
		Pattern.compile("([A-Za-z][-A-Za-z0-9_]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

	Applet applet;
	String appletName;
	URL documentBase;
	URL codeBase;
	Hashtable parameters = new Hashtable();
	Hashtable streams = new Hashtable();
	boolean active;

	public static void main(String args[]) {
		AppletHost host = null;
		try {
			host = new AppletHost(args);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Usage: java AppletHost [page [name=value ...]]");
			System.exit(1);
		}
		host.startApplet();
	}

	/**
	 * Reads the page and the overrides and makes the applet, in this window at the tag's size.
	 * @param args the page, then name=value overrides of its parameters.
	 */
	AppletHost(String args[]) throws Exception {
		File page = new File(args.length > 0 ? args[0] : DEFAULTPAGE).getAbsoluteFile();
		documentBase = page.toURI().toURL();
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.ISO_8859_1);
		html = html.replaceAll("(?s)<!--.*?-->", "");
		Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet\\s*>").matcher(html);
		if (!tag.find()) throw new IOException(page + " has no applet tag.");
		Hashtable attributes = attributes(tag.group(1));

		Matcher param = Pattern.compile("(?i)<param\\b([^>]*)>").matcher(tag.group(2));
		while (param.find()) {
			Hashtable p = attributes(param.group(1));
			String value = (String)p.get("value");
			if (p.get("name") != null) parameters.put(((String)p.get("name")).toLowerCase(), value == null ? "" : value);
		}
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq <= 0) throw new IllegalArgumentException("Not a name=value parameter: " + args[i]);
			parameters.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}

		String base = (String)attributes.get("codebase");
		if (base == null) base = ".";
		if (!base.endsWith("/")) base += "/";
		codeBase = new URL(documentBase, base);

		Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
		setTitle(title.find() ? title.group(1).trim() : page.getName());

		String code = (String)attributes.get("code");
		if (code == null) throw new IOException(page + ": the applet tag has no CODE.");
		if (code.endsWith(".class")) code = code.substring(0, code.length() - 6);
		applet = (Applet)Class.forName(code.replace('/', '.')).getDeclaredConstructor().newInstance();
		appletName = (String)attributes.get("name");
		applet.setStub(this);

		setLayout(new BorderLayout());
		add("Center", applet);
		int width = 640;
		int height = 480;
		try {
			width = Integer.parseInt(((String)attributes.get("width")).trim());
			height = Integer.parseInt(((String)attributes.get("height")).trim());
		}
		catch (Exception e) {
			//no size, or one in percent: the default size
		}
		addNotify();
		appletResize(width, height);
	}

	// the attributes of a tag, names in lower case
	static Hashtable attributes(String text) {
		Hashtable a = new Hashtable();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			a.put(m.group(1).toLowerCase(), value.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		return a;
	}

	/**
	 * Shows the page's window and starts the applet in it: init, then start.
	 */
	void startApplet() {
		show();
		applet.init();
		validate();
		active = true;
		applet.start();
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY && evt.target == this) {
			active = false;
			applet.stop();
			applet.destroy();
			dispose();
			System.exit(0);
			return true;
		}
		return super.handleEvent(evt);
	}

	//-------------------------------------------------
	//-------------------AppletStub--------------------
	//-------------------------------------------------

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return name == null ? null : (String)parameters.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	// the window is sized so that the applet area gets this size
	public void appletResize(int width, int height) {
		Insets in = insets();
		resize(width + in.left + in.right, height + in.top + in.bottom);
		validate();
	}

	//-------------------------------------------------
	//------------------AppletContext------------------
	//-------------------------------------------------

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		if (name != null && name.equalsIgnoreCase(appletName)) return applet;
		return null;
	}

	public Enumeration getApplets() {
		Vector v = new Vector();
		v.addElement(applet);
		return v.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	// every target opens the document in the desktop's browser
	public void showDocument(URL url, String target) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(url.toURI());
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Document: " + url);
	}

	// the browser's status bar: the console
	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
		if (stream == null) streams.remove(key);
		else streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream)streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}

}
