import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.TextComponent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 *  This class is responsible for formatting output documents.  Valid formats are: HTML, ASCII, 
 *  comma separated variable and spreadsheet.  Methods are available to add and format JDP
 *  components into the resulting document
 */

public class JDPFormatDoc {

	JDPUser user;
	/**
	 * These are the only docType values the switches handle. Any other value makes them emit
	 * nothing.
	 */
	public static final int HTML = 0;
	public static final int CSV = 1;
	public static final int PLAIN = 2;
	public static final int EXCEL = 3;
	Vector closingStack;
	StringBuffer output;
	int docType;
	/**
	 * Every format ends its lines with CR LF.
	 */
	static String NL = "\r\n";
	static String TAB = "\t";
	
	/**  Creates a new instance.
	 *
	 *  @param user JDPUser
	 *  
	 */
	  
	public JDPFormatDoc(JDPUser user) {

		this.user = user;
	}

	/**  Initializes with which format the resulting document should have.
	 *
	 *  @param format int
	 *  
	 */
		
	public void initDocument(int format) {
		
		// This resets the buffer and the closing stack, so it must come before every other add
		// call, and it discards any earlier document.
		docType = format;
		output = new StringBuffer();
		closingStack = new Vector();
		switch(docType) {
			case HTML:
				output.append("<html>");
				output.append(NL);
				// </html> sits at the bottom of the stack, so finishOutput() with index 0 emits it
				// last.
				closingStack.addElement("</html>");
				break;
		}
	}

	/**  Sets the document title.
	 *
	 *  @param title String
	 *  
	 */
		
	public void setTitle(String title) {
		
		// The title and body attributes affect only HTML. The other formats write nothing here.
		switch(docType) {
			case HTML:
				output.append("<head>");
				output.append(NL);
				output.append("<title>");
				output.append(title);
				output.append("</title>");
				output.append(NL);
				output.append("</head>");
				output.append(NL);
				break;
		}
	}

	/**  Sets the body of the document.
	 *
	 *  @param attributes String
	 *  
	 */
		
	public void setBody(String attributes) {
		
		switch(docType) {
			case HTML:
				output.append(new StringBuffer("<body ").append(attributes).append(">").toString());
				output.append(NL);
				// This is pushed above </html> so that it closes first.
				closingStack.addElement("</body>");
				break;
		}
	}

	/**  Adds header.
	 *
	 *  @param text String   text of the header to add
	 *  @param alignment String   HTML tag the header text is wrapped in.
	 *  
	 */
		
	public void addHeader(String text, String alignment) {
		
		output.append(createHeader(text, alignment));
	}
	
	/**  Returns header.
	 *
	 *  @param text String   text of the header to add
	 *  @param alignment String   HTML tag the header text is wrapped in.
	 *  @return String
	 *  
	 */
		
	public String createHeader(String text, String alignment) {
		
		StringBuffer sbuf = new StringBuffer();
		switch(docType) {
			case HTML:
				sbuf.append(new StringBuffer("<").append(alignment).append(">").toString());
				sbuf.append(text);
				sbuf.append(new StringBuffer("</").append(alignment).append(">").toString());
				sbuf.append(NL);
		}
		return sbuf.toString();
	}
	
	/**  Defines the headers at the top of the document that defines what information is below them.
	 *
	 *  @param columnNames String[]   column names that define
	 *  
	 */
		
	public void addDetailHeader(String[] columnNames) {
		
		// The header is written with border, cellpadding and cellspacing all 0.
		output.append(createDetailHeader(columnNames, 0, 0, 0));

	}
	
	/**  Defines the headers at the top of the document that defines what information is below them.
	 *
	 *  @param columnNames String[]   column names that define
	 *  @param border int   border width to use
	 *  @param cellpadding int
	 *  @param cellspacing int
	 *  
	 */
	
	public String createDetailHeader(String[] columnNames, int border, int cellpadding, int cellspacing) {

		return createDetailHeader(columnNames, border, cellpadding, cellspacing, null);
	}		

