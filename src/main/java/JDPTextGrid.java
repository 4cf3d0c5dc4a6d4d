import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Date;
import java.util.Vector;

/**
*
* JDPTextGrid.java - An editable text table drawn into an offscreen image.
*<P>Cells may carry pull-down lists or a date picker.
*
*/

public class JDPTextGrid extends Panel {

	JDPUser user;
	Scrollbar scrollEast, scrollSouth;
	Image offscreen;
 	Rectangle offscreensize;  // Size of the offscreen image
	Event thisEvent;

	JDPMaskEdit JDPMaskEditMain;
	String currentText[][], rowKey[][];
	String recordLockValue[], editMask[], editMaskType[];
	int currentSelectedRow;
	boolean columnSelected[], rowSelected[], cellSelected[][];
 	boolean cellChanged[][];
 	Font cellFont[][];
 	Color cellColor[][];  // Colors for individual Cells
	boolean rowChanged[];
	int columnWidth[], columnHeight[];
	boolean rightJustify[];
	boolean columnHeaderOn = true;
	String columnHeader[];
	int columnHeaderStyle[], columnStyle[];
	Color columnHeaderColor[], columnColor[], columnBGColor[];
	boolean columnProtected[], fieldProtected[][];
	boolean columnDisabled[], fieldDisabled[][];
	int lockedColumns;
	boolean scrollEastDisabled, scrollSouthDisabled;

	Scrollbar pullDownScroll;
	boolean isPullDown[][], isPullDownCol[];
	int pullDownType[][], pullDownColType[];
	Rectangle pullDownRect;
	boolean isPulledDown;
	List pullDownList[][];
	Vector pullDownValue[][];
	Panel pulldown;
	JDPCalendarPicker calendar;
	JDPPopupComponent popup;
	int xindexpulldown, yindexpulldown, xpulldown, ypulldown, wpulldown, hpulldown;
	Rectangle pullDownCells[];
	/**
	*Column header height (in pixels)
	*/
	int columnHeaderHeight;
	int columnHeadHeight, lastFontHeight;
	/**
	*Show the row labels
	*/
	boolean rowHeaderOn = true;
	String rowHeader[], rowHeadJustify;
	int rowHeaderWidth = 25, rowHeadWidth;
	Color rowGridColor[][], columnGridColor[][];
	/**
	 * columnOrder maps a display position to a data column. Text, widths, styles, colors, fonts,
	 * protection and pull-down settings are indexed by data column. currentColumn, cellSelected,
	 * cursorInThisField and columnSelected use display positions, so a display position goes
	 * through columnOrder before it reaches data. Moving a column only permutes this array.
	 */
	int columnOrder[];
	Color gridColor = Color.lightGray;
	int minimumWidth = 60, minimumHeight = 60;
	String clipBoard = "";
	/**
	 * fieldSelected is true while the cursor cell is in text-edit mode with a caret.
	 */
	boolean cursorInThisField[][], fieldSelected = false;
	boolean saveColumnSelected[][];
	char buffer[];
	int nChars;
	int maxchars = 30;
	boolean highlight = false;
	Graphics gr;
	Rectangle mouseRect[][], colButton[], rowButton[];
	Rectangle colHeadRect[], rowHeadRect[];
	int totalColumns, totalRows, totalDataRows, currentColumn, currentRow, prevColumn, prevRow, cursorColumn, cursorRow;
	int xOffset, yOffset, originalxOffset, displayedColumns, displayedRows;
	int dragCount;
	boolean draggingColMouse=false, draggingColButton=false, columnMoved=false;
	int saveColumnWidth, currentXpos, columnButtonOffset, dragCol, initColXpoint;
	boolean draggingRowMouse = false;
	int saveColumnHeight, dragRow, initRowYpoint;

	/**
	*Bounds of the Grid less its margins
	*/
	Rectangle Bounds;
	int widths[];
	Font lastFont, lastPlainFont;
	/**
	*The normal font
	*/
	Font plainFont;
	/**
	*The bold font
	*/
	Font boldFont;
	FontMetrics fm;
	boolean thisGridOnly = false;

	/**
	 * Anchor of a range selection in absolute display positions; -1 means none, and the next click
	 * or move sets it.
	 */
	int initSelectColumn = -1, initSelectRow = -1;
	boolean mousePressed = false;
	/**
	 * selectedFrom and selectedTo are character offsets in the cursor cell, and cursorPos is the
	 * caret. initcursorPos is the caret at the press, the anchor of a mouse drag.
	 */
	int lastpos, thisSubstring, selectedFrom, selectedTo, cursorPos, initcursorPos, lastevtx, lastevty;
	boolean paintAll = false, fieldDisplay = false;
	int visColumns, visRows;
	/**
	 * Cache flag for update(): true means the offscreen image already shows the current state, so
	 * update() only copies it. Every handler that changes what is drawn clears it, and update()
	 * sets it true before a full redraw.
	 */
	boolean nothingChanged = false;
	Dimension prevSize;
	String maskEdit[], maskType[], searchString = "";

	/**
	 * Event ids posted in addition to the AWT ones; the argument is an Integer holding the column
	 * or row.
	 */
	public static final int COLUMN_MOVED = 10001;
	public static final int COLUMN_RESIZED = 10002;
	public static final int ROW_RESIZED = 10003;
	public static final int REGULAR = 0;
	public static final int DATE = 1;

	/**
	 * Requires user.popup, to which the pull-down panel is added once here. If the activation
	 * check fails, the constructor stops before any table is allocated.
	 */
	public JDPTextGrid(JDPUser um) {

		user=um;
		if(!JDPUser.classactivated) {
			System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
			return;
		}
		setLayout(new BorderLayout());
		Bounds = bounds();
		JDPMaskEditMain = new JDPMaskEdit();

		pulldown = new Panel();
		pulldown.setLayout(new BorderLayout());
		popup = user.popup;
		Container container = new Panel();
		container.setLayout(new BorderLayout());
		container.add("Center", pulldown);
		popup.add(container);
		newTable();
	}
	/**
	*Insets of this Grid
	*/
	public Insets insets() {
		return new Insets(3, 3, 0, 0);
	}
	/**
	*Set the row and column dimensions of the table.
	*@param totalCols The number of columns to include
	*@param totalRows The number of rows to include
	*/
	public void setTableDimensions(int totalCols, int totalRows) {
		// Replaces all cell text with a blank totalCols by totalRows table. newTable then resizes
		// each per-column and per-row array whose length differs. A 10 by 20 table gets 100-pixel
		// columns and 18-pixel rows, unless those arrays already had those lengths.
		currentText = new String[totalCols][totalRows];
		newTable();
	}
	/**
	*Total number of columns in the table
	*/
	public int getTableColumns() {
		return totalColumns;
	}
	/**
	*Total number of rows in the table
	*/
	public int getTableRows() {
		return totalRows;
	}
	/**
	*Return the total number of columns that are displayed (on screen)
	*/
	public int getDisplayedColumns() {
		return displayedColumns;
	}
	/**
	*Return the total number of rows that are displayed (on screen)
	*/
	public int getDisplayedRows() {
		return displayedRows;
	}
	/**
	*Get the currently selected Text.
	*<P>Selected Text is highlighted when you navigate the grid.
	*@return The substring of between selectionStart and selectionEnd
	*/
	public String getSelectedText() {
		// Throws if the selection lies outside the current cell's text.
		return currentText[columnOrder[getCurrentColumn()]][getCurrentRow()].substring(selectedFrom, selectedTo);
	}
	/**
	*Select a portion of the text string (located within the current column and row)
	*<P>Selected, or highlighted Text can be obtained by getSelectedText().
	*@param start The start of the selection in the current text
	*@param end The end of the selection in the current text
	*/
	public void select(int start, int end) {
		// No range check here; drawSelectedField clamps the values when the cell is drawn.
		selectedFrom = start;
		selectedTo = end;
		cursorPos = start;
		reDraw();
	}
	/**
	*The start point of the selected Text located between selectionStart and selectionEnd.
	*@return The start position of the current selection
	*/
	public int getSelectionStart() {
		return selectedFrom;
	}
	/**
	*The end point of the selected Text located between selectionStart and selectionEnd.
	*@return The end position of the current selection
	*/
	public int getSelectionEnd() {
		return selectedTo;
	}

	/**
	 * Builds the per-cell tables from currentText, 50 by 50 when none is set, taking the row count
	 * from the first column. Tables whose size already matches keep their contents, so colors and
	 * styles survive a same-size reset. The cursor, hit rectangles and scroll positions are always
	 * reset.
	 */
	public void newTable() {
		if(currentText == null || currentText.length < 1)
			currentText = new String[50][50];
		totalColumns=currentText.length;
		totalRows=currentText[0].length;
		if(editMask == null || editMask.length != totalColumns) {
			editMask = new String[totalColumns];
		}
		if(editMaskType == null || editMaskType.length != totalColumns) {
			editMaskType = new String[totalColumns];
		}
		if(columnSelected == null || cellSelected.length != totalColumns) {
			columnSelected = new boolean[totalColumns];
		}
		if(recordLockValue == null || recordLockValue.length != totalRows) {
			recordLockValue = new String[totalRows];
		}
		if(rowSelected == null || rowSelected.length != totalRows) {
			rowSelected= new boolean[totalRows];
		}
		if(cellSelected == null || cellSelected.length != totalColumns
			 || cellSelected[0].length != totalRows) {
			cellSelected = new boolean[totalColumns][totalRows];
		}
		if(cellChanged == null || cellChanged.length != totalColumns
			 || cellChanged[0].length != totalRows) {
			cellChanged = new boolean[totalColumns][totalRows];
		}
		if(cellColor == null || cellColor.length != totalColumns
			 || cellColor[0].length != totalRows) {
			cellColor = new Color[totalColumns][totalRows];
		}
		if(cellFont == null || cellFont.length != totalColumns
			 || cellFont[0].length != totalRows) {
			cellFont = new Font[totalColumns][totalRows];
		}
		if(rowGridColor == null || rowGridColor.length != totalColumns
			 || rowGridColor[0].length != totalRows) {
			rowGridColor = new Color[totalColumns][totalRows];
		}
		if(columnGridColor == null || columnGridColor.length != totalColumns
			 || columnGridColor[0].length != totalRows) {
			columnGridColor = new Color[totalColumns][totalRows];
		}
		if(rowChanged == null || rowChanged.length != totalRows) {
			rowChanged = new boolean[totalRows];
		}
		if(rightJustify == null || rightJustify.length != totalColumns) {
			rightJustify= new boolean[totalColumns];
		}
		if(columnHeader == null || columnHeader.length != totalColumns) {
			columnHeader= new String[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnHeader[i] = Integer.toString(i);
		}
		if(columnHeaderStyle == null  || columnHeaderStyle.length != totalColumns) {
			columnHeaderStyle= new int[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnHeaderStyle[i] = Font.BOLD;  // Column Header Default
		}
		if(columnStyle == null  || columnStyle.length != totalColumns) {
			columnStyle= new int[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnStyle[i] = Font.PLAIN;
		}
		if(columnHeaderColor == null || columnHeaderColor.length != totalColumns) {
			columnHeaderColor= new Color[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnHeaderColor[i] = Color.black;
		}
		if(columnColor == null || columnColor.length != totalColumns) {
			columnColor= new Color[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnColor[i] = Color.black;
		}
		if(columnBGColor == null || columnBGColor.length != totalColumns) {
			columnBGColor= new Color[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnBGColor[i] = Color.white;
		}
		if(columnProtected == null  || columnProtected.length != totalColumns) {
			columnProtected= new boolean[totalColumns];
		}
		if(fieldProtected == null  || fieldProtected.length != totalColumns
			 || fieldProtected[0].length != totalRows) {
			fieldProtected= new boolean[totalColumns][totalRows];
		}
		if(columnDisabled == null  || columnDisabled.length != totalColumns) {
			columnDisabled= new boolean[totalColumns];
		}
		if(fieldDisabled == null  || fieldDisabled.length != totalColumns
			 || fieldDisabled[0].length != totalRows) {
			fieldDisabled= new boolean[totalColumns][totalRows];
		}
		if(isPullDown == null  || isPullDown.length != totalColumns
			 || isPullDown[0].length != totalRows) {
			isPullDown= new boolean[totalColumns][totalRows];
		}
		if(isPullDownCol == null  || isPullDownCol.length != totalColumns) {
			isPullDownCol = new boolean[totalColumns];
		}
		if(pullDownType == null  || pullDownType.length != totalColumns
			 || pullDownType[0].length != totalRows) {
			pullDownType= new int[totalColumns][totalRows];
		}
		if(pullDownColType == null  || pullDownColType.length != totalColumns) {
			pullDownColType = new int[totalColumns];
		}

		if(pullDownList == null || pullDownList.length != totalColumns) {
			pullDownList = new List[totalColumns][totalRows];
		} else if(pullDownList[0].length < totalRows) {
			// Grown rows keep the lists already set; a column-wide list stays at row 0.
			List oldList[][] = pullDownList;
			pullDownList = new List[totalColumns][totalRows];
			for(int i=0; i<totalColumns; i++)
				System.arraycopy(oldList[i], 0, pullDownList[i], 0, oldList[i].length);
		}
		if(pullDownValue == null || pullDownValue.length != totalColumns) {
			pullDownValue = new Vector[totalColumns][totalRows];
		} else if(pullDownValue[0].length < totalRows) {
			Vector oldValue[][] = pullDownValue;
			pullDownValue = new Vector[totalColumns][totalRows];
			for(int i=0; i<totalColumns; i++)
				System.arraycopy(oldValue[i], 0, pullDownValue[i], 0, oldValue[i].length);
		}
		if(rowHeader == null || rowHeader.length != totalRows) {
			rowHeader= new String[totalRows];
			for(int i=0; i<totalRows; i++)
				rowHeader[i] = Integer.toString(i);
		}

		if(columnWidth == null   || columnWidth.length != totalColumns) {
			columnWidth = new int[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnWidth[i] = 100;
		}
		if(columnHeight == null  || columnHeight.length != totalRows) {
			columnHeight = new int[totalRows];
			for(int i=0; i<totalRows; i++)
				columnHeight[i] = 18;
		}
		if(columnOrder == null  || columnOrder.length != totalColumns) {
			columnOrder = new int[totalColumns];
			for(int i=0; i<totalColumns; i++)
				columnOrder[i] = i;
		}
		// New Default Font Heights
		if(gr != null) {
			// With a graphics context, each row height becomes the bold font height plus 3, or a
			// taller cell font's height plus 2. A 13-pixel bold font gives 16, and an 18-pixel
			// cell font raises it to 20.
			for(int row=0; row<totalRows; row++) {
				gr.setFont(boldFont);
				columnHeight[row] = StringHeight() + 3;
				for(int col=0; col<totalColumns; col++) {
					if(cellFont[col][row] != null) {
						gr.setFont(cellFont[col][row]);
						int nStringHeight = StringHeight();
						if(nStringHeight > columnHeight[row])
							columnHeight[row] = nStringHeight + 2;
					}
				}
			}
		}
		buffer= new char[maxchars];
		mouseRect = new Rectangle[totalColumns][totalRows];
		colButton = new Rectangle[totalColumns];
		rowButton = new Rectangle[totalRows];
 		colHeadRect = new Rectangle[totalColumns];
		rowHeadRect = new Rectangle[totalRows];
		cursorInThisField = new boolean[totalColumns][totalRows];
		saveColumnSelected = new boolean[totalColumns][totalRows];
		// Keep the current cell inside the new bounds.
		if(currentColumn >= totalColumns)
			currentColumn = 0;
		if(currentRow >= totalRows)
			currentRow = 0;
		if(scrollEast != null)
			scrollEast.setValue(0);
		if(scrollSouth != null)
			scrollSouth.setValue(0);
		visColumns = 0;
		visRows = 0;
		xOffset=yOffset=0;
		isPulledDown = false;
		nothingChanged = false;
		repaint();
	}

	public int getCurrentColumn() {
		return currentColumn;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public int getPrevColumn() {
		return prevColumn;
	}

	public int getPrevRow() {
		return prevRow;
	}

	public void layout() {
		repaint();
	}
	// Paint through update() so the offscreen image is used
	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		thisGridOnly = false;
		int marginX=6, marginY=5;
		int x = 1;
		int y = 1;

		// Needs a parent and a grandparent. The grandparent's size, less the margins, is used only
		// to invalidate the cached image when the surrounding view is resized.
		Rectangle viewRect = getParent().getParent().bounds();
		viewRect.height -= marginY;
		viewRect.width -= marginX;
		if(Bounds == null || viewRect.width != Bounds.width || viewRect.height != Bounds.height)
			nothingChanged = false;
		Dimension currentSize = this.size();
		if(prevSize == null || currentSize.width != prevSize.width || currentSize.height != prevSize.height)
			nothingChanged = false;
		// Check to see if the user changed the Default Font
		plainFont = getFont();
		boldFont = new Font(plainFont.getName(), Font.BOLD, plainFont.getSize());
		if(gr != null) {
			gr.setFont(plainFont);
			prevSize = currentSize;
			int fontheight = StringHeight();
			// A change in the default font height resets the header height, and sets every row
			// height to the font height plus 3. This drops heights set by setRowHeight or by
			// dragging. With a 13-pixel font, rows become 16 pixels.
			if(fontheight != lastFontHeight) {
				columnHeaderHeight = fontheight;
				lastFontHeight = fontheight;
				for(int i=0; i<totalRows; i++) {
					columnHeight[i] = fontheight + 3;
				}
				nothingChanged = false;
			}
			if(lastPlainFont != null && plainFont.getName().equals(lastPlainFont.getName())) {
				nothingChanged = false;
				lastPlainFont = plainFont;
			}
		}

		// The type-ahead search text and the pull-down hit area live only while a list is open.
		if(!isPulledDown) {
			searchString = "";
			pullDownRect = null;
		}
		// Use offscreen image
		if(nothingChanged && offscreen != null) {
			g.drawImage(offscreen, marginX-3, marginY-2, null);
			g.clearRect(0, currentSize.height-2, currentSize.width, currentSize.height);
			g.clearRect(currentSize.width-3, 0, currentSize.width, currentSize.height);
			return;
		}
		// Set before drawing, so any step below that clears it again makes the repaint() at the
		// end run one more full pass.
		nothingChanged = true;
		// Room reserved for the horizontal scroll bar, or 3 pixels when it is disabled.
		final int heightScroll=15;
		int heightscroll = heightScroll;
		if(scrollSouthDisabled)
			heightscroll = 3;
		Bounds = bounds();
		Bounds.height -= marginY;
		Bounds.width -= marginX;
		Rectangle Client = bounds();
		Client.height -= marginY;
		Client.width -= marginX;
		if(Bounds.width <= 0 || Bounds.height <= 0)
			return;
		// The offscreen image and its Graphics are replaced only when the drawable size changes.
		if(offscreen == null || Bounds.width != offscreensize.width
			 || Bounds.height != offscreensize.height) {
			offscreen = createImage(Bounds.width,Bounds.height);
			offscreensize=Bounds;
			gr = offscreen.getGraphics();
			gr.setFont(plainFont);
		}
		// Hide pulldown
		if(!isPulledDown && pullDownScroll != null && pullDownScroll.isVisible()) {
			pullDownScroll.hide();
			nothingChanged = false;
		}
		int lockedcolumn, lockedrow, dispcols, dispRows;
		// Calculate the dimensions
		if(!thisGridOnly) {
			columnHeadHeight = columnHeaderHeight;
			rowHeadWidth = rowHeaderWidth;
			if(!columnHeaderOn)
				columnHeadHeight = 0;
			if(!rowHeaderOn)
				rowHeadWidth = 0;

			gr.setColor(Color.black);
			lockedcolumn = 0;
			lockedrow = 0;
			dispcols = 0;
			dispRows = 0;
			int width=0, height=0;
			if(xOffset<0)
				xOffset=0;
			// Count whole columns from xOffset until their widths reach the space between the row
			// headers and the vertical bar. For a 400-pixel grid with 25-pixel row headers and
			// 100-pixel columns the limit is 360 and 4 columns are counted, the last one partly
			// visible.
			while(width < Bounds.width-15-rowHeadWidth && dispcols+xOffset < totalColumns) {
				width += columnWidth[columnOrder[dispcols+xOffset]];
				dispcols++;
			}
			// All columns from xOffset fit and space is left over. When scrolled, count backwards
			// from the last column to fill the view; xOffset is clamped again below.
			if(width < Bounds.width-15-rowHeadWidth) {
				if(xOffset>0) {
					xOffset = totalColumns -1;
					width = 0;
					while(width < Bounds.width-15-rowHeadWidth && xOffset >= 0) {
						width += columnWidth[columnOrder[xOffset--]];
					}
					xOffset++;
					int fillerWidth = width - columnWidth[columnOrder[xOffset]];
					dispcols = totalColumns - xOffset -1;
					xOffset++;
					xOffset++;
				}
			}
			if(dispcols > totalColumns)
				dispcols = totalColumns;

			if(yOffset<0)
				yOffset=0;

			// Same count for rows, using the height below the column headers and above the
			// horizontal bar.
			while(height < Bounds.height-heightscroll-columnHeadHeight && dispRows+yOffset < totalRows) {
				height += columnHeight[dispRows+yOffset];
				dispRows++;
			}
			if(height < Bounds.height-heightscroll-columnHeadHeight) {
				if(yOffset>0) {
					yOffset = totalRows - 1;
					height = 0;
					while(height < Bounds.height-heightscroll-columnHeadHeight && yOffset >= 0) {
						height += columnHeight[yOffset--];
					}
					yOffset++;
					int fillerHeight = height - columnHeight[yOffset];
					dispRows = totalRows - yOffset -1;
					yOffset++;
					yOffset++;
				}
			}
			if(dispRows > totalRows) {
				dispRows = totalRows;
			}

			displayedColumns = dispcols;
 			displayedRows = dispRows;
			// dispRows never exceeds totalRows at this point, so only scrollEastDisabled hides the
			// bar.
			if(displayedRows <= totalRows && !scrollEastDisabled) {
				if(scrollEast == null) {
					scrollEast = new Scrollbar(Scrollbar.VERTICAL, 0, 5, 0, 100);
					add(scrollEast);
				}
				scrollEast.move(Bounds.width-10, 5);
				scrollEast.resize(12, Bounds.height-heightscroll);
				scrollEast.show();
			} else {
				// With the vertical bar disabled, every row is laid out, including rows below the
				// visible area.
				displayedRows = totalRows;
				dispRows = totalRows;
				if(scrollEast != null)
					scrollEast.hide();
			}
			if(displayedColumns <= totalColumns && !scrollSouthDisabled) {
				if(scrollSouth == null) {
					scrollSouth = new Scrollbar(Scrollbar.HORIZONTAL, 0, 5, 0, 100);
					add(scrollSouth);
				}
				scrollSouth.move(5, Bounds.height-10);
				if(scrollEast != null && scrollEast.isVisible())
					scrollSouth.resize(Bounds.width-3-12,12);
				else
					scrollSouth.resize(Bounds.width-3,12);
				scrollSouth.show();
			} else {
				displayedColumns = totalColumns;
				dispcols = totalColumns;
				if(scrollSouth != null)
					scrollSouth.hide();
			}

			// Keep the last page full: the offset may not pass the point where the remaining
			// columns or rows just fill the view.
			if(xOffset > totalColumns-displayedColumns)
				xOffset = totalColumns-displayedColumns;
			if(yOffset > totalRows-displayedRows)
				yOffset = totalRows-displayedRows;

			int theSize=0;
			for(int i=0; i<totalRows; i++)
				theSize += columnHeight[i];
			if(scrollEast != null) {
				int nValue = scrollEast.getValue();
				// Scroll bar units are rows, scaled by pixel heights. With 50 rows of 18 pixels
				// (900 in total) and 360 visible pixels, nVisible is 20 and nMax is 50*540/900+1 =
				// 31, giving a maximum of 51.
				int nVisible = (int)(totalRows*((float)(Bounds.height-heightscroll-columnHeadHeight)/theSize));
				int nMax = (int)(totalRows*((theSize-((float)Bounds.height-heightscroll-columnHeadHeight))/theSize))+1;
				int dif = 0;
				// On VMs whose java.vendor starts with either of these prefixes, the visible
				// amount is taken off the maximum. Elsewhere the maximum includes it.
				if(System.getProperty("java.vendor").startsWith("Netscape")
					 || System.getProperty("java.vendor").startsWith("Microsoft")) {
					dif = nVisible;
				}
				scrollEast.setValues(nValue, nVisible, 0, (nMax+nVisible)-dif);
			}

			int theWidth=0;
			for(int i=0; i<totalColumns; i++)
				theWidth+=columnWidth[columnOrder[i]];
			if(scrollSouth != null) {
				int nSValue = scrollSouth.getValue();
				// Same scaling for columns, in column units, using the width left of the vertical
				// bar and right of the row headers.
				int nSVisible = (int)(totalColumns*((float)(Bounds.width-15-rowHeadWidth)/theWidth));
				int nSMax = (int)(totalColumns*((theWidth-(Bounds.width-15.0F-rowHeadWidth))/theWidth))+1;
				int dif = 0;
				if(System.getProperty("java.vendor").startsWith("Netscape")
					 || System.getProperty("java.vendor").startsWith("Microsoft")) {
					dif = nSVisible;
				}
				scrollSouth.setValues(nSValue, nSVisible, 0, (nSMax+nSVisible)-dif);
			}

			// Draw the row and column heads
			// Draw tab button or row/column button placers
			if(rowHeaderOn && columnHeaderOn) {
				drawButton("", null, Color.black, Font.BOLD, x+1,y+1, rowHeadWidth, columnHeadHeight);
			}
		} else {
			lockedcolumn = currentColumn-xOffset;
			dispcols = displayedColumns;
			lockedrow = currentRow-yOffset;
			dispRows = currentRow-yOffset+1;
			if(rowHeaderOn)
				x+=rowHeaderWidth;
			int xpr;
			for(xpr=0; xpr<lockedcolumn; xpr++) {
				x+=columnWidth[columnOrder[xpr+xOffset]];
			}
			int heigh;
			if(columnHeaderOn)
				y+=1+columnHeaderHeight;

			for(xpr=0; xpr<lockedrow; xpr++) {
				y+=columnHeight[xpr+yOffset];
			}
			heigh = columnHeight[xpr+yOffset];
		}
		// Draw each cell
		for(int i=lockedcolumn; i<dispcols; i++) {
			// If the offset runs past the last column, drawing restarts from the first column.
			if(i+xOffset >= columnOrder.length)
				xOffset = 0;
			int curCol = columnOrder[i+xOffset];
			int cellcolumn = i + xOffset;
			int colWidth = columnWidth[curCol];
			int savecolswidth = colWidth;
			if(rowHeaderOn && i==0 && !thisGridOnly)
				x+=rowHeadWidth;
			if(!thisGridOnly) {
				y = 1;
				if(columnHeaderOn) {
					drawButton(columnHeader[curCol], rightJustify[curCol], columnHeaderColor[curCol],
										 columnHeaderStyle[curCol], x+1,y+1, colWidth, columnHeadHeight);
					colButton[i] = new Rectangle(x+5, y+3, colWidth-4, columnHeadHeight);  // Hold column header rectangle.
					colHeadRect[i] = new Rectangle(x+colWidth+1, y+3, 4, columnHeadHeight);  // Hold part of the column header rectangle for resizing.
					y+=1+columnHeadHeight;
				}
			}
			// While a column is being resized or dragged, only the headers are drawn.
			if(!draggingColMouse && !draggingColButton) {
				for(int j=lockedrow; j<dispRows; j++) {
					int cellrow = j + yOffset;
					int cellHeight = columnHeight[cellrow];
					if(rowHeaderOn && i==0 && !thisGridOnly) {
						int headX = x-rowHeadWidth;
						drawButton(rowHeader[cellrow], rowHeadJustify, Color.black, Font.BOLD, headX+1, y+1,
											 rowHeadWidth, cellHeight-1);
						rowButton[j] = new Rectangle(headX+3, y+5, rowHeadWidth, cellHeight-4);  // Row Button
						rowHeadRect[j] = new Rectangle(headX+3, y+cellHeight+1, rowHeadWidth, 4);  // Row resize area
						x = headX+rowHeadWidth;
					}
					if(!draggingRowMouse) {
						// Insert the data
						if(currentText[curCol][cellrow] == null)
							currentText[curCol][cellrow] = "";

						boolean stringLongerThanCell = false;
						boolean selectedFieldTooLong = false;
						// Check whether text of a cell to the left runs over into this cell
						int currentWidth=0;
						for(int xxdx=i+xOffset-1; xxdx>=xOffset; xxdx--) {
							int thisCol = columnOrder[xxdx];
							currentWidth += columnWidth[thisCol];
							if(cellFont[thisCol][cellrow] != null) {
								gr.setFont(cellFont[thisCol][cellrow]);
							} else {
								if(columnStyle[thisCol] == Font.BOLD) {
									gr.setFont(boldFont);
								}
							}
							if(currentText[thisCol][cellrow] != null && !currentText[thisCol][cellrow].equals("")) {
								if(user.u.StringWidth(gr, currentText[thisCol][cellrow]) > currentWidth -2) {
									stringLongerThanCell = true;
									if(cursorInThisField[xxdx][cellrow] && fieldSelected) {
										selectedFieldTooLong = true;
									}
									if(!thisGridOnly) break;
								}
							}
							if((currentText[thisCol][cellrow] == null
								 || currentText[thisCol][cellrow].equals("") || thisGridOnly || fieldSelected)
								 && (!thisGridOnly || !cursorInThisField[xxdx][cellrow]))
								continue;
							break;
						}
						gr.setFont(plainFont);
						// Render if the cell has the cursor, or nothing runs over it
						if((fieldDisplay && cursorInThisField[cellcolumn][cellrow])
							 || (!currentText[curCol][cellrow].equals("") && !selectedFieldTooLong) || !stringLongerThanCell) {
							if(cellFont[curCol][cellrow] != null) {
								gr.setFont(cellFont[curCol][cellrow]);
							} else {
								if(columnStyle[curCol] == Font.BOLD) {
									gr.setFont(boldFont);
								}
							}
							int theStringWidth = user.u.StringWidth(gr, currentText[curCol][cellrow]);
							int theCellWidth = colWidth;
							thisSubstring = currentText[curCol][cellrow].length();   // only print what will fit within one cell
							// The next cell holds text or the cursor: cut the text to this cell
							if(theStringWidth > colWidth && cellcolumn+1<totalColumns &&
								 (!fieldSelected || (fieldSelected && !cursorInThisField[cellcolumn][cellrow]))
								 && ((currentText[columnOrder[cellcolumn+1]][cellrow] != null && !currentText[columnOrder[cellcolumn+1]][cellrow].equals(""))
								 || cursorInThisField[cellcolumn+1][cellrow])) {
									thisSubstring = 0;
									while(currentText[curCol][cellrow].length() > thisSubstring
												&& user.u.StringWidth(gr, currentText[curCol][cellrow].substring(0,thisSubstring++)) < colWidth)
										;
							} else {
								// Use adjacent cells if width will fit
								int nextCell = i + xOffset;
								while(theStringWidth+3 > theCellWidth && nextCell+1<totalColumns) {
									theCellWidth += columnWidth[columnOrder[++nextCell]];
								}
								// Text wider than all the columns to its right is cut at the first
								// column width, as above.
								if(theStringWidth > theCellWidth && cellcolumn+1<totalColumns) {
									thisSubstring = 0;
									while(user.u.StringWidth(gr, currentText[curCol][cellrow].substring(0,thisSubstring++)) < colWidth)
										;
								}
							}
							// Hit rectangle for mouse clicks, offset by the 3-pixel image origin.
							// In edit mode it covers the whole spill width.
							if(fieldSelected)
								mouseRect[i][j] = new Rectangle(x+3, y+3, theCellWidth, cellHeight);
							else
								mouseRect[i][j] = new Rectangle(x+3, y+3, colWidth, cellHeight);  // Current Cell Position x, y for positioning selection area
							if(cursorInThisField[cellcolumn][cellrow]) {
								drawSelectedField(curCol, cellrow, x, y, theCellWidth, cellHeight);
							} else {
								if(cellSelected[cellcolumn][cellrow])
									gr.setColor(Color.black);
								else
									gr.setColor(columnBGColor[curCol]);
								gr.fillRect(x+1,y+1,theCellWidth-1,cellHeight-1);
								// Paint horizontal grid lines
								if(rowGridColor[curCol][cellrow] != null)
									gr.setColor(rowGridColor[curCol][cellrow]);
								else
									gr.setColor(gridColor);
								gr.drawLine(x, y, x+theCellWidth, y);
								gr.drawLine(x, y+cellHeight, x+theCellWidth, y+cellHeight);
								if(columnGridColor[curCol][cellrow] != null)
									gr.setColor(columnGridColor[curCol][cellrow]);
								else
									gr.setColor(gridColor);
								gr.drawLine(x, y, x, y+cellHeight);
								gr.drawLine(x+theCellWidth, y, x+theCellWidth, y+cellHeight);  // Draw outside line
								gr.setColor(Color.black);
								// Cells next to the headers get a black top or left edge.
								if(columnHeaderOn && j==0)
									gr.drawLine(x+1, y, x+theCellWidth-1, y);  // Draw only top line
								if(rowHeaderOn && i==0)
									gr.drawLine(x, y, x, y+cellHeight);  // Draw only left line
								if(cellSelected[cellcolumn][cellrow])
									gr.setColor(Color.white);
								else {
									if(cellColor[curCol][cellrow] != null)
										gr.setColor(cellColor[curCol][cellrow]);
									else
										gr.setColor(columnColor[curCol]);
								}
								if(cellFont[curCol][cellrow] != null) {
									gr.setFont(cellFont[curCol][cellrow]);
								} else {
									if(columnStyle[curCol] == Font.BOLD) {
										gr.setFont(boldFont);
									}
								}
								int rightPadding =0;
								if(rightJustify[curCol]) {
									// Right-justified text is shifted by the free space less 5
									// pixels, never below 0. A 60-pixel text in a 100-pixel column
									// starts 35 pixels in.
									rightPadding = colWidth-user.u.StringWidth(gr, currentText[curCol][cellrow])-5;
									if(rightPadding < 0)
										rightPadding = 0;
								}
								int stringheight = StringHeight();
								if(currentText[curCol][cellrow] != null && currentText[curCol][cellrow].length() > 0) {
									gr.drawString(currentText[curCol][cellrow].substring(0,thisSubstring),
																x+3+rightPadding, y+stringheight-1);   // Insert text
								}
							}
						}
					}
					if(!thisGridOnly)
						y = y + cellHeight;  // Move down one row
					gr.setFont(plainFont);
				}
			}
			x+=colWidth;  // Move over after each Column is drawn
		}

		// Dragging Column Button
		if(draggingColButton) {
			int curCol = columnOrder[dragCol+originalxOffset];
			if(columnHeaderStyle[curCol] == Font.BOLD) {
				gr.setFont(boldFont);
			} else {
				gr.setFont(plainFont);
			}
			int width = user.u.StringWidth(gr, columnHeader[curCol]);
			if(width < columnWidth[curCol])
				width = columnWidth[curCol];
			drawButton(columnHeader[curCol], rightJustify[curCol], columnHeaderColor[curCol],
								 columnHeaderStyle[curCol], currentXpos-columnButtonOffset, 2, width, columnHeadHeight);  // Column header
		}

		if(!thisGridOnly) {
			// Wipe out the right Area Between Last Displayed Column and end of Grid
			gr.setColor(this.getBackground());
			// Clear whatever the previous pass drew to the right of the last column and below the
			// last row.
			if(x < Bounds.width) {
				gr.fillRect(x+1,1 ,Bounds.width-1, Bounds.height-1);
				gr.fillRect(x, columnHeaderHeight+3, Bounds.width-1, Bounds.height-1);
			}
			// Wipe out the bottom Area Between Last Displayed Column and end of Grid
			if(y < Bounds.height)
				gr.fillRect(1, y+1, Bounds.width-1, Bounds.height-1);
 			// The square where the two scroll bars meet.
 			if(scrollEast != null && scrollSouth != null && scrollEast.isVisible() && scrollSouth.isVisible()) {
				gr.setColor(this.getBackground());
				gr.fillRect(Bounds.width-14, Bounds.height-14, 13, 13);  // Clear the Area between two scrollers
			}
			// Draw border
			gr.setColor(Color.gray);
			gr.drawLine(0,0, 0,Bounds.height);
			gr.drawLine(0,0, Bounds.width,0);
			gr.setColor(Color.darkGray);
			gr.drawLine(1,1, Bounds.width-1,1);
			gr.drawLine(1,1, 1,Bounds.height-1);
		}

		gr.setColor(this.getBackground());
		gr.drawLine(2, Bounds.height-2, Bounds.width-2, Bounds.height-2);
		gr.drawLine(Bounds.width-2, 2, Bounds.width-2, Bounds.height-2);
 		gr.setColor(Color.white);
    gr.drawLine(1, Bounds.height-1, Bounds.width-1, Bounds.height-1);
 		gr.drawLine(Bounds.width-1, 1, Bounds.width-1, Bounds.height-1);
  	fieldDisplay = false;
    thisGridOnly=false;
    paintAll = false;

		// Draw Pull-down if pull-down is marked on the grid
		if(pullDownType[columnOrder[currentColumn]][getPulldownRow(columnOrder[currentColumn], currentRow)] == DATE || pullDownColType[columnOrder[currentColumn]] == DATE) {
			drawDatePullDown();  // The date pulldown uses a different method
		} else {
			drawPullDownList();
		}

 		// The image is drawn at (3,3), which is why the hit rectangles add 3.
 		g.drawImage(offscreen, marginX-3, marginY-2, null);
 		g.clearRect(0, currentSize.height-2, currentSize.width, currentSize.height);
 		g.clearRect(currentSize.width-3, 0, currentSize.width, currentSize.height);

		// Handlers queue their event in thisEvent and it is posted only here, after the image is
		// drawn, so listeners see the updated grid. Only one event can wait; a later assignment
		// replaces an earlier one.
		if(thisEvent != null)
			postEvent(thisEvent);
 		thisEvent = null;
		if(!nothingChanged)
			repaint();
	}

	/**
	 * Draws the cursor cell: background, text cut at thisSubstring from the last layout pass,
	 * selection highlight or caret, a double black border, and the pull-down button when the cell
	 * has one.
	 */
	void drawSelectedField(int column, int row,   int x, int y, int cw, int ch) { // Draw a cell with a cursor in it
		String nextText;
		int cellColumn = columnOrder[this.currentColumn];
  	// An empty pull-down cell that is opened gets the first list item, with its whole text
  	// selected, or the calendar's date.
  	if(isPulledDown && currentText[column][row].equals("") && (isPullDown[cellColumn][getPulldownRow(cellColumn, currentRow)] || isPullDownCol[cellColumn])) {
			if(pullDownType[cellColumn][getPulldownRow(cellColumn, currentRow)] == DATE || pullDownColType[cellColumn] == DATE) {
				if(calendar != null)
					currentText[column][row] = calendar.getDateString();
			} else {
				if(pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].countItems() > 0) {
					currentText[column][row] = pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].getItem(0);
					selectedFrom = 0;
					selectedTo = currentText[column][row].length();
				}
			}
 		}
		// Pull-down cells always select their whole text.
		if(isPullDown[cellColumn][getPulldownRow(cellColumn, currentRow)]
			      || isPullDownCol[cellColumn]) {  // If cell is a Drop List Display entire field
			selectedFrom = 0;
			selectedTo = currentText[column][row].length();
		}
		nextText = currentText[column][row];
  	lastpos = 0;  // Start of Substring
		// Clamp the cursor and the selection into 0..text length, since select() and key handling
		// may leave them outside. lastpos is the first visible character and stays 0 here.
		if(cursorPos < 0)
			cursorPos = 0;
		if(selectedFrom < 0)
			selectedFrom = 0;
		if(selectedTo < 0)
			selectedTo = 0;
		if(selectedTo > nextText.length())
			selectedTo = nextText.length();
		if(selectedFrom > nextText.length())
			selectedFrom = nextText.length();
		if(cursorPos > nextText.length())
			cursorPos = nextText.length();
 		if(cursorPos < lastpos)
			lastpos = cursorPos-1;
		if(lastpos < 0)
			lastpos = 0;

		gr.setColor(columnBGColor[column]);
		gr.fillRect(x+3,y+3,cw-5,ch-5);
		if(cellColor[column][row] != null) {
			gr.setColor(cellColor[column][row]);
		} else {
			gr.setColor(columnColor[column]);
		}
		if(cellFont[column][row] != null) {
			gr.setFont(cellFont[column][row]);
		} else {
			if(columnStyle[column] == Font.BOLD) {
				gr.setFont(boldFont);
			}
		}
		int strhei = StringHeight();
		gr.drawString(nextText.substring(0,thisSubstring), x+3, y+strhei-1);  // Insert selected text
		// Highlighted portion
		if(selectedFrom < selectedTo) {
			int xpos=0;
			int thislen = cw-1;
			int theLength = selectedTo;
			int widlen = nextText.length();
			if(widlen > theLength)
				widlen = theLength;  // End of substring
			if(widlen > thisSubstring)
				widlen = thisSubstring;
			int poswid = lastpos;
			if(poswid < selectedFrom) {
				poswid = selectedFrom;  // If cursor moves passed start of selection substring
				xpos = user.u.StringWidth(gr, nextText.substring(lastpos, selectedFrom));  // Selection starts at end of cursor substring
			}
			int dijit = user.u.StringWidth(gr, nextText.substring(poswid,widlen));
			int hider = user.u.StringWidth(gr, nextText.substring(poswid,widlen));

			if(hider > cw-5)
				hider = cw-5;
			gr.setColor(Color.black);
			gr.fillRect(x+3+xpos, y+2, hider, ch-3);
			gr.setColor(Color.white);
			gr.drawString(nextText.substring(poswid,widlen), x+3+xpos, y+strhei-1);
		} else {
			// Caret: a "|" two points larger, placed after the text before cursorPos. It is drawn
			// only when the cell is neither protected nor disabled.
			if(fieldSelected) {  // If field cursor's in Grid
				int xpos = user.u.StringWidth(gr, nextText.substring(lastpos).substring(0, (cursorPos-lastpos)));
				Font curFont = gr.getFont();
				Font fatFont = new Font(curFont.getName(), curFont.getStyle(), curFont.getSize()+2);

				if(!columnProtected[columnOrder[currentColumn]] && !fieldProtected[columnOrder[currentColumn]][currentRow]
					&& !columnDisabled[columnOrder[currentColumn]] && !fieldDisabled[columnOrder[currentColumn]][currentRow]) {
					gr.setFont(fatFont);
					gr.drawString("|", x+2+xpos, y+strhei-1);
				}
				gr.setFont(plainFont);
			}
		}
		gr.setColor(Color.black);
		gr.drawRect(x+1,y+1,cw-2,ch-2);
		gr.drawRect(x+2,y+2,cw-4,ch-4);
		if(column == totalColumns-1)
			thisGridOnly = false;

		if(isPullDown[column][row] || isPullDownCol[column]) {
			drawPullDown(column, row, x, y, cw, ch);
		} else {
			pullDownRect = null;
		}
	}
	// Draw the pull-down rectangle pointer
	void drawPullDown(int column, int row, int x, int y, int cw, int ch) {
		// Draws the 10-pixel arrow button at the right edge and sets pullDownRect, the area that a
		// mouse-down treats as the open/close toggle.
		int cellColumn = columnOrder[currentColumn];

		int xx=x+cw-10;		// Button
		gr.setColor(columnBGColor[column]);
		gr.drawRect(x+1,y+1,cw-2,ch-2);
		gr.drawRect(x+2,y+2,cw-4,ch-4);
		drawButton("", Color.black, Font.BOLD, xx,y+2,10,ch-3);
		int xarr[] = { xx+4, xx+2, xx+7, xx+4 };
		int yarr[] = { y+11, y+8, y+8, y+11 };
		gr.setColor(Color.black);
		gr.fillPolygon(xarr, yarr, 3);
		gr.setColor(Color.gray);
		gr.drawRect(xx-1, y+1, xx+10, y+ch-4);
		// Editable cells open only from the button. A protected cell cannot be typed into, so the
		// whole cell is the toggle, and an empty value takes the first list item or the calendar
		// date.
		if(!columnProtected[cellColumn] && !fieldProtected[cellColumn][currentRow]) {
			pullDownRect = new Rectangle(xx, y+2, 10, ch-3);
		} else {
			pullDownRect = new Rectangle(x, y+2, cw, ch-3);  // If Protected then the whole grid points to the pull-down
			if(currentText[cellColumn][currentRow] == null || currentText[cellColumn][currentRow].equals("")) {
				if(pullDownType[cellColumn][getPulldownRow(cellColumn, currentRow)] == DATE || pullDownColType[cellColumn] == DATE) {
					if(calendar != null)
						currentText[cellColumn][currentRow] = calendar.getDateString();
				} else {
					if(pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].countItems() > 0)
						currentText[cellColumn][currentRow] = pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].getItem(0);
				}
			}
		}
		// While open, keep the cell geometry for drawPullDownList. Select the item equal to the
		// cell text unless the list already has a selection.
		if(isPulledDown) {
			xindexpulldown = column + xOffset;
			yindexpulldown = row + yOffset;
			xpulldown = x;
			ypulldown = y;
			wpulldown = cw;
			hpulldown = ch;
			if(pullDownType[cellColumn][getPulldownRow(cellColumn, currentRow)] != DATE && pullDownColType[cellColumn] != DATE) {
				for(int i=0; i<pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].countItems(); i++) {
					if(currentText[cellColumn][currentRow].equals(pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].getItem(i))) {
						if(pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].getSelectedIndex() == -1)
							pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].select(i);
						if(pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].getVisibleIndex() == -1)
							pullDownList[cellColumn][getPulldownRow(cellColumn, currentRow)].makeVisible(i);
						break;
					}
				}
			}
		}
	}
	// Draw the pulldown display - this method uses a List object
	void drawPullDownList() {
		// Draws the open list into the offscreen image below the cell, or above it, and records
		// the item rectangles for mouse hits.
		pullDownCells = null;
		if(!isPulledDown)
			return;
		int thisx = columnOrder[currentColumn];
 		xindexpulldown = thisx;
		yindexpulldown = currentRow;
		if(!isPullDown[thisx][getPulldownRow(thisx, currentRow)] && !isPullDownCol[xindexpulldown])
			return;
		int length = pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].countItems();
		int numItems = length;
		// Show as many items as fit above the bottom edge less 7. With the cell at y 200, 18-pixel
		// rows and a 300-pixel grid, 4 items fit.
		while(ypulldown +hpulldown*(numItems+1)>bounds().height-7) {
			numItems--;
		}
		// Fewer than 2 fit below, so the list opens above the cell, again trimmed to the space
		// available.
		if(numItems < 2) {
			numItems = length;
			while(ypulldown -hpulldown*(numItems+1)<(columnHeadHeight -15)) {
				numItems--;
			}
			ypulldown -= hpulldown*(numItems+1);
		}
		if(pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].getVisibleIndex() == -1) {
			pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].makeVisible(pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].getSelectedIndex());
		}
		int startist = pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].getVisibleIndex();
		// Keep the window inside the list. It starts at the first visible index, pulled back so
		// that numItems items follow it, and never below 0.
		if(startist+numItems > length) {
			startist = (length-numItems);
		}
		if(startist < 0)
			startist = 0;
		int lendist = startist+numItems;
		if(lendist > length)
			lendist = length;
		gr.setColor(columnBGColor[xindexpulldown]);
		gr.fillRect(xpulldown+1,ypulldown + hpulldown,wpulldown-2,hpulldown*numItems); //eraser
		gr.setColor(Color.black);
		gr.drawRect(xpulldown,ypulldown + hpulldown,wpulldown-1,hpulldown*numItems); //bounding rect
	  // Indexed by list position, and only visible items get a rectangle, so a hit at index i
	  // selects item i directly.
	  pullDownCells = new Rectangle[length];
		if(cellColor[xindexpulldown][yindexpulldown] != null) {
			gr.setColor(cellColor[xindexpulldown][yindexpulldown]);
		} else {
			gr.setColor(columnColor[xindexpulldown]);
		}
		if(cellFont[xindexpulldown][yindexpulldown] != null) {
			gr.setFont(cellFont[xindexpulldown][yindexpulldown]);
		} else {
			if(columnStyle[xindexpulldown] == Font.BOLD) {
				gr.setFont(boldFont);
			}
		}
		int strhei = StringHeight();
 		Color ogcolor;
 		for(int a=startist; a<lendist; a++) {
   		String thisdata = pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].getItem(a);
			int minlength = thisdata.length();
			// Items are cut to the list width less 12 pixels, leaving room for the scroll bar.
			if(user.u.StringWidth(gr, thisdata) > wpulldown-12) {
				minlength = 0;
				while(user.u.StringWidth(gr, thisdata.substring(0,minlength++)) < wpulldown-12);  // cut to the list width
			}
			if(minlength > thisdata.length())
				minlength = thisdata.length();
 			ogcolor = gr.getColor();
			if(pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].getSelectedIndex() == a) {
				gr.setColor(Color.black);
				gr.fillRect(xpulldown+1,ypulldown + hpulldown + (a-startist)*hpulldown,wpulldown-2,hpulldown);  //hilite selected menu item
				gr.setColor(Color.white);
			} else {
				gr.setColor(ogcolor);
			}
 			gr.drawString(thisdata.substring(0,minlength), xpulldown + 3, ypulldown + hpulldown + (a-startist)*hpulldown + strhei-1);
			gr.setColor(ogcolor);
 			pullDownCells[a] = new Rectangle(xpulldown,ypulldown + hpulldown + (a-startist)*hpulldown,wpulldown,hpulldown);
 		}
		// A scroll bar appears only when some items are hidden; its value is the first shown
		// index.
		if(startist > 0 || numItems < pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].countItems()) { // More elements than showing - scroll bar
			if(pullDownScroll == null) {
				pullDownScroll = new Scrollbar(Scrollbar.VERTICAL, 0, 5, 0, 100);  //pulldown scroller
 				add(pullDownScroll);
			}
			int dif = 0;
			if(System.getProperty("java.vendor").startsWith("Netscape")
				 || System.getProperty("java.vendor").startsWith("Microsoft")) {
				dif = numItems;
			}
			pullDownScroll.setValues(startist, numItems, 0, pullDownList[xindexpulldown][getPulldownRow(xindexpulldown, yindexpulldown)].countItems()-dif);
			pullDownScroll.move(xpulldown+wpulldown-8, ypulldown+hpulldown+4);
			pullDownScroll.resize(11, numItems*hpulldown);
			pullDownScroll.show();
		} else {
			if(pullDownScroll != null) {
				pullDownScroll.hide();
			}
		}
	}
	void drawDatePullDown() {
		pullDownCells = null;
		// Closing hides the popup and gives focus back to the grid. Opening shows the calendar in
		// the shared popup.
		if(!isPulledDown) {
			if(popup.isVisible()) {
				popup.hide();
				requestFocus();
			}
			return;
		}
		int nYo = 0;
		// Convert the cell position into the coordinates of the popup's parent by adding each
		// container's offset on the way up. If that parent is not an ancestor, the offsets are
		// summed up to the top.
		xpulldown += bounds().x;
		ypulldown += bounds().y;
		Component compP = this.getParent();
		while(compP != null && !compP.equals(popup.getParent())) {
			Rectangle compRect = compP.bounds();
			xpulldown += compRect.x;
  		ypulldown += compRect.y;
  		compP = compP.getParent();
		}
		loadPulldown();
		Component popupParent = popup.getParent();
		if(popupParent != null) {
			Rectangle pRect = popupParent.bounds();
			// Below the cell when it fits inside the parent, otherwise above it.
			if((ypulldown+hpulldown)+nYo < pRect.height)
				popup.display(xpulldown+3, (ypulldown+hpulldown)+2);
			else
				popup.display(xpulldown+3, (ypulldown-hpulldown)+2);
		} else {
			popup.display(xpulldown+3, (ypulldown)-nYo);
		}
		popup.setEventListener(this);
		calendar.requestFocus();
	}
	void loadPulldown() {
 		createCalendar();
    // Each time it opens, the calendar is reset from the cell text and replaces whatever the popup
    // held.
    calendar.setDate(getText(getCurrentColumn(), getCurrentRow()));
		getGraphics().getFontMetrics().getHeight();
		popup.removeAll();
		popup.setFont(this.getFont());
		popup.setForeground(this.getForeground());
		popup.setBackground(this.getBackground());
		popup.add("Center", calendar);
	}

	void createCalendar() {
		// One calendar per grid, created on first use with the grid's font and colors at that
		// moment.
		if(calendar == null) {
			calendar = new JDPCalendarPicker();
			calendar.setBorder(true);
			calendar.setFont(this.getFont());
			calendar.setForeground(this.getForeground());
			calendar.setBackground(this.getBackground());
		}
	}
	// Draw the Button
	void drawButton(String text, Color cColor, int fStyle, int x, int y, int w, int h) {
		drawButton(text, null, cColor, fStyle, x, y, w, h);
	}
	void drawButton(String text, boolean tbRightJustify, Color cColor, int fStyle, int x, int y, int w, int h) {
		String align = "Left";
	 	if(tbRightJustify)
     align = "Right";
		drawButton(text, align, cColor, fStyle, x, y, w, h);
	}
	void drawButton(String text, String align, Color cColor, int fStyle, int x, int y, int w, int h) {
		// While the first two headers are the defaults "0" and "1", header text is centered.
		if(columnHeader.length > 1 && columnHeader[0].equals("0") && columnHeader[1].equals("1"))
			align = null;
		gr.setColor(this.getBackground());
		gr.fillRect(x+1, y+1, w-1, h-1);  // Shift the button slightly right and down

		gr.setColor(Color.white);
		gr.drawLine(x,y,x+w,y);
		gr.drawLine(x,y,x,y+h);
		gr.setColor(Color.darkGray);
		gr.setColor(Color.black);
		gr.drawLine(x-1,y,x-1,y+h);
		gr.drawLine(x,y+h,x+w-2,y+h);
		gr.drawLine(x+w-1,y,x+w-1,y+h);
		gr.setColor(cColor);
		if(text != null) {
			if(fStyle == Font.BOLD) {
				gr.setFont(boldFont);
			} else {
				gr.setFont(plainFont);
			}
			int startH = 0;
			if(align == null)
				startH = (x+w/2)-user.u.StringWidth(gr, text)/2;
			else if(align.equals("Right"))
				startH = x+w-(user.u.StringWidth(gr, text))-3;
			else
				startH = x+2;
			// Text never starts left of x+1.
			if(startH<=x)
				startH = x+1;
			int strhei = StringHeight()-5;
			// Vertical centering uses the font height less 5. With a 15-pixel font and an 18-pixel
			// button, the baseline is 10+4 = 14 below y.
			int textY = strhei + ((h-strhei)/2);
			if(textY <= strhei)
				textY = strhei;
			gr.drawString(text, startH, y+textY);   // Insert text
			gr.setFont(plainFont);
		}
		gr.setColor(Color.black);
	}

	void repaintGrid(int cursorcell, int cursorrow) {
		int x = 2;//borderthickness
		int y = 2;//borderthickness
		// In edit mode, scroll so that the cursor cell is in view, then repaint.
		if(fieldSelected) {
			if(cursorcell<xOffset) {
				xOffset=cursorcell;
				thisGridOnly = false;
			}
			if(cursorrow<yOffset) {
				yOffset=cursorrow;
				thisGridOnly = false;
			}
			if(cursorcell>xOffset+displayedColumns) {
				xOffset=cursorcell;
				thisGridOnly = false;
			}
			if(cursorrow>yOffset+displayedRows) {
				yOffset=cursorrow;
				thisGridOnly = false;
			}
			repaint();
		}
		int justViewCol = cursorcell - xOffset;
		int justViewRow = cursorrow - yOffset;
		if(justViewCol >= columnWidth.length)
			return;
		if(justViewRow >= columnHeight.length)
			return;
		int xp=0;
		if(rowHeaderOn)
			x+=rowHeaderWidth;
		int width=0;

		for(xp=0; xp<justViewCol; xp++)
			x+=columnWidth[columnOrder[xp+xOffset]];
		width = columnWidth[columnOrder[xp+xOffset]];  // Get current column width
		int heigh=0;
		if(columnHeaderOn)
			y+=columnHeaderHeight;

		for(xp=0; xp<justViewRow; xp++)
			y+=columnHeight[xp+yOffset];
		heigh = columnHeight[xp+yOffset];  // Get current row height
		fieldDisplay = true;
		repaint();
	}
	// Area Between Top Tab Button Spaces
	void repaintColHead(int column, int x) {
		// Moving a header repaints only the header strip. Resizing sets the width to the saved
		// width plus the drag distance and ignores results of 10 or less. Dragging from x 300 to
		// 250 on a 100-pixel column gives 50.
		if(!draggingColMouse) {
			currentXpos = x;
			repaint(rowHeadWidth, 5, Bounds.width, columnHeadHeight+1);
		} else {
		  if(saveColumnWidth+x-initColXpoint>10) {
				columnWidth[columnOrder[column+xOffset]] = saveColumnWidth+x-initColXpoint;
				repaint(initColXpoint-saveColumnWidth, 5, Bounds.width, columnHeadHeight+1);
			}
		}
		nothingChanged = false;
	}

	void reorderColumns(int originalColumn, int newColumn) {
		// Positions below lockedColumns never move.
		if(originalColumn < lockedColumns)
			return;
	  int dispcols =0;
	  // Turn the drop x into a display position. Subtract the grab offset, then add column widths
	  // from xOffset until they pass x less the row header width; the column reached is the
	  // target.
	  newColumn = newColumn - columnButtonOffset;
		for(int xxd=0; xxd<newColumn-rowHeadWidth && dispcols+xOffset < totalColumns; xxd += columnWidth[columnOrder[dispcols+xOffset]], dispcols++)
			;
		dispcols--;
		// Made absolute with the offset from the moment of the press, because dragging past the
		// edges scrolls xOffset.
		originalColumn+=originalxOffset;
		newColumn = dispcols+xOffset;
		// A move to the left puts the column at newColumn+1, so this clamp keeps it at
		// lockedColumns or to the right of it.
		if(newColumn < lockedColumns-1)
			newColumn = lockedColumns-1;
		int saveTheColum = columnOrder[originalColumn];
		int target = originalColumn;
		// Moving right shifts the entries in between left by one, so moving position 1 to 3 turns
		// [0,1,2,3] into [0,2,3,1]. Moving left shifts them right, so 3 to 0 gives [0,3,1,2].
		// columnMoved is set only if some entry changed.
		if(originalColumn < newColumn) {
			for(target=originalColumn; target<newColumn; target++) {
				if(columnOrder[target] != columnOrder[target+1])
					columnMoved = true;
				columnOrder[target] = columnOrder[target+1];
			}
		}
		if(originalColumn > newColumn) {
			for(target=originalColumn; target>newColumn+1; target--) {
				if(columnOrder[target] != columnOrder[target-1])
					columnMoved = true;
				columnOrder[target] = columnOrder[target-1];
			}
		}
		columnOrder[target] = saveTheColum;
		repaint();
	}
	// Individual Cell Row Header - can be resized
	void repaintRowHead(int row, int y) {
		// Heights of 15 or less are ignored while dragging.
		if(saveColumnHeight+y-initRowYpoint>15) {
			columnHeight[row+yOffset] = saveColumnHeight+y-initRowYpoint;
			repaint();
		}
	}

	void keyDown(Event event) {
		int thisx = currentColumn;
		int thisCol = columnOrder[currentColumn];
		int thisy = currentRow;
		String nextText = currentText[thisCol][thisy];
		fieldSelected = true;

		// Only plain Ctrl matches; Ctrl with another modifier falls through to typing. The key
		// values are the control codes that Ctrl produces with C, V and X.
		if(event.modifiers == Event.CTRL_MASK) {
			switch(event.key) {
				case 3:  // Ctrl+C
					// With the whole cell selected, copy, cut and paste act on the whole text;
					// otherwise they act on the selected characters.
					if(cellSelected[thisx][thisy]) {
						clipBoard = nextText;
					} else {
						if(selectedFrom < selectedTo)
							clipBoard = nextText.substring(selectedFrom, selectedTo);
					}
					return;
				case 22:  // Ctrl+V
					if(cellSelected[thisx][thisy]) {
						currentText[thisCol][currentRow] = clipBoard;
					} else {
						String paste = nextText.substring(0, selectedFrom)+clipBoard+nextText.substring(selectedTo);
						currentText[thisCol][currentRow] = paste;
					}
					// The cursor moves on by the clipboard length from where it was.
					cursorPos += clipBoard.length();
					selectedFrom = cursorPos;
					selectedTo = cursorPos;
					thisGridOnly=true;
					repaintGrid(currentColumn, currentRow);
					return;
				case 24:  // Ctrl+X
					if(cellSelected[thisx][thisy]) {
						clipBoard = nextText;
						currentText[thisCol][currentRow] = "";
						cursorPos = 0;
					} else {
						if(selectedFrom < selectedTo) {
							clipBoard = nextText.substring(selectedFrom, selectedTo);
							currentText[thisCol][currentRow] = nextText.substring(0, selectedFrom)+nextText.substring(selectedTo);
							cursorPos = selectedFrom;
						}
					}
					selectedFrom = cursorPos;
					selectedTo = cursorPos;
					thisGridOnly=true;
					repaintGrid(currentColumn, currentRow);
					return;
			}
			return;
		}
		switch(event.key) {
 			case '\n':
			case '\t':
				// SHIFT_MASK is 1, so the decrement clears it. shiftField then makes a plain move
				// left instead of extending a selection.
				if(event.modifiers == Event.SHIFT_MASK)
					event.modifiers--;
     			else {
					shiftField(1,0, event);
					return;
				}
				shiftField(-1,0, event); // Shift tab operator
				return;
			case('\b'):
			case(127):  // DELETE KEY
				if (columnProtected[thisCol] || fieldProtected[thisCol][thisy]
				    || columnDisabled[thisCol] || fieldDisabled[thisCol][thisy])
					return;
				String paste;
				int ed_length = nextText.length();
				// Backspace needs a character before the cursor; Delete works anywhere in
				// non-empty text. Without a selection, Backspace removes the character before
				// selectedFrom and Delete removes the one at selectedTo, so Delete at 1 in "abc"
				// leaves "ac".
				if(ed_length > 0 && ((cursorPos>0 && event.key=='\b') || (cursorPos>=0 && event.key==127))) {
					if(selectedFrom == selectedTo) {
						if(event.key == '\b') {  // backspace
							paste = nextText.substring(0,selectedFrom-1)+nextText.substring(selectedTo);
							cursorPos--;
						} else {
							paste = nextText.substring(0,selectedFrom);
							if(nextText.length() > selectedTo+1)
								paste+=nextText.substring(selectedTo+1);
						}
					} else {
						// Either key removes a selection and puts the cursor at its start.
						paste = nextText.substring(0,selectedFrom)+nextText.substring(selectedTo);
						cursorPos = selectedFrom;
					}
					selectedFrom = cursorPos;
					selectedTo = cursorPos;
					currentText[thisCol][currentRow] = paste;
					cellChanged[thisCol][currentRow] = true;
					rowChanged[currentRow] = true;
					thisGridOnly=true;
					repaintGrid(currentColumn, currentRow);
				}
				return;
			default:
				if (columnProtected[thisCol] || fieldProtected[thisCol][thisy]
				    || columnDisabled[thisCol] || fieldDisabled[thisCol][thisy])
					return;
				buffer=new char[1]; //event.data length is 1
				buffer[0]=(char)event.key;
 				String something = new String(new String(buffer));
 				paste = nextText;
				// The typed character replaces the selection. If the selection lies outside the
				// text, the text is left as it is but the cursor still advances.
				if(selectedFrom <= nextText.length() && selectedTo <= nextText.length())
					paste = nextText.substring(0,selectedFrom)+something+nextText.substring(selectedTo);
				if(selectedFrom == selectedTo) {
					cursorPos++;
				} else {
					cursorPos = selectedFrom+1;
				}
				selectedFrom = cursorPos;
				selectedTo = cursorPos;
 			 	currentText[thisCol][currentRow] = paste;
 			 	thisGridOnly=true;
 				cellChanged[thisCol][currentRow] = true;
				rowChanged[currentRow] = true;
 		   	repaintGrid(currentColumn, currentRow);
		}
	}

	/**
	 * Height of gr's current font, or 0 before the offscreen image exists. Metrics are refreshed
	 * only when the font size changes, so another face of the same size reuses the old metrics.
	 */
	int StringHeight() {
		if(gr == null)
			return 0;
  	if(lastFont == null || gr.getFont().getSize() != lastFont.getSize()){
   		getWidths();
			lastFont = gr.getFont();
  	}
  	return fm.getHeight();
	}

	int[] getWidths() {
  	fm = gr.getFontMetrics();
  	widths = fm.getWidths();
  	return widths;
	}

	/**
	 * Moves the cursor by col/row cells, or extends a range selection when Shift is held. While a
	 * list pull-down is open, row moves the list selection instead, and moves past either end of
	 * the list are ignored.
	 */
	void shiftField(int col, int row, Event event) {
		int i, j;
		int sxOff = xOffset;
		int syOff = yOffset;
		fieldSelected = false;
		prevColumn = currentColumn;
		prevRow = currentRow;
		int curCol = columnOrder[currentColumn];
  	// Date pull-downs do not capture moves, so the cursor leaves the cell.
  	if(!isPulledDown || (pullDownType[curCol][getPulldownRow(curCol, currentRow)] == DATE || pullDownColType[curCol] == DATE)) {  // move the cursor to another cell
			cursorInThisField[currentColumn][currentRow] = false;
  	} else {  // move cursor up or down pull-down list
			int selectedrow = pullDownList[curCol][getPulldownRow(curCol, currentRow)].getSelectedIndex();
			if(selectedrow+row > pullDownList[curCol][getPulldownRow(curCol, currentRow)].countItems()) {
				row = pullDownList[curCol][getPulldownRow(curCol, currentRow)].countItems()-selectedrow;
			}
			if(selectedrow+row >= 0 && selectedrow+row < pullDownList[curCol][getPulldownRow(curCol, currentRow)].countItems()) {
				pullDownList[curCol][getPulldownRow(curCol, currentRow)].select(selectedrow+row);
  	  		pullDownList[curCol][getPulldownRow(curCol, currentRow)].makeVisible(selectedrow+row);
			}
			repaint();
  	  	return;
  	}
  	// Shift: save the current selection, clear it, then mark the rectangle from the anchor to the
  	// moved end. cursorColumn and cursorRow track the moving end while currentColumn stays.
  	if(event.modifiers == Event.SHIFT_MASK) {
			for(i=0; i<totalColumns; i++) {
				columnSelected[i] = false;
				for(j=0; j<totalRows; j++) {
					rowSelected[j] = false;
					saveColumnSelected[i][j] = cellSelected[i][j];
					if(event.modifiers != Event.CTRL_MASK) {
						cellSelected[i][j] = false;
					}
				}
			}
			cursorColumn += col;
			cursorRow += row;
			if(cursorColumn < xOffset && xOffset>0)
				xOffset--;
			if(cursorColumn-xOffset >= displayedColumns-1 && displayedColumns < totalColumns)
				xOffset++;
			if(cursorRow < yOffset && yOffset>0)
				yOffset--;
			if(cursorRow-yOffset >= displayedRows-1 && displayedRows < totalRows)
				yOffset++;
      paintAll = true;
		} else {
			resetSelections();
			if(!paintAll)  // don't reset sxOff and syOff
				repaintGrid(currentColumn, currentRow);  // repaint cell
			currentColumn += col;
			currentRow += row;
			// Moving right past the last column wraps to the first column of the next row, and
			// past the last row to row 0. In a 10-column grid, moving right from (9,4) lands on
			// (0,5).
			if(currentColumn >= totalColumns) {
				currentColumn = 0;
				currentRow++;
			}
			if(currentRow >= totalRows)
				currentRow = 0;
			// Moves before the first cell stop at 0 instead of wrapping.
			if(currentColumn < 0)
				currentColumn = 0;
			if(currentRow < 0)
				currentRow = 0;
			cursorColumn = currentColumn;
			cursorRow = currentRow;
			initSelectColumn = cursorColumn;
			initSelectRow = cursorRow;
			// The view scrolls by at most one column and one row per move, which is enough for
			// single-cell steps.
			if(currentColumn < xOffset && xOffset>0)
				xOffset--;
			if(currentColumn-xOffset >= displayedColumns-1 && displayedColumns < totalColumns)
				xOffset++;
			if(currentRow < yOffset && yOffset>0)
				yOffset--;
			if(currentRow-yOffset >= displayedRows-1 && displayedRows < totalRows)
				yOffset++;
		}
		if(event.modifiers == Event.SHIFT_MASK) {
			int isRowFwd = 1, isColFwd = 1;
			if(cursorColumn-initSelectColumn < 0)
				isColFwd = -1;
			if(cursorRow-initSelectRow < 0)
				isRowFwd = -1;
			// Both ends are inclusive. The step follows the sign of the distance, so the loop ends
			// one past the cursor in either direction.
			for(i=initSelectColumn; i != cursorColumn+isColFwd; i+=isColFwd) {
				for(j=initSelectRow; j != cursorRow+isRowFwd; j+=isRowFwd) {
					if(i<totalColumns && j<totalRows && i>=0 && j>=0)
						cellSelected[i][j] = true;
				}
			}
			for(i=0; i<displayedColumns; i++) {
				for(j=0; j<displayedRows; j++) {
					if(i+xOffset<totalColumns && j+yOffset<totalRows &&
					   cellSelected[i+xOffset][j+yOffset] != saveColumnSelected[i+xOffset][j+yOffset])
						;
				}
			}
  	}
		// The new cell gets the cursor with its whole text selected and the caret at the end.
		cursorInThisField[currentColumn][currentRow] = true;
		if(currentText[columnOrder[currentColumn]][currentRow] == null)
			currentText[columnOrder[currentColumn]][currentRow] = "";
 		cursorPos = currentText[columnOrder[currentColumn]][currentRow].length();
		selectedFrom = 0;
		selectedTo = cursorPos;
		fieldDisplay = true;
		if(xOffset != sxOff)
			repaint();  // repaint Grid
		else if(yOffset != syOff)
			repaint();
		else if(paintAll)
			repaint();
		else
			repaintGrid(currentColumn, currentRow);
 	  // Posted after the next paint, so listeners can read the cell that was left from prevColumn
 	  // and prevRow.
 	  thisEvent = new Event(this, Event.LOST_FOCUS, "JDPTextGrid");
	}

  /**
   * Clears every column, row and cell selection. If a cell was selected, paintAll forces a full
   * repaint. If a row was selected, LIST_DESELECT is posted at once with the highest such row
   * index.
   */
  public void resetSelections() {
		int i, j;
		int previousRow = -1;
		currentSelectedRow = -1;
		for(i=0; i<totalColumns; i++) {
			columnSelected[i] = false;
			for(j=0; j<totalRows; j++) {
				if(rowSelected[j]) {
					previousRow = j;
				}
				rowSelected[j] = false;
				if(cellSelected[i][j]) {
					paintAll = true;
				}
				cellSelected[i][j] = false;
			}
		}
    if(previousRow >= 0) {
    	postEvent(new Event(this, Event.LIST_DESELECT, new Integer(previousRow)));
    }
	}

	public boolean handleEvent(Event event) {
		int col = columnOrder[currentColumn];
		// The open list's scroll bar only moves the visible window, and all its events are
		// consumed.
		if(pullDownScroll != null && event.target.equals(pullDownScroll) && isPulledDown) {
			nothingChanged = false;
			switch(event.id) {
				case Event.SCROLL_LINE_UP:
				case Event.SCROLL_LINE_DOWN:
				case Event.SCROLL_PAGE_UP:
				case Event.SCROLL_PAGE_DOWN:
				case Event.SCROLL_ABSOLUTE:
					pullDownList[col][getPulldownRow(col, currentRow)].makeVisible(pullDownScroll.getValue());
					repaint();
					return true;
				default:
					return true;
			}
		}
		// The grid scroll bars close any open pull-down. Offsets are set here without bounds;
		// update() clamps them to 0 and to the last full page.
		if(scrollEast != null && event.target.equals(scrollEast)) {
			nothingChanged = false;
			isPulledDown = false;
			switch(event.id) {
				case Event.SCROLL_LINE_UP:
					yOffset--;
					repaint();
					return true;
				case Event.SCROLL_LINE_DOWN:
					yOffset++;
					repaint();
					return true;
				case Event.SCROLL_PAGE_UP:
					yOffset = scrollEast.getValue();
					repaint();
					return true;
				case Event.SCROLL_PAGE_DOWN:
					yOffset = scrollEast.getValue();
					repaint();
					return true;
				case Event.SCROLL_ABSOLUTE:
					yOffset = scrollEast.getValue();
					repaint();
					return true;
				default:
					return false;
			}
		}
		if(scrollSouth != null && event.target.equals(scrollSouth)) {
			nothingChanged = false;
			isPulledDown = false;
			switch(event.id) {
				case Event.SCROLL_LINE_UP:
					xOffset--;
					repaint();
					return true;
				case Event.SCROLL_LINE_DOWN:
					xOffset++;
					repaint();
					return true;
				case Event.SCROLL_PAGE_UP:
					xOffset = scrollSouth.getValue();
					repaint();
					return true;
				case Event.SCROLL_PAGE_DOWN:
					xOffset = scrollSouth.getValue();
					repaint();
					return true;
				case Event.SCROLL_ABSOLUTE:
					xOffset = scrollSouth.getValue();
					repaint();
					return true;
				default:
					return false;
			}
		} else {
			switch(event.id) {
				case Event.WINDOW_EXPOSE:
				case Event.WINDOW_MOVED:
					repaint();
					return false;
				case Event.KEY_PRESS:
					nothingChanged = false;
					// Type-ahead: keys go to the list when it is open, or when the cell is a
					// protected pull-down that cannot be edited. The typed text builds up in
					// searchString while the list stays open.
					if((event.key==10 || (event.key>31 && event.key<127)) &&
						 (isPulledDown || ((isPullDown[col][currentRow] || isPullDownCol[col])) &&
							(columnProtected[col] || fieldProtected[col][currentRow]))) {
						if(pullDownType[col][getPulldownRow(col, currentRow)] != DATE
							 && pullDownColType[col] != DATE) {
							byte[] bh = new byte[1];
							bh[0] = (byte)event.key;
							searchString += new String(bh);
							// The first item that starts with the search text is selected, and
							// with the list closed it is written to the cell at once. Enter writes
							// the selected item and closes the list.
							if(!searchString.endsWith("\n")) {
								for(int i=0; i<pullDownList[col][getPulldownRow(col, currentRow)].countItems(); i++) {
									if(pullDownList[col][getPulldownRow(col, currentRow)].getItem(i).startsWith(searchString)) {
										pullDownList[col][getPulldownRow(col, currentRow)].select(i);
										pullDownList[col][getPulldownRow(col, currentRow)].makeVisible(i);
										if(!isPulledDown)
									  	currentText[col][currentRow] = pullDownList[col][getPulldownRow(col, currentRow)].getSelectedItem();
										repaint();
										return true;
									}
								}
							} else {
								currentText[col][currentRow] = pullDownList[col][getPulldownRow(col, currentRow)].getSelectedItem();
								isPulledDown = false;
							}
						}
						// Any key accepted here marks the row changed, leaves edit mode and queues
						// LOST_FOCUS.
						rowChanged[currentRow] = true;
						fieldSelected = false;
						selectedFrom = 0;
						selectedTo = 0;
						prevColumn = currentColumn;
						prevRow = currentRow;
						thisEvent = new Event(this, Event.LOST_FOCUS, "JDPTextGrid");
						repaint();
						return true;
					}
					keyDown(event);
					return true;
				case Event.KEY_RELEASE:
					// Masks are looked up by currentColumn and applied after the key has changed
					// the text.
					if(editMask[currentColumn] != null && !editMask[currentColumn].equals("")) {
						if(editMaskType[currentColumn].equals("String"))
							JDPMaskEditMain.formatString(this, editMask[currentColumn]);
						else if(editMaskType[currentColumn].equals("Float"))
							JDPMaskEditMain.formatFloat(this, editMask[currentColumn]);
					}
					return false;
				case Event.KEY_ACTION:
					nothingChanged = false;
					switch(event.key) {
					case Event.PGUP:
						if(isPulledDown) {
							shiftField(0,-10, event);
							return true;
						}
						// Paging keeps one row of overlap: from yOffset 30 with 20 rows shown,
						// Page Up goes to 11. update() clamps the result.
						yOffset = yOffset-displayedRows+1;
						repaint();
						return true;
					case Event.PGDN:
						if(isPulledDown) {
							shiftField(0,10, event);
							return true;
						} else {
							yOffset = yOffset+displayedRows-1;
							repaint();
						}
						return true;
					case Event.UP:
						shiftField(0,-1, event);
						return true;
					case Event.DOWN:  // check to see if there is a pull-down and display it
						// Down opens an enabled pull-down before it moves the cursor.
						if(!isPulledDown && (isPullDown[col][currentRow] || isPullDownCol[col]) &&
							 !columnDisabled[col] && !fieldDisabled[col][currentRow]) {   // Display the pull-down
							isPulledDown = true;
							repaint();
						} else
							shiftField(0,1, event);
						return true;
					case Event.LEFT:
						if(isPulledDown) {
							isPulledDown = false;
							repaint();
							return true;
						}
						// In edit mode, Left and Right move the caret. With Shift they move the
						// nearer selection end; without it they collapse the selection toward the
						// side moved to.
						if(fieldSelected) {
							cursorPos--;
							thisGridOnly = true;
							if(event.modifiers == Event.SHIFT_MASK) {
								if(cursorPos>=selectedFrom) {
									selectedTo = cursorPos;
								} else {
									selectedFrom = cursorPos;
								}
							} else {
								if(selectedFrom < selectedTo)
									cursorPos = selectedFrom;
								selectedFrom = cursorPos;
								selectedTo = cursorPos;
							}
							repaintGrid(currentColumn, currentRow);
							return true;
						}
						shiftField(-1,0, event);
						return true;
					case Event.RIGHT:
						if(isPulledDown) {
							isPulledDown = false;
							repaint();
							return true;
						}
						if(fieldSelected) {
							cursorPos++;
							thisGridOnly = true;
							if(event.modifiers == Event.SHIFT_MASK) {
								if(cursorPos<=selectedTo) {
									selectedFrom = cursorPos;
								} else {
									selectedTo = cursorPos;
								}
							} else {
								if(selectedFrom < selectedTo)
									cursorPos = selectedTo;
								selectedFrom = cursorPos;
								selectedTo = cursorPos;
							}
							repaintGrid(currentColumn, currentRow);
							return true;
						}
						shiftField(1,0, event);
						return true;
					}
					return false;
				case Event.MOUSE_DOWN:
					if(event.target != this)
						return false;
					nothingChanged = false;
					requestFocus();
					mousePressed = true;
					dragCount = 0;
					// pullDownRect toggles the list. Closing it this way keeps the cell value and
					// queues LOST_FOCUS.
					if(pullDownRect != null && pullDownRect.inside(event.x, event.y)) { // Pull-down List
   						if(!isPulledDown) {
							if(!columnDisabled[col] && !fieldDisabled[col][currentRow])
								isPulledDown = true;  // Display pull-down
						} else {
							isPulledDown = false;  // Cancel pull-down
							prevColumn = currentColumn;
							prevRow = currentRow;
							thisEvent = new Event(this, Event.LOST_FOCUS, "JDPTextGrid");
						}
   					repaint();
						return true;
					}
					// With the list open, a click on an item writes it to the cell and closes the
					// list; a click anywhere else only closes it.
					if(isPulledDown) {
    					if(pullDownCells != null) {
							for(int i=0; i<pullDownCells.length; i++) {
								if(pullDownCells[i] != null && pullDownCells[i].inside(event.x, event.y)) {
									pullDownList[col][getPulldownRow(col, currentRow)].select(i);
									isPulledDown = false;
              	  	currentText[col][currentRow] = pullDownList[col][getPulldownRow(col, currentRow)].getSelectedItem();
									rowChanged[currentRow] = true;
									fieldSelected = false;
									selectedFrom = 0;
									selectedTo = 0;
                  prevColumn = currentColumn;
									prevRow = currentRow;
                	thisEvent = new Event(this, Event.LOST_FOCUS, "JDPTextGrid");
									repaint();
									return true;
								}
							}
 						}
            prevColumn = currentColumn;
						prevRow = currentRow;
						thisEvent = new Event(this, Event.LOST_FOCUS, "JDPTextGrid");
						isPulledDown = false;
             thisGridOnly = false;
            repaint();
						return true;
					}
					int i, j;
					// For hit testing, the header strip is 4 pixels taller than columnHeadHeight.
					// The button starts a column drag, and the narrow strip at its right edge
					// starts a resize.
					if(event.y < columnHeadHeight+4) {  // If click in column header area
						for(i=0; i<displayedColumns; i++) {
							if(colButton[i] != null && colButton[i].inside(event.x, event.y)) {
								if(event.modifiers != Event.SHIFT_MASK) {
									initSelectColumn = -1;
									initSelectRow = -1;
								}
								if(event.modifiers != Event.CTRL_MASK) {
									resetSelections();
								}
								int dragcoloffset=0;
								for(int xxdx=0; xxdx<i; xxdx++) {
									dragcoloffset += columnWidth[columnOrder[xxdx+xOffset]];
								}
								// Grab offset of the pointer inside the header, kept so the
								// dragged button does not jump.
								columnButtonOffset = event.x-dragcoloffset-rowHeadWidth;
								dragCol = i;  // Column that is being dragged
								initColXpoint = event.x;
								draggingColButton=true;
								originalxOffset=xOffset;
								return true;
							}
							if(colHeadRect[i] != null && colHeadRect[i].inside(event.x, event.y)) {
								saveColumnWidth = columnWidth[columnOrder[i+xOffset]];
								dragCol = i;
								initColXpoint = event.x;
								draggingColMouse=true;
								repaintColHead(dragCol, event.x);
								return true;
							}
						}
						return false;
					}
					if(event.x < rowHeadWidth) {  // If click in a row header area
			 			for(i=0; i<displayedRows; i++) {
							if(rowButton[i] != null && rowButton[i].inside(event.x, event.y)) {
								if(event.modifiers != Event.SHIFT_MASK) {
									initSelectColumn = -1;
									initSelectRow = -1;
								}
								if(event.modifiers != Event.CTRL_MASK) {
									resetSelections();
								}
								// A row click selects every cell in the row and moves the cursor
								// to column 0. LIST_SELECT is queued only if no other event is
								// waiting.
								if(thisEvent == null) {
									currentSelectedRow = i+yOffset;
									rowSelected[i+yOffset] = true;
									for(int a=0; a<totalColumns; a++)
										cellSelected[a][i+yOffset] = true;
									setCursorInThisCell(0, i+yOffset);
			    			thisEvent = new Event(this, new Date().getTime(), Event.LIST_SELECT, event.x, event.y,
								event.key, event.modifiers, new Integer(i+yOffset));
								}
						   	repaint(rowHeadWidth+1, columnHeadHeight+1, Bounds.width, Bounds.height);
								return true;
							}
							if(rowHeadRect[i] != null && rowHeadRect[i].inside(event.x, event.y)) {
								saveColumnHeight = columnHeight[i+yOffset];
								dragRow = i;  // Row that is being dragged
								initRowYpoint = event.y;
								draggingRowMouse=true;
								repaintRowHead(dragRow, event.y);
								return true;
							}
						}
						return false;
					}
					for(i=0; i<displayedColumns; i++) {  // Left click on a table cell
						for(j=0; j<displayedRows; j++) {
							if(mouseRect[i][j] != null && mouseRect[i][j].inside(event.x, event.y)) { // Left click on a table cell
								if(event.modifiers != Event.SHIFT_MASK) {
									initSelectColumn = -1;
									initSelectRow = -1;
								}
								if(event.modifiers != Event.CTRL_MASK) {
									resetSelections();
								}
								cursorInThisField[currentColumn][currentRow] = false;
								if(!paintAll)
									repaintGrid(currentColumn, currentRow);
								if(initSelectColumn < 0) {
									initSelectColumn = i+xOffset;
									initSelectRow = j+yOffset;
								}
								// A click on the cursor cell enters edit mode and places the
								// caret. k counts characters whose prefix still ends left of the
								// click. With the cell at x 50, 10-pixel characters and a click at
								// 72, k is 3 and the caret goes after the second character. A
								// click left of the text gives -1, which is clamped to 0 when
								// drawn.
								if(currentColumn == i+xOffset && currentRow == j+yOffset) {  // if clicked on the selected cell (edit mode)
									int k = 0;
									if(cellFont[columnOrder[i+xOffset]][j+yOffset] != null) {
										gr.setFont(cellFont[columnOrder[i+xOffset]][j+yOffset]);
									} else {
										if(columnStyle[columnOrder[i+xOffset]] == Font.BOLD) {
											gr.setFont(boldFont);
										}
									}
				  				while(lastpos+k<=currentText[columnOrder[i+xOffset]][j+yOffset].length()) {
										if(mouseRect[i][j].x+user.u.StringWidth(gr, currentText[columnOrder[i+xOffset]][j+yOffset].substring(lastpos, lastpos+k)) < event.x)
											k++;
										else
											break;
									}
									cursorPos = lastpos+k-1;
									selectedFrom = cursorPos;
									selectedTo = cursorPos;
									fieldSelected = true;
									initcursorPos = cursorPos;  // Initial cursor position when mouse is pressed
 				  				thisGridOnly = true;
									prevColumn = currentColumn;
									prevRow = currentRow;
			 			  	} else
									// Otherwise, click on a different cell
									{
									// A first click on another cell selects its whole text without
									// entering edit mode, and queues LOST_FOCUS for the cell that
									// was left.
									prevColumn = currentColumn;
									prevRow = currentRow;
									thisEvent = new Event(this, Event.LOST_FOCUS, "JDPTextGrid");

									fieldSelected = false;
									cursorPos = currentText[columnOrder[i+xOffset]][j+yOffset].length();
									selectedFrom = 0;
									selectedTo = cursorPos;
								}
								currentColumn= i+xOffset;	// Set current values of cursor
								currentRow= j+yOffset;
								cursorColumn = currentColumn;  // selection start
								cursorRow = currentRow;  // selection start
								cursorInThisField[currentColumn][currentRow] = true;
								fieldDisplay = true;
								// Protected pull-down cells open their list on the first click,
								// since their text cannot be edited.
								if(!isPulledDown && (isPullDown[columnOrder[currentColumn]][currentRow]
								   || isPullDownCol[columnOrder[currentColumn]]) && !columnDisabled[columnOrder[currentColumn]] && !fieldDisabled[columnOrder[currentColumn]][currentRow]
							      && (columnProtected[columnOrder[currentColumn]] || fieldProtected[columnOrder[currentColumn]][currentRow])) {
									thisGridOnly = false;
									isPulledDown = true;
									repaint();
									return true;
								}
								if(!paintAll)
									repaintGrid(currentColumn, currentRow);
								else
									repaint();  // repaint all (entire Grid)
								return true;
							}
						}
					}
					return false;
				case Event.MOUSE_UP:
					nothingChanged = false;
					dragCount = 0;
					if(event.target != this)
						return false;
	  			// Releasing ends a drag and queues one event: COLUMN_RESIZED, COLUMN_MOVED or
	  			// ROW_RESIZED with the column or row. A header clicked without moving queues
	  			// LIST_SELECT and selects that column.
	  			if(draggingColMouse) {
						thisEvent = new Event(this, new Date().getTime(), COLUMN_RESIZED,
		  				event.x, event.y, event.key, event.modifiers, new Integer(dragCol));
						repaint();
						draggingColMouse=false;
						return true;
					}
					if(draggingColButton) {
						reorderColumns(dragCol, event.x);
						if(!columnMoved) {
			    			columnSelected[dragCol+xOffset] = true;
			    			for(i=0; i<totalRows; i++)
								cellSelected[dragCol+xOffset][i] = true;
							thisEvent = new Event(this, new Date().getTime(), Event.LIST_SELECT, event.x, event.y,
								event.key, event.modifiers, new Integer(dragCol));
						} else
							thisEvent = new Event(this, new Date().getTime(), COLUMN_MOVED, event.x, event.y,
								event.key, event.modifiers, new Integer(dragCol));
						repaint();
						columnMoved=false;
						draggingColButton=false;
						return true;
					}
					if(draggingRowMouse) {
						thisEvent = new Event(this, new Date().getTime(), ROW_RESIZED,
		  				event.x, event.y, event.key, event.modifiers, new Integer(dragRow));
						repaint();
						draggingRowMouse=false;
						return true;
					}
					if(mousePressed) {
						mousePressed=false;
						return true;
					}
					return false;
	 	    case Event.MOUSE_MOVE:  // Set the resize cursor over column and row borders
					// Nothing happens without a main window, or while it shows the wait cursor.
					if(user.jdpMainWindow == null)
						return false;
					if(user.jdpMainWindow.getCursorType()==Frame.WAIT_CURSOR)
 	 	    		return false;
				for(i=0; i<colHeadRect.length; i++) {
					if(colHeadRect[i] != null && colHeadRect[i].inside(event.x, event.y)) {
						user.jdpMainWindow.setCursor(Frame.W_RESIZE_CURSOR);
  	  		return false;  // Column Cursor
					}
				}
				for(i=0; i<rowHeadRect.length; i++) {
					if(rowHeadRect[i] != null && rowHeadRect[i].inside(event.x, event.y)) {
						user.jdpMainWindow.setCursor(Frame.N_RESIZE_CURSOR);
  	  		return false;  // Row Cursor
					}
				}
				user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
				return false;
  	  	case Event.MOUSE_EXIT:
				if((user.jdpMainWindow != null) && (user.jdpMainWindow.getCursorType()==Frame.WAIT_CURSOR))
 	 	    		return false;
  	 			if(user.jdpMainWindow != null)
					user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
				return false;
				case Event.MOUSE_DRAG:
					nothingChanged = false;
					// The first three drag events after a press are ignored: the first clears
					// mousePressed, and the next two count dragCount up to 2.
					if(mousePressed || dragCount++<2) { // Delay before dragging
						mousePressed = false;
						return true;
					}
					if(event.x == lastevtx && event.y == lastevty)
						return true;
					if(draggingColMouse) {
						if(event.x != lastevtx)
							repaintColHead(dragCol, event.x);
						lastevtx = event.x;
						return true;
					}
					if(draggingColButton) {
						if(event.x == lastevtx)
							return true;
		    		// Dragging a header past either edge scrolls one column per drag event and
		    		// keeps the pointer inside the grid.
		    		if(event.x<rowHeadWidth) {
							if(xOffset > 0)
								xOffset--;
							event.x = rowHeadWidth+3;
						}
						if(event.x>Bounds.width-rowHeadWidth) {
							xOffset++;
							event.x = Bounds.width-rowHeadWidth-2;
						}
						repaintColHead(dragCol, event.x);
     				lastevtx = event.x;
 						return true;
					}
					if(draggingRowMouse) {
						if(event.y != lastevty)
							repaintRowHead(dragRow, event.y);
						lastevty = event.y;
						return true;
					}
					lastevty = event.y;
 					lastevtx = event.x;
					int actualXpos=0, actualYpos=0;
					// In edit mode, dragging extends the text selection from initcursorPos, the
					// caret position at the press, measured the same way as a click.
					if(fieldSelected) {
						int k;
						if(event.x>rowHeadWidth && event.y>columnHeadHeight) {
							k = 0;
							while(lastpos+k <= currentText[col][currentRow].length()) {
								if(mouseRect[currentColumn-xOffset][currentRow-yOffset].x+user.u.StringWidth(gr, currentText[col][currentRow].substring(lastpos , lastpos+k)) < event.x)
									k++;
								else
									break;
							}
							int newpos = lastpos+k-1;
							// Dragging left of the text with the caret already at 0 changes
							// nothing.
							if(newpos < 0 && cursorPos == 0)
							 	return true;
							if(newpos < cursorPos) {
								cursorPos = newpos;
								if(cursorPos>=selectedFrom) {
									selectedTo = cursorPos;
								} else {
									selectedFrom = cursorPos;
									selectedTo = initcursorPos;
								}
								thisGridOnly = true;
								repaintGrid(currentColumn, currentRow);
								return true;
							} else if(newpos > cursorPos) {
								cursorPos = newpos;
								if(cursorPos<=selectedTo) {
									selectedFrom = cursorPos;
								} else {
									selectedTo = cursorPos;
									selectedFrom = initcursorPos;
								}
								thisGridOnly = true;
								repaintGrid(currentColumn, currentRow);
								return true;
							}
						}
		 			return false;
					} // Otherwise highlight
					// A range selection dragged past the edges scrolls by one column or row per
					// event.
					if(event.x<rowHeadWidth) {  // Scroll left and right
						if(xOffset > 0) {
							xOffset--;
							actualXpos = 0;
						}
						actualXpos = rowHeadWidth+3;
						event.x = rowHeadWidth+3;
					}
					if(event.x>Bounds.width-rowHeadWidth) {
						xOffset++;
						actualXpos = 0;
						event.x = Bounds.width-rowHeadWidth-2;
					}
				 	if(event.y<columnHeadHeight+3) {  // scroll up and down
						if(yOffset > 0) {
							yOffset--;
							actualYpos = 0;
					 	}
						actualYpos = columnHeadHeight+3;
						event.y = columnHeadHeight+3;
					}
					if(event.y>Bounds.height-columnHeadHeight) {
						yOffset++;
						actualYpos = 0;
						event.y = Bounds.height-columnHeadHeight-2;
					}
					// The previous selection is saved and, unless Ctrl is held, cleared before the
					// new rectangle is marked.
					for(i=0; i<totalColumns; i++) {
						columnSelected[i] = false;
						for(j=0; j<totalRows; j++) {
							rowSelected[j] = false;
							saveColumnSelected[i][j] = cellSelected[i][j];
							if(event.modifiers != Event.CTRL_MASK) {
								cellSelected[i][j] = false;
							}
						}
					}
					for(i=0; i<displayedColumns; i++) {
						for(j=0; j<displayedRows; j++) {
							if(mouseRect[i][j] != null && mouseRect[i][j].inside(event.x, event.y)) {
								if(initSelectColumn >= 0) {
									int isRowFwd = 1, isColFwd = 1;
									if(i+xOffset-initSelectColumn < 0)
										isColFwd = -1;
									if(j+yOffset-initSelectRow < 0)
										isRowFwd = -1;
									// Marks the rectangle from the anchor to the cell under the
									// pointer, both ends inclusive. Anchor (2,5) with the pointer
									// on (0,3) marks columns 2..0 and rows 5..3.
									for(int c=initSelectColumn; c != i+xOffset+isColFwd; c+=isColFwd) {
										for(int d=initSelectRow; d != j+yOffset+isRowFwd; d+=isRowFwd) {
											if(c<totalColumns && d<totalRows && c>=0 && d>=0)
												cellSelected[c][d] = true;
										}
									}
								} else {
									initSelectColumn = i+xOffset;
									initSelectRow = j+yOffset;
									cellSelected[initSelectColumn][initSelectRow] = true;
								}
								repaint();
								return true;
							}
						}
					}
					repaint();
 					return false;
				case Event.ACTION_EVENT:
					// A date picked in the calendar is written to the cursor cell. An open popup
					// is then closed with the whole text selected.
					if(event.target.equals(calendar)) {
						setText(calendar.getDateString(), columnOrder[getCurrentColumn()], getCurrentRow());
					} else {
						return false;
					}
					if(isPulledDown) {
						isPulledDown = false;
						selectedFrom = 0;
						selectedTo = getText().length();
						repaint();
						return true;
					}
					return true;
				case Event.LOST_FOCUS:
					// Focus moving anywhere except this grid, the list scroll bar, or the calendar
					// and its arrow buttons closes an open pull-down.
					if(!event.target.equals(this) && !event.target.equals(pullDownScroll)
							&& (calendar == null || !(event.target.equals(calendar) || event.target.equals(calendar.leftButton) || event.target.equals(calendar.rightButton))) ) {
						if(isPulledDown) {
							isPulledDown = false;
							thisGridOnly = false;
							repaint();
						}
					}
					return false;
			}
		}
		return false;
	}
	/**
	*Re-paint the entire Grid.
	*/
	public void reDraw() {
		thisGridOnly = false;
		nothingChanged = false;
		repaint();
	}

	/**
	 * Column-wide pull-downs keep their list, type and value in row 0, so every row of such a
	 * column maps to row 0. Cell pull-downs use their own row.
	 */
	int getPulldownRow(int col, int row) {
		if(isPullDownCol[col])
			return 0;
		return row;
	}

	public Dimension preferredSize() {
		return minimumSize();
	}

	public Dimension minimumSize() {
		return new Dimension(minimumWidth, minimumHeight);
	}
	/**
	*Set the minimumWidth of this Grid (independent of any layout manager)
	*/
	public void setMinimumWidth(int mWidth) {
		minimumWidth = mWidth;
	}
	/**
	*Return the minimumWidth of this Grid (independent of any layout manager)
	*/
	public int getMinimumWidth() {
		return minimumWidth;
	}
	/**
	*Set the minimumHeight of this Grid (independent of any layout manager)
	*/
	public void setMinimumHeight(int mHeight) {
		minimumHeight = mHeight;
	}
	/**
	*Return the minimumHeight of this Grid (independent of any layout manager)
	*/
	public int getMinimumHeight() {
		return minimumHeight;
	}
	/**
	*Set the data stored in the currentColumn, currentRow cell position
	*@param text The data to be set into the currentColumn, currentRow cell position
	*/
	public void setText(String text) {
		currentText[columnOrder[currentColumn]][currentRow] = text;
		reDraw();
	}
	/**
	*Set the data stored in the column, row cell position
	*@param text The data to be set into the column, row cell position
	*@param column The column position to set this data
	*@param row The row position to set this data
	*/
	public void setText(String text, int column, int row) {
		currentText[column][row] = text;
		reDraw();
	}
	/**
	*Return the data stored in the currentColumn, currentRow cell position
	*@return Data stored in the currentColumn, currentRow cell position
	*/
	public String getText() {
		return currentText[columnOrder[currentColumn]][currentRow];
	}
	/**
	*Return the data stored in the column, row cell position
	*@param column The column position to retrieve this data
	*@param row The row position to retrieve this data
	*@return Data stored in the column, row cell position
	*/
	public String getText(int column, int row) {
		return currentText[column][row];
	}
	/**
	*Set the editMask for a column<P>
	*/
	public void setEditMask(String editMaskType, int column, String editMask) {
		this.editMask[column] = editMask;
		this.editMaskType[column] = editMaskType;
	}
	/**
	*Set the Row Key Array (containing unique values) for this Grid
	*@param rowKeyArray This String array must be loaded with unique key values
	*/
	public void setRowKeyArray(String [][] rowKeyArray) {
		rowKey = rowKeyArray;
	}
	/**
	*Retrieve the Row Key Array (containing unique values) for this Grid
	*@return The Row Key Array
	*/
	public String [][] getRowKeyArray() {
		return rowKey;
	}
	/**
	*Set a Row Key value
	*@param key This String must contain a unique key value
	*@param column The column position of this key
	*@param row The row position of this key
	*/
	public void setRowKey(String key, int column, int row) {
		rowKey[column][row] = key;
	}
	/**
	*Retrieve a Row Key value.
	*@param column The column position to retrieve this data
	*@param row The row position to retrieve this data
	*@return The row Key at this position
	*/
	public String getRowKey(int column, int row) {
		return rowKey[column][row];
	}
	/**
	*Set the selected (i.e. highlighted) value of a specific column
	*@param selected True or false
	*@param column The column position that this applies to
	*/
	public void setColumnSelected(int column, boolean selected) {
		columnSelected[column] = selected;
		reDraw();
	}
	/**
	*Get the selected (i.e. highlighted) value of a specific column
	*@param column The column position that this applies to
	*/
	public boolean getColumnSelected(int column) {
		return columnSelected[column];
	}
	/**
	*Set the selected (i.e. highlighted) value of a specific row
	*@param selected True or false
	*@param row The row position that this applies to
	*/
	public void setRowSelected(int row, boolean selected) {
		rowSelected[row] = selected;
		reDraw();
	}
	/**
	*Get the last selected row (the currently selected row)
	*@return The last selected row
	*/
	public int getSelectedRow() {
		return currentSelectedRow;
	}
	/**
	*Get the selected (i.e. highlighted) value of a specific row
	*@param row The row position that this applies to
	*/
	public boolean getRowSelected(int row) {
		return rowSelected[row];
	}
	/**
	*Set the selected (i.e. highlighted) value of a specific cell
	*@param selected True or false
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*/
	public void setCellSelected(int column, int row, boolean selected) {
		cellSelected[column][row] = selected;
		reDraw();
	}
	/**
	*Get the selected (i.e. highlighted) value of a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*/
	public boolean getCellSelected(int column, int row) {
		return cellSelected[column][row];
	}
	/**
	*Set the 'changed' variable to true or false for a specific cell
	*@param changed True or false
	*@param column The column that this applies to
	*@param row The row that this applies to
	*/
	public void setCellChanged(int column, int row, boolean changed) {
		cellChanged[column][row] = changed;
	}
	/**
	*Return the 'changed' variable for a specific cell
	*@param column The column that this applies to
	*@param row The row that this applies to
	*/
	public boolean getCellChanged(int column, int row) {
		return cellChanged[column][row];
	}
	/**
	*Set the Font of an individual cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@param cellFont A Font object (available within the Java system)
	*/
	public void setCellFont(int column, int row, Font cellFont) {
		this.cellFont[column][row] = cellFont;
		reDraw();
	}
	/**
	*Get the Font of an individual cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*/
	public Font getCellFont(int column, int row) {
		return this.cellFont[column][row];
	}
	/**
	*Set the color of an individual cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@param cellColor A Color object (available within the Java system)
	*/
	public void setCellColor(int column, int row, Color cellColor) {
		this.cellColor[column][row] = cellColor;
		reDraw();
	}
	/**
	*Return the color of an individual cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*/
	public Color getCellColor(int column, int row) {
		return this.cellColor[column][row];
	}
	/**
	*Set the 'changed' variable of the cells for a specific row
	*@param changed True or false
	*@param row The row that this applies to
	*/
	public void setRowChanged(int row, boolean changed) {
		rowChanged[row] = changed;
	}
	/**
	*Return the 'changed' variable of the cells (contained within this row)
	*@param row The row that this applies to
	*@return changed True or false
	*/
	public boolean getRowChanged(int row) {
		return rowChanged[row];
	}
	/**
	*Set the column width of a specific column
	*@param colWidth The width in pixels
	*@param column The column position that this applies to
	*/
	public void setColumnWidth(int column, int colWidth) {
		columnWidth[column] = colWidth;
		reDraw();
	}
	/**
	*Return the column width of a specific column
	*@param column The column position that this applies to
	*@return colWidth The width (in pixels)
	*/
	public int getColumnWidth(int column) {
		return columnWidth[column];
	}
	/**
	*Set the height of a specific row
	*@param row The row that this applies to
	*@param rowHeight The height (in pixels)
	*/
	public void setRowHeight(int row, int rowHeight) {
		columnHeight[row] = rowHeight;
		reDraw();
	}
	/**
	*Return the row height of a specific row
	*@param row The row that this applies to
	*/
	public int getRowHeight(int row) {
		return columnHeight[row];
	}
	/**
	*Set the justify property of a specific column
	*@param column The column position that this applies to
	*@param justify True or false
	*/
	public void setRightJustify(int column, boolean justify) {
		rightJustify[column] = justify;
		reDraw();
	}
	/**
	*Return the justify property of a specific column
	*@param column The column position that this applies to
	*@return justify True or false
	*/
	public boolean getRightJustify(int column) {
		return rightJustify[column];
	}
	/**
	*Show the column headers at the top of each column
	*@param on True or false
	*/
	public void setColumnHeaderOn(boolean on) {
		columnHeaderOn = on;
		reDraw();
	}
	/**
	*Return the column header on property
	*@return On True or false
	*/
	public boolean getColumnHeaderOn() {
		return columnHeaderOn;
	}
	/**
	*Show the row labels at the left of each row
	*@param on True or false
	*/
	public void setRowHeaderOn(boolean on) {
		rowHeaderOn = on;
		reDraw();
	}
	/**
	*Return the row header on property
	*@return On True or false
	*/
	public boolean getRowHeaderOn() {
		return rowHeaderOn;
	}
	/**
	*Set the header value for a specific column
	*@param column The column position that this applies to
	*@param colHeader The header of a specific column
	*/
	public void setColumnHeader(int column, String colHeader) {
		columnHeader[column] = colHeader;
		reDraw();
	}
	/**
	*Return the header value of a specific column
	*@param column The column position that this applies to
	*@return colHeader The header of a specific column
	*/
	public String getColumnHeader(int column) {
		return columnHeader[column];
	}
	/**
	*Set the row label for a specific row
	*@param row The row position that this applies to
	*@param rowHeader The row label of a specific row
	*/
	public void setRowHeader(int row, String rowHeader) {
		this.rowHeader[row] = rowHeader;
		reDraw();
	}
	/**
	*Return the row header of a specific row
	*@param row The row position that this applies to
	*@return rowHeader The label of a specific row
	*/
	public String getRowHeader(int row) {
		return rowHeader[row];
	}
	/**
	*Set the Columnheader Style of a specific column (java.awt.Font.BOLD or java.awt.Font.PLAIN)
	*@param style java.awt.Font.BOLD or java.awt.Font.PLAIN
	*@param column The column position that this applies to
	*/
	public void setColumnHeaderStyle(int column, int style) {
		this.columnHeaderStyle[column] = style;
		reDraw();
	}
	/**
	*Get the Columnheader Style of a specific column
	*@param column The column position that this applies to
	*@return The style of this column header
	*/
	public int getColumnHeaderStyle(int column) {
		return columnHeaderStyle[column];
	}
	/**
	*Set the Column Font Style of a specific column (java.awt.Font.BOLD or java.awt.Font.PLAIN)
	*@param style java.awt.Font.BOLD or java.awt.Font.PLAIN
	*@param column The column position that this applies to
	*/
	public void setColumnStyle(int column, int style) {
		this.columnStyle[column] = style;
		reDraw();
	}
	/**
	*Get the Column Font Style of a specific column
	*@param column The column position that this applies to
	*@return The Font Style of this column
	*/
	public int getColumnStyle(int column) {
		return columnStyle[column];
	}
	/**
	*Set the column header color
	*@param column The column position that this applies to
	*@param headerColor A java.awt.Color object
	*/
	public void setColumnHeaderColor(int column, Color headerColor) {
		columnHeaderColor[column] = headerColor;
		reDraw();
	}
	/**
	*Get the column header color
	*@param column The column position that this applies to
	*@return A java.awt.Color object
	*/
	public Color getColumnHeaderColor(int column) {
		return columnHeaderColor[column];
	}
	/**
	*Set the text color of a specific column
	*@param column The column position that this applies to
	*@param colColor A java.awt.Color object
	*/
	public void setColumnColor(int column, Color colColor) {
		columnColor[column] = colColor;
		reDraw();
	}
	/**
	*Get the text color of a specific column
	*@param column The column position that this applies to
	*@return A java.awt.Color object
	*/
	public Color getColumnColor(int column) {
		return columnColor[column];
	}
	/**
	*Set the background color of a specific column
	*@param column The column position that this applies to
	*@param colBGColor A java.awt.Color object
	*/
	public void setColumnBGColor(int column, Color colBGColor) {
		columnBGColor[column] = colBGColor;
		reDraw();
	}
	/**
	*Get the background color of a specific column
	*@param column The column position that this applies to
	*@return A java.awt.Color object
	*/
	public Color getColumnBGColor(int column) {
		return columnBGColor[column];
	}
	/**
	*Set the protected property of a specific column
	*@param column The column position that this applies to
	*@param prot True or false
	*/
	public void setColumnProtected(int column, boolean prot) {
		columnProtected[column] = prot;
		reDraw();
	}
	/**
	*Get the protected property of a specific column
	*@param column The column position that this applies to
	*@return True or false
	*/
	public boolean getColumnProtected(int column) {
		return columnProtected[column];
	}
	/**
	*Set the protected property of a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@param prot True or false
	*/
	public void setCellProtected(int column, int row, boolean prot) {
		fieldProtected[column][row] = prot;
		reDraw();
	}
	/**
	*Get the protected property of a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@return True or false
	*/
	public boolean getCellProtected(int column, int row) {
		return fieldProtected[column][row];
	}
	/**
	*Enable a column for editing
	*@param column The column position that this applies to
	*@param enabled True or false
	*/
	public void setColumnEnabled(int column, boolean enabled) {
		columnDisabled[column] = !enabled;
		reDraw();
	}
	/**
	*Get the enabled status of a specific column
	*@param column The column position that this applies to
	*@return False if the column is disabled
	*/
	public boolean getColumnEnabled(int column) {
		if(columnDisabled[column]) {
			return false;
		}
		return true;  // Return the enabled value
	}
	/**
	*Enable a cell for editing
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@param enabled True or false
	*/
	public void setCellEnabled(int column, int row, boolean enabled) {
		fieldDisabled[column][row] = !enabled;
		reDraw();
	}
	/**
	*Get the enabled status of a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@return False if the cell is disabled
	*/
	public boolean getCellEnabled(int column, int row) {
		if(fieldDisabled[column][row]) {
			return false;
		}
		return true;  // Return the enabled value
	}
	/**
	*Set the number of columns that are locked and cannot be moved
	*@param lockedColumns The number of locked columns
	*/
	public void setLockedColumns(int lockedColumns) {
		this.lockedColumns = lockedColumns;
	}
	/**
	*Get the number of columns that are locked and cannot be moved
	*@return The number of locked columns
	*/
	public int getLockedColumns() {
		return lockedColumns;
	}

	public void setScrollEastDisabled(boolean scrollEastDisabled) {
		this.scrollEastDisabled = scrollEastDisabled;
		reDraw();
	}

 	public boolean getScrollEastDisabled() {
		return scrollEastDisabled;
	}

 	public void setScrollSouthDisabled(boolean scrollSouthDisabled) {
		this.scrollSouthDisabled = scrollSouthDisabled;
		reDraw();
	}

 	public boolean getScrollSouthDisabled() {
		return scrollSouthDisabled;
	}

	public void setPullDown(int column, int row, boolean pullDown) {
		isPullDown[column][row] = pullDown;
		reDraw();
	}

 	public boolean getPullDown(int column, int row) {
		return isPullDown[column][row];
	}

	public void setPullDownType(int column, int row, int type) {
		// Setting a type also turns the pull-down on for that cell.
		isPullDown[column][row] = true;
		pullDownType[column][row] = type;
		reDraw();
	}

	public void setPullDownCol(int column, boolean pullDown) {
		isPullDownCol[column] = pullDown;
		reDraw();
	}
	public boolean getPullDownCol(int column) {
		return isPullDownCol[column];
	}

	public void setPullDownColType(int column, int type) {
		isPullDownCol[column] = true;
		// Stored at row 0 because getPulldownRow maps every row of a column-wide pull-down to row
		// 0, and that is where the type is read.
		pullDownType[column][0] = type;
		reDraw();
	}

	/**
	 * For a column-wide pull-down the list must be stored at row 0; the other rows of that column
	 * are never read.
	 */
	public void setPullDownList(int column, int row, List pullDownList) {
		this.pullDownList[column][row] = pullDownList;
		reDraw();
	}

 	public List getPullDownList(int column, int row) {
		return pullDownList[column][row];
	}
	public void setPullDownValue(int column, int row, Vector pullDownValue) {
		this.pullDownValue[column][row] = pullDownValue;
	}

	public Vector getPullDownValue(int column, int row) {
		return pullDownValue[column][row];
	}

	public void setColumnHeaderHeight(int headerHeight) {
		this.columnHeaderHeight = headerHeight;
		reDraw();
	}

 	public int getColumnHeaderHeight() {
		return columnHeaderHeight;
	}

 	public void setRowHeaderWidth(int headerWidth) {
		this.rowHeaderWidth = headerWidth;
		reDraw();
	}

 	public int getRowHeaderWidth() {
		return this.rowHeaderWidth;
	}
	/**
	*Set the Grid color left and right of a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@param color The java.awt.Color object should be used (null = default)
	*/
	public void setColumnGridColor(int column, int row, Color color) {
		columnGridColor[column][row] = color;
		reDraw();
	}
	/**
	*Return the Grid color left and right of a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@return color The Color that should be used (null = default)
	*/
	public Color getColumnGridColor(int column, int row) {
		return columnGridColor[column][row];
	}
	/**
	*Set the Grid color above and below a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@param color The java.awt.Color object should be used (null = default)
	*/
	public void setRowGridColor(int column, int row, Color color) {
		rowGridColor[column][row] = color;
		reDraw();
	}
	/**
	*Return the Grid color above and below a specific cell
	*@param column The column position that this applies to
	*@param row The row position that this applies to
	*@return color The java.awt.Color object should be used (null = default)
	*/
	public Color getRowGridColor(int column, int row) {
		return rowGridColor[column][row];
	}
	/**
	*Return the order of the columns
	*/
	public int getColumnOrder(int index) {
 		return columnOrder[index];
	}
	/**
	*Set the default Color of the Grid (the default color is java.awt.Color.lightGray)
	*@param color Must be a java.awt.Color object
	*/
	public void setGridColor(Color color) {
		gridColor = color;
		reDraw();
	}
	/**
	*Return the default Color of the Grid
	*@return java.awt.Color object
	*/
	public Color getGridColor() {
		return gridColor;
	}
	/**
	*Set cursor in a specific cell position and select that cell
	*@param currentcolumn The current column
	*@param currentRow The current row
	*/
	public void setCursorInThisCell(int currentcolumn, int currentRow) {
		// Only one cell holds the cursor. The cell is also marked selected with its whole text
		// selected, so its text must not be null.
		cursorInThisField = new boolean[totalColumns][totalRows];  // Clear cusor array
		cursorInThisField[currentcolumn][currentRow] = true;
		this.currentColumn = currentcolumn;
		this.currentRow = currentRow;
		setCellSelected(currentcolumn, currentRow, true);  // Highlight the cell of the current selection
		selectedFrom = 0;
		selectedTo = currentText[currentcolumn][currentRow].length();
		reDraw();
	}
	/**
	*Returns true if the cursor is in this cell
	*@param currentcolumn The current column
	*@param currentRow The current row
	*@return The cursor is in this cursor position (true/false)
	*/
	public boolean getCursorInThisCell(int currentcolumn, int currentRow) {
 		return cursorInThisField[currentcolumn][currentRow];
	}
}