	public String createDetailHeader(String[] columnNames, int border, int cellpadding, int cellspacing, String width) {
		
		StringBuffer sbuf = new StringBuffer();
		switch(docType) {
			case HTML:

				sbuf.append(new StringBuffer("<table border=").append(Integer.toString(border)).append(
					" cellpadding=").append(Integer.toString(cellpadding)).append(
					" cellspacing=").append(Integer.toString(cellspacing)).toString());
				if (width != null) {
					sbuf.append(new StringBuffer(" width=").append(width).toString());
				}
				sbuf.append(">");
				sbuf.append(NL);
				// Every HTML table pushes its closing tag here. The caller must later pass the
				// stack size taken before this call to createFinishOutput, or the table stays
				// open.
				closingStack.addElement("</table>");
				sbuf.append(TAB);
				sbuf.append("<tr>");
				for (int i=0; i<columnNames.length; i++) {
					sbuf.append("<td>");
					sbuf.append(columnNames[i]);
					sbuf.append("  </td>"); // space so they don't line up together for ex: "record month "
				}
				sbuf.append("</tr>");
				sbuf.append(NL);
				break;
			case CSV:
				for (int i=0; i<columnNames.length; i++) {
					if (i > 0) sbuf.append(",");
					sbuf.append(columnNames[i]);
				}
				// With no column names, the CSV and tab formats write no header line at all,
				// whereas HTML still opens the table.
				if (columnNames.length > 0) {
					sbuf.append(NL);
				}
				break;
			case PLAIN:
				for (int i=0; i<columnNames.length; i++) {
					if (i > 0) sbuf.append(TAB);
					sbuf.append(columnNames[i]);
				}
				if (columnNames.length > 0) {
					sbuf.append(NL);
				}
				break;
			case EXCEL:
				for (int i=0; i<columnNames.length; i++) {
					if (i > 0) sbuf.append(TAB);
					sbuf.append(columnNames[i]);
				}
				if (columnNames.length > 0) {
					sbuf.append(NL);
				}
				break;
		}
		return sbuf.toString();
	}
	
	
	/**  Adds a line of information to each column.
	 *
	 *  @param columnValues String[]   column values that define the information
	 *  
	 */
		
	public void addDetailLine(String[] columnValues) {
	
		output.append(createDetailLine(columnValues));
	}
	
	/**  Adds a line of information to each column.
	 *
	 *  @param columnValues String[]   column values that define the information
	 *  @return String
	 *  
	 */
		
	public String createDetailLine(String[] columnValues) {
		
		StringBuffer sbuf = new StringBuffer();
		boolean hasValue = false;
		switch(docType) {
			case HTML:
				sbuf.append(TAB);
				sbuf.append("<tr>");
				for (int i=0; i<columnValues.length; i++) {
					if ((columnValues[i] != null) && (!columnValues[i].equals(""))) {
						hasValue = true;
					}
					sbuf.append("<td>");
					// A null value becomes an empty cell rather than the text "null".
					if (columnValues[i] != null) {
						sbuf.append(columnValues[i]);
					}
					sbuf.append("  </td>"); // space so they don't line up together for ex: "record month "
				}
				sbuf.append("</tr>");
				sbuf.append(NL);
				// Only the HTML format drops rows whose cells are all null or empty. CSV and the
				// tab formats still emit a line for such rows.
				if (!hasValue) {
					// rows without any value are left out
					sbuf.setLength(0);
				}
				break;
			case CSV:
				for (int i=0; i<columnValues.length; i++) {
					if ((columnValues[i] != null) && (!columnValues[i].equals(""))) {
						hasValue = true;
					}
					if (i > 0) sbuf.append(",");
					// Each CSV value is wrapped in double quotes, and any double quote inside the
					// value is doubled.
					sbuf.append("\"");
					if (columnValues[i] != null) {
						for (int k=0; k<columnValues[i].length(); k++) {
							char c = columnValues[i].charAt(k);
							if (c == '"') sbuf.append('"');
							sbuf.append(c);
						}
					}
					sbuf.append("\"");
				}
				sbuf.append(NL);
				break;
			case EXCEL:
			case PLAIN:
				for (int i=0; i<columnValues.length; i++) {
					if ((columnValues[i] != null) && (!columnValues[i].equals(""))) {
						hasValue = true;
					}
					if (i > 0) sbuf.append(TAB);
					if (columnValues[i] != null) {
						sbuf.append(columnValues[i]);
					}
				}
				sbuf.append(NL);
				break;
		}
		return sbuf.toString();
	}
	
	/**  Finish the ouput using lastClosingStackIndex = 0.  Used for each end statement that is needed i.e. </html>
	 *
	 */
	
	public void finishOutput() {
		
		finishOutput(0);
	}
	
	/**  Finish the ouput using the lastClosingStackIndex.  Used for each end statement that is needed i.e. </html>
	 *
	 *	@param lastClosingStackIndex  index where the last closing of the stack was, so don't over-finish the output.
	 */
	
	public void finishOutput(int lastClosingStackIndex) {
		
		output.append(createFinishOutput(lastClosingStackIndex));
	}
	
	/**  Finish the ouput using the lastClosingStackIndex.  Used for each end statement that is needed i.e. </html>
	 *
	 *	@param lastClosingStackIndex  index where the last closing of the stack was, so don't over-finish the output.
	 *  @return String
	 */
	
	String createFinishOutput(int lastClosingStackIndex) {
		
		StringBuffer sbuf = new StringBuffer();
		// Pops from the top of the stack down to and including lastClosingStackIndex, so tags
		// close in the reverse order they were opened. With the stack holding </html>, </body>,
		// </table>, an index of 2 emits only </table>, while 0 closes everything.
		for (int i=closingStack.size()-1; i>=lastClosingStackIndex; i--) {
			sbuf.append((String)closingStack.elementAt(i));
			sbuf.append(NL);
			closingStack.removeElementAt(i);
		}
		return sbuf.toString();
	}
	
	/**  Returns the finished finishedOutput
	 *
	 *  @return output String
	 *  
	 */

	public String getFinishedDocument() {
		
		// Returns "" before initDocument has been called.
		if (output == null) {
			return "";
		}
		return output.toString();
		
	}
  	
	/**  Loads the document into an external viewer.
	 *  
	 */
	
  	public void loadDocument() {
  	
  		user.mainmsg.setStatusMsg("Loading document to external viewer...", 0);
  		// The file name is the customer's username when a customer is set, otherwise the user's
  		// string form. The same path is therefore written on every call for that user.
  		String fn = user.toString();
  		if (user.cust != null) {
  			fn = user.cust.getUsername();
  		}
  		
  		// switch around to pick a file extension
  		String suffix = "";
  		// CSV and PLAIN share the .txt suffix. Any other docType leaves the suffix empty.
  		switch (docType) {
  			case HTML:
  				suffix = ".html";
  				break;
  			case CSV:
  				suffix = ".txt";
  				break;
  			case PLAIN:
  				suffix = ".txt";
  				break;
  			case EXCEL:
  				suffix = ".xls";
  				break;
  		}
  		String path = new StringBuffer(String.valueOf(((JDesignerPro)user.JDesignerPro).JDPDirectory)).append("temp").append(JDesignerPro.serverSeparator).append(fn).append(suffix).toString();
  		// If the write fails, the failure message stays on the status line and no viewer is
  		// opened.
  		if (user.u.writeToFile(path, getFinishedDocument(), "w+") == false) {
  			user.mainmsg.setStatusMsg("Failed to create temporary file", 10);
  			return;
  		}
  		
  		// based on type chosen, either run an application or point to a URL
  		if (JDesignerPro.executable) {
  			String appPath = user.u.getRelatedAppPath(suffix, new StringBuffer("Please locate the application to open this ").append(suffix).append(" file").toString());
  			// A program file is one word even with blanks in its path; any other command keeps its
  			// own arguments (e.g. "rundll32 url.dll,FileProtocolHandler"). The file is the last one.
  			String[] words = new File(String.valueOf(appPath)).isFile() ? new String[] {appPath} : String.valueOf(appPath).split(" ");
  			String[] cmd = new String[words.length + 1];
  			System.arraycopy(words, 0, cmd, 0, words.length);
  			cmd[words.length] = path;
			// Launch errors are only printed, and the status message is cleared in either case.
			try {
				Runtime.getRuntime().exec(cmd); 
			} catch (Exception e) {
				e.printStackTrace();
			}
  			
  		} else {
			try {
				String WWWrootPath = new StringBuffer(String.valueOf(user.getWWWroot())).append("temp/").append(fn).append(suffix).toString();
				user.JDesignerPro.getAppletContext().showDocument(new URL(WWWrootPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
  		}
  		user.mainmsg.clearStatusMsg();
  	}
  	
	/**  Adds the components to output.
	 *
	 *   @param component Component to display in output
	 */
 	
	public void addComponent(Component component) {
		
		output.append(addNextComponent(component));
	}
	
	/**  Adds the components to output.
	 *
	 *   @param component Component to display in output
	 *   @return String
	 */
	
	String addNextComponent(Component component) {
		StringBuffer sbuf = new StringBuffer();
		// based on type send to correct method
		if (component instanceof JDPTextGrid) {
			// addGrid writes the grid into output; it is taken back out into the returned string so
			// that it lands in its place inside an enclosing panel.
			int start = output.length();
			addGrid((JDPTextGrid)component);
			sbuf.append(output.substring(start));
			output.setLength(start);
		} else if (component instanceof JDPScrollPanel) {
			sbuf.append(addScroll((JDPScrollPanel)component));
		} else if (component instanceof Label) {
			sbuf.append(addLabel((Label)component));
		} else if (component instanceof TextComponent) {
			sbuf.append(addTextComponent((TextComponent)component));
		} else if (component instanceof Choice) {
			sbuf.append(addChoice((Choice)component));
		} else if (component instanceof Checkbox) {
			sbuf.append(addCheckbox((Checkbox)component));
		} else if (component instanceof JDPComboBox) {
			sbuf.append(addTextComponent(((JDPComboBox)component).text));
		} else if (component instanceof JDPSpinner) {
			sbuf.append(addTextComponent(((JDPSpinner)component).text));
		} else if (component instanceof JDPDate) {
			sbuf.append(addTextComponent(((JDPDate)component).text));
		} else if (component instanceof Panel)  {	// send panel last, will perform the work for other components as well
			sbuf.append(addPanel((Panel)component));
		}
		return sbuf.toString();
	}
	
	/**  Adds a flat file report to the document not using the column headings from the JDPTextGrid.
	 *
	 *   @param grid JDPTextGrid
	 */
	
	public void addReport(JDPTextGrid grid) {
		
		// Border 0 makes addGrid blank every heading, so the report carries no header text.
		addGrid(grid, 0);
	}
	
	public void addGrid(JDPTextGrid grid) {
		
		// Border 1 keeps the column headings from the grid.
		addGrid(grid, 1);
	}
	
	/**  Adds a grid to the document using the column headings from the JDPTextGrid.
	 *
	 *   @param grid JDPTextGrid
	 *   @param border int   border width; column headings are shown only when it is greater than 0
	 */
	
	public void addGrid(JDPTextGrid grid, int border) {
		
		StringBuffer sbuf = new StringBuffer();
		// The stack size is taken before the table is opened, so the closing call at the end shuts
		// only this table and leaves outer tags for finishOutput.
		int lastClosingStackIndex = closingStack.size();
		String[] colHeads = new String[grid.getTableColumns()];
		for (int i=0; i<colHeads.length; i++) {
			if (border > 0) {	// display column headings
				switch (docType) {
					case HTML:
						// The HTML font size is the point size minus 8, so a 12 point font becomes
						// size=4.
						colHeads[i] = new StringBuffer("<font size=").append(Integer.toString(grid.getFont().getSize()-8)).toString();
						// The color attribute is written only for non-black headers.
						if (!(grid.getColumnHeaderColor(i).equals(Color.black))) {
							colHeads[i]= new StringBuffer(colHeads[i]).append(" color=\"").append(JDPUtils._cvtbcolor(grid.getColumnHeaderColor(i))).append("\"").toString();	
						}
						colHeads[i]= new StringBuffer(colHeads[i]).append(">").toString();	// finish the font statement
						if (grid.columnHeaderStyle[i] == 1) {
							colHeads[i]= new StringBuffer(colHeads[i]).append("<b>").toString();
						}	
						colHeads[i]= new StringBuffer(colHeads[i]).append(grid.getColumnHeader(i)).toString();
						if (grid.columnHeaderStyle[i] == 1) {
							colHeads[i]= new StringBuffer(colHeads[i]).append("</b>").toString();
						}	
						colHeads[i]= new StringBuffer(colHeads[i]).append("</font>").toString();
						break;

					case CSV:
						colHeads[i] = grid.getColumnHeader(i);
						break;
					case PLAIN:
						colHeads[i] = grid.getColumnHeader(i);
						break;
					case EXCEL:
						colHeads[i] = grid.getColumnHeader(i);
						break;
				}
			} else {
				// With border 0 the headings are blank. In CSV, a three-column grid then yields a
				// header line of just ",," followed by NL.
				colHeads[i] = ""; // turn off column headings
			}
			
		}
		sbuf.append(createDetailHeader(colHeads, border, 2, 0));

		String[] colValues = new String[grid.getTableColumns()];
		for (int j=0; j<grid.getTableRows(); j++) {
			for (int i=0; i<colValues.length; i++) {
				colValues[i] = grid.getText(i, j);
			}
			sbuf.append(createDetailLine(colValues));			// no conversions in here, has to be converted above.
		}
		sbuf.append(createFinishOutput(lastClosingStackIndex));
		output.append(sbuf.toString());

	}
	
	/**  Adds a JDPScrollPanel to the document.
	 *
	 *   @param scroll JDPScrollPanel
	 *   @return String
	 */
	
	String addScroll(JDPScrollPanel scroll) {
		
		StringBuffer sbuf = new StringBuffer();
		int lastClosingStackIndex = closingStack.size();
		sbuf.append(createDetailHeader(new String[0], 0, 2, 0));			// no column headings for scroll panel
		for (int i=0; i<scroll.getLineCount(); i++) {
			String[] twoLines = new String[2];
			twoLines[0] = "";
			twoLines[1] = "";
			// Each scroll line becomes a two-cell row, and a missing side is left as an empty
			// cell.
			if (scroll.getLeftComp(i) != null) {
				twoLines[0] = addNextComponent(scroll.getLeftComp(i));
			}
			if (scroll.getRightComp(i) != null) {
				twoLines[1] = addNextComponent(scroll.getRightComp(i));
			}
			sbuf.append(createDetailLine(twoLines));
		}
		sbuf.append(createFinishOutput(lastClosingStackIndex));
		return sbuf.toString();
		
	}
	
	/**  Adds a Panel to the document.  Panels can be added by this method only after
	 *   determining which type of LayoutManager this Panel has.  The possible choices are CardLayout,
	 *   FlowLayout, BorderLayout, GridLayout, JDPLineLayout and JDPRowLayout.  Once the information
	 *   is broken down into a flat file that can be used for HTML, CSV or spreadsheets it is added.
	 *
	 *   @param panel Panel
	 *   @return String
	 */
	
	String addPanel(Panel panel) {
		
		StringBuffer sbuf = new StringBuffer();
		
		LayoutManager lm = panel.getLayout();
		// These layouts become a single row with one cell per child. For CardLayout, every card is
		// included, not only the one showing.
		if ((lm instanceof JDPLineLayout) || (lm instanceof FlowLayout) || (lm instanceof CardLayout)) {
			
			int lastClosingStackIndex = closingStack.size();
			sbuf.append(createDetailHeader(new String[0], 0, 0, 0));			// no column headings for JDPLineLayout
			String columnValues[] = new String[panel.countComponents()];
			for (int i=0; i<panel.countComponents(); i++) {
				columnValues[i] = addNextComponent(panel.getComponent(i));
			}
			sbuf.append(createDetailLine(columnValues));
			sbuf.append(createFinishOutput(lastClosingStackIndex));
					
		} else if (lm instanceof BorderLayout) {

			int lastClosingStackIndex = closingStack.size();
			sbuf.append(createDetailHeader(new String[0], 0, 2, 0));			// no column headings for BorderLayout
			String columnValues[] = new String[1];
			// Each BorderLayout child becomes its own row, in the panel's component order,
			// regardless of its region.
			for (int i=0; i<panel.countComponents(); i++) {
				columnValues[0] = addNextComponent(panel.getComponent(i));
				sbuf.append(createDetailLine(columnValues));
			}
			sbuf.append(createFinishOutput(lastClosingStackIndex));
					
		} else if (lm instanceof GridLayout) {

			GridLayout gl = (GridLayout)lm;
			int lastClosingStackIndex = closingStack.size();
			// This value is used only if getRows() throws.
			int gridRows = 2;
			try {
				gridRows = gl.getRows();
			} catch (Exception e) {}
			if (gridRows == 0) {
				// zero rows means the row count follows from the column count
				gridRows = (int)Math.ceil((double)panel.countComponents() / (double)gl.getColumns());
			}
			// Columns are then derived from the rows. For example, 5 components in 2 rows give 3
			// columns, and the cell past the last component is filled with "".
			int gridColumns = (int)Math.ceil((double)panel.countComponents() / (double)gridRows);
			sbuf.append(createDetailHeader(new String[0], 0, 2, 0, "\"100%\""));			// no column headings for GridLayout.
			String columnValues[] = new String[gridColumns];
			int currentComponent = 0;
			for (int r=0; r<gridRows; r++) {
				for (int i=0; i<gridColumns; i++) {
					if (currentComponent < panel.countComponents()) {
						columnValues[i] = addNextComponent(panel.getComponent(currentComponent));
					} else {
						columnValues[i] = "";
					}
					currentComponent++;
				}
				sbuf.append(createDetailLine(columnValues));
			}
			sbuf.append(createFinishOutput(lastClosingStackIndex));
					
		} else if (lm instanceof JDPRowLayout) {

			int lastClosingStackIndex = closingStack.size();
			sbuf.append(createDetailHeader(new String[0], 0, 2, 0));			// no column headings for JDPRowLayout
			JDPRowLayout rl = (JDPRowLayout)lm; 
			// Reads rightc at the same index as leftc, so rightc must be at least as long as
			// leftc. Null entries become empty cells.
			for (int i=0; i<rl.leftc.length; i++) {
				String[] twoLines = new String[2];
				twoLines[0] = "";
				twoLines[1] = "";
				if (rl.leftc[i] != null) {
					twoLines[0] = addNextComponent(rl.leftc[i]);
				}
				if (rl.rightc[i] != null) {
					twoLines[1] = addNextComponent(rl.rightc[i]);
				}
				sbuf.append(createDetailLine(twoLines));
			}
			sbuf.append(createFinishOutput(lastClosingStackIndex));
					
		}
		return sbuf.toString();
	}
	
	/**  Adds a Label to the document.
	 *
	 *   @param label Label
	 *   @return String
	 */
	
	String addLabel(Label label) {
		
		StringBuffer sbuf = new StringBuffer();
		int lastClosingStackIndex = closingStack.size();
		switch (docType) {
			case HTML:
				// The size is the point size minus 8, as for grid headers.
				sbuf.append(new StringBuffer("<font size=").append(Integer.toString(label.getFont().getSize()-8)).toString());
				if (!(label.getForeground().equals(Color.black))) {
					sbuf.append(new StringBuffer(" color=\"").append(JDPUtils._cvtbcolor(label.getForeground())).append("\"").toString());	
				}
				sbuf.append(new StringBuffer(" name=\"").append(label.getFont().getName()).append("\"").toString());
				sbuf.append(">");
				sbuf.append(label.getText());
				sbuf.append("</font>");
				break;
			case CSV:
				sbuf.append(label.getText());
				break;
			case PLAIN:
				sbuf.append(label.getText());
				break;
			case EXCEL:
				sbuf.append(label.getText());
				break;
		}
		
		return sbuf.toString();
	}
	
	/**  Adds a TextComponent to the document.
	 *
	 *   @param comp TextComponent
	 *   @return String
	 */
		
	String addTextComponent(TextComponent comp) {
		
		StringBuffer sbuf = new StringBuffer();
		int lastClosingStackIndex = closingStack.size();
		switch (docType) {
			case HTML:
				sbuf.append(new StringBuffer("<font size=").append(Integer.toString(comp.getFont().getSize()-8)).toString());
				if (!(comp.getForeground().equals(Color.black))) {
					sbuf.append(new StringBuffer(" color=\"").append(JDPUtils._cvtbcolor(comp.getForeground())).append("\"").toString());	
				}
				sbuf.append(new StringBuffer(" name=\"").append(comp.getFont().getName()).append("\"").toString());
				sbuf.append(">");
				sbuf.append(comp.getText());
				sbuf.append("</font>");
				break;
			case CSV:
				sbuf.append(comp.getText());
				break;
			case PLAIN:
				sbuf.append(comp.getText());
				break;
			case EXCEL:
				sbuf.append(comp.getText());
				break;
		}
		
		return sbuf.toString();
		
	}

	/**  Adds a Checkbox to the document.
	 *
	 *   @param check Checkbox
	 *   @return String
	 */
	
	String addCheckbox(Checkbox check) {
		
		StringBuffer sbuf = new StringBuffer();
		int lastClosingStackIndex = closingStack.size();
		switch (docType) {
			case HTML:
				sbuf.append(new StringBuffer("<font size=").append(Integer.toString(check.getFont().getSize()-8)).toString());
				if (!(check.getForeground().equals(Color.black))) {
					sbuf.append(new StringBuffer(" color=\"").append(JDPUtils._cvtbcolor(check.getForeground())).append("\"").toString());	
				}
				sbuf.append(new StringBuffer(" name=\"").append(check.getFont().getName()).append("\"").toString());
				sbuf.append(">");
				sbuf.append("[");
				if (check.getState()) {
					sbuf.append("x");
				} else {
					sbuf.append(" ");
				}
				sbuf.append("] ");
				sbuf.append(check.getLabel());
				sbuf.append("</font>");
				break;
			case CSV:
				sbuf.append("[");
				if (check.getState()) {
					sbuf.append("x");
				} else {
					sbuf.append(" ");
				}
				sbuf.append("] ");
				sbuf.append(check.getLabel());
				break;
			case PLAIN:
				sbuf.append("[");
				if (check.getState()) {
					sbuf.append("x");
				} else {
					sbuf.append(" ");
				}
				sbuf.append("] ");
				sbuf.append(check.getLabel());
				break;
			case EXCEL:
				sbuf.append("[");
				if (check.getState()) {
					sbuf.append("x");
				} else {
					sbuf.append(" ");
				}
				sbuf.append("] ");
				sbuf.append(check.getLabel());
				break;
		}
		return sbuf.toString();
	}
	
	
	/**  Adds a Choice to the document.
	 *
	 *   @param choice Choice
	 *   @return String
	 */
	
	String addChoice(Choice choice) {
		
		StringBuffer sbuf = new StringBuffer();
		int lastClosingStackIndex = closingStack.size();
		switch (docType) {
			case HTML:
				sbuf.append(new StringBuffer("<font size=").append(Integer.toString(choice.getFont().getSize()-8)).toString());
				if (!(choice.getForeground().equals(Color.black))) {
					sbuf.append(new StringBuffer(" color=\"").append(JDPUtils._cvtbcolor(choice.getForeground())).append("\"").toString());	
				}
				sbuf.append(new StringBuffer(" name=\"").append(choice.getFont().getName()).append("\"").toString());
				sbuf.append(">");
				sbuf.append(choice.getSelectedItem());
				sbuf.append("</font>");
				break;
			case CSV:
				sbuf.append(choice.getSelectedItem());
				break;
			case PLAIN:
				sbuf.append(choice.getSelectedItem());
				break;
			case EXCEL:
				sbuf.append(choice.getSelectedItem());
				break;
		}
		return sbuf.toString();
	}

}
