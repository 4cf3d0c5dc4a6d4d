/*
 * Builds a sales report screen: a where-clause search bar sits above a text grid, and an action
 * event from the search bar reloads the grid. InitClass lays out the panels and calls Report1Main,
 * which configures the grid's columns and creates Report1SP1 before that bar is added to Panel1.
 * Report1LoadGridMain queries sales joined to stores and writes a title, headers and one grid row
 * per record into the grid's [column][row] text and font arrays. While filling, it blanks repeated
 * store names and order numbers, inserts a subtotal row for Quantity whenever the order number
 * changes, and appends a final subtotal and a grand total.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;


public class SalesSummaryReport extends JDPClassLayout{

    JDPUser    user;
    JDPJagg    jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPChiselFramePanel ChiselPanel1;
    Panel Report1;
    Panel Panel1;
    /**
     * Search bar built in Report1WhereClauseMain; its action event is the only trigger for
     * reloading the grid in this class.
     */
    JDPWhereClause Report1SP1;
    /**
     * Both of the grid's arrays currentText and cellFont are indexed [column][row]; the loader
     * replaces them on every search.
     */
    JDPTextGrid Report1GL1;
    
    public void InitClass(JDPUser u, Panel p, String ModuleParameter)
    {     
        user = u;
        moduleParameter = ModuleParameter;
 
        jaggSQL = new JDPJagg(user.jaggPath);
        setLayout(new BorderLayout( 0, 0));
        // popup panel
        popuppanel = new JDPPopupMessage(user,this);
        this.add(popuppanel);
        JDPMaskEditMain = new JDPMaskEdit();
        Main = new Panel();
        ChiselPanel1 = new JDPChiselFramePanel(user, "Sales Summary Report");
        Report1 = new Panel();
        Panel1 = new Panel();
        Report1GL1 = new JDPTextGrid(user);
        
        
        Main.setLayout(new BorderLayout( 0, 0));            
        
        this.add("Center", Main);   
        Main.add("Center", ChiselPanel1);
        
        ChiselPanel1.add("Center", Report1);
        Report1.setLayout(new BorderLayout( 0, 0));
        Report1Main();
        Report1.add("Center", Panel1);
        Panel1.setLayout(new BorderLayout( 0, 0));
        Panel1.add("North",Report1SP1);
        Panel1.add("Center",Report1GL1);
        
        Report1SP1.setHorizontalLayout(true);
        InitComponents();
        // Registers this panel in the user's shared gParm vector once construction is complete.
        user.gParm.addElement(this);    
    }

    public boolean handleEvent(Event ev)
    {
        switch (ev.id) 
        {

            case Event.MOUSE_MOVE:
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:
            {
                // Mouse motion is forwarded to the popup panel and false is returned, so the event
                // is not consumed here.
                popuppanel.postEvent(ev);
                return false;
            }
            case Event.ACTION_EVENT:
            {
                if (ev.target.equals(Report1SP1)) 
                {
                    // The search bar hands back a full FROM/WHERE string, which is turned into
                    // extra AND conditions for the report query.
                    Report1LoadGridFromWhereClause(Report1SP1.getFromWhereClause());
                    return true;
                }
                return false;
            }
            default:
            {
                return false;
            }
        }
    }

    public void InitComponents()
    {    
        // Applied after construction, so later queries through jaggSQL run with
        // keep-connection-open switched off.
        jaggSQL.setKeepConnectionOpen(false);        
    }

      
  
   
    /**
     * Grid settings come first so Report1GL1 is ready; the where-clause step then creates
     * Report1SP1, which InitClass adds right after this call returns.
     */
    public void Report1Main()
    {
        Report1SetGridSettings();
        Report1WhereClauseMain();
        Report1SearchResultsMain();
    }

    
    public void Report1LoadGridFromWhereClause(String fromWhereClause)
    {
        // Called upon ACTION_EVENT of SP1
        String s;
        int pos;
        // Keeps only the text after "WHERE". For example, "FROM ... WHERE (1=1) AND b.stor_id =
        // 'x'" becomes " AND (1=1) AND b.stor_id = 'x'", which is appended after the loader's own
        // WHERE (1=1).
        pos = fromWhereClause.indexOf("WHERE ");
        s = new StringBuffer(" AND").append(fromWhereClause.substring(pos + 5)).toString();
        Report1LoadGridMain(new String[]{ }, s);
    }
    
    /**
     * Up to three filter values are read by position: stor_id, ord_num and title_id. Null entries
     * are skipped, and any later entries are ignored.
     */
    public void    Report1LoadGrid(String[] ListParameters)
    {
        Report1LoadGridMain(ListParameters, null );
    }

    void Report1LoadGridMain(String[] ListParameters, String FromWhereClause)
    {
        JDPTextGrid GL;        
        GL=Report1GL1;
        String Record="";
        Vector jagg_out=new Vector();
                
        String SEP = jaggSQL.getSEP();
        int  column, j;
        int  sumlevels = 5;
        // Connection settings are set again on every load because Report1WhereClauseMain also
        // configures the same jaggSQL object.
        jaggSQL.setDSN("JDP Tutorial");
        jaggSQL.setUID("");
        jaggSQL.setPWD("");
        jaggSQL.setMRW("1000");
        jaggSQL.setTOUT("60");
        Vector tabledesc=new Vector();
        Vector fielddesc=new Vector();  
        String jagg_query = 
        "SELECT b.stor_name, a.ord_num, a.ord_date, a.title_id, a.qty FROM {oj dbo_sales a LEFT OUTER JOIN dbo_stores b ON a.stor_id = b.stor_id} WHERE (1=1)  ";

        // Each supplied parameter is placed inside single quotes as a literal and added to the
        // query as an AND condition.
        if (ListParameters.length > 0  && ListParameters[0] != null) jagg_query = new StringBuffer(String.valueOf(jagg_query)).append(" AND a.stor_id='").append(ListParameters[0]).append("'").toString();
        if (ListParameters.length > 1 && ListParameters[1] != null ) jagg_query = new StringBuffer(String.valueOf(jagg_query)).append(" AND a.ord_num='").append(ListParameters[1]).append("'").toString();
        if (ListParameters.length > 2 && ListParameters[2] != null) jagg_query = new StringBuffer(String.valueOf(jagg_query)).append(" AND a.title_id='").append(ListParameters[2]).append("'").toString();
        if (FromWhereClause != null) jagg_query = new StringBuffer(String.valueOf(jagg_query)).append(FromWhereClause).toString();
        // The sort by store and then by order number keeps equal values next to each other. The
        // blanking and subtotal logic below only compares each row with the one before it, so it
        // depends on this order.
        jagg_query = new StringBuffer(String.valueOf(jagg_query)).append(" ORDER BY b.stor_name,a.ord_num").toString();

         user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);
        // Execute query.
        if( jaggSQL.execSQL(jagg_query,jagg_out) == -1 )
        {
            // When execSQL returns -1, the error is reported and the method returns early, so the
            // grid keeps its previous contents.
            user.u.setSqlMessage(jaggSQL, jagg_query);
            return;
        }
        else
        {
            int RowsReturned = jaggSQL.getRowCount();
            int Y = 0;
            // Row layout: the title goes in row 1, headers in row 3, and data starts at row 4.
            // Data row r lands at r + RowOffset, and RowOffset grows by one for each inserted
            // subtotal row.
            int RowOffset = 4;
            int initial_rows = 0;
        
            double[][] sum = new double[sumlevels][5];
            String[] prevrow = new String[5];
            boolean[] sumcolumn = new boolean[5];
            boolean[] grouplevel = new boolean[5];
            boolean[] grandlevel = new boolean[5];
            // Only columns below levels (store name and order number) are compared with the
            // previous row. sumcolumn marks Quantity as the only column that is totalled.
            // grouplevel makes order-number changes produce subtotals. grandlevel puts the
            // grand-total label in column 0.
            int levels = 2;
        
            sumcolumn[4] = true;
            grouplevel[1] = true;
            grandlevel[0] = true;
        
            // Leaves room for every data row plus one subtotal per row, the header rows and the
            // footer rows. Both arrays are replaced, so cell fonts from earlier loads do not carry
            // over.
            GL.currentText = new String[5][RowsReturned * 3 + 20 + initial_rows];
            GL.cellFont = new Font[5][RowsReturned * 3 + 20 + initial_rows];;            
            GL.gridColor  = Color.white;
        
            int r;
            int blanks = 0;
            // Evaluates to 1, so the title sits in the second column.
            j = 5 / 2 - 1;
            if(j < 0)
                j = 0;
            GL.currentText[j][1] = "Sales Summary Report"; 
            GL.cellFont[j][1] = new Font(user.plainFont.getName(), Font.BOLD, user.plainFont.getSize()+4);
            for(j = 0; j < 5; j++)
                GL.cellFont[j][3] = user.boldFont;
        
            GL.currentText[0][3] = "Store name";
            GL.currentText[1][3] = "Order Number";
            GL.currentText[2][3] = "Order Date";
            GL.currentText[3][3] = "Title Id";
            GL.currentText[4][3] = "Quantity";
        
            double[][] subsum = new double[levels][5];
            for(r = 0; r < RowsReturned; r++)
            {
                // get next rec    
                Record= (String)jagg_out.elementAt(r);
                // A skipped record still uses up its index r, so its grid row stays empty, and
                // prevrow keeps the last non-empty record.
                if(Record==null||Record.trim().compareTo("")==0)
                {
                    // skip empty record
                    continue;
                }
                StringTokenizer st = new StringTokenizer(Record, SEP);

                for(j = 0; j < 5; j++)
                {
                    // Exactly five tokens are read. StringTokenizer drops empty fields, so a
                    // record with an empty value shifts the later columns or throws
                    // NoSuchElementException.
                    String s2 = st.nextToken().trim();
                    GL.currentText[j][r + RowOffset] = s2;
                
                  
                    if(j==2 && s2.length() > 0)
                    {
                        // A non-empty order date is parsed as a long and replaced with JDPDate's
                        // formatted text.
                        GL.currentText[j][r + RowOffset] = JDPDate.format(Long.valueOf(s2).longValue());
                        
                    }
                
                    // Report1SetGridSettings sets a mask only for column 4, so only Quantity is
                    // reformatted here, using formatFloat.
                    if(GL.maskEdit[j] != null)
                    {
                        if(GL.maskType[j] == "Float")

                            GL.currentText[j][r + RowOffset] = JDPMaskEditMain.formatFloat(GL.currentText[j][r + RowOffset] , GL.maskEdit[j]);
                        else
                            GL.currentText[j][r + RowOffset] = JDPMaskEditMain.formatString(GL.currentText[j][r + RowOffset] , GL.maskEdit[j]);
                    }

                }

                // The columns are walked from right to left. Quantity is reached first, so the
                // previous row's amount is added to subsum before column 1 can trigger a subtotal,
                // and that subtotal includes the last row of the finished order.
                for(column = 4; column >= 0; column--)
                {
                    String s2 = GL.currentText[column][r + RowOffset] ;
                    if(levels > column && r > 0)
                    {
                        // The value kept in prevrow is compared before any blanking, so a repeated
                        // value is blanked even if the cell above it was blanked too.
                        if(s2.equals(prevrow[column]))
                            GL.currentText[column][r + RowOffset] = "";
                        else
                        {
                            if(grouplevel[column])
                            {
                                // The current row's cells and fonts move down one row. This frees
                                // the current row for the subtotal line, which therefore appears
                                // before the first row of the new order.
                                for(int k = 0; k < 5; k++)
                                {
                                    GL.currentText[k][r + RowOffset + 1] = GL.currentText[k][r + RowOffset] ;
                                    GL.currentText[k][r + RowOffset] = "";
                                    GL.cellFont[k][r + RowOffset + 1] = GL.cellFont[k][r + RowOffset] ;
                                    GL.cellFont[k][r + RowOffset] = null;
                                }                                                  
                                    
                                GL.currentText[column][r + RowOffset] = JDPLang.get("Report0");
                                GL.cellFont[column][r + RowOffset] = user.boldFont;

                                // Writes each total of the finished group, then zeroes the group's
                                // counters so the new order starts from zero.
                                for(j = column + 1; j < 5; j++)
                                {
                                    if(sumcolumn[j])
                                    {
                                        String s4 = JDPMaskEditMain.formatFloat(subsum[column][j], GL.maskEdit[j]);
                                        GL.currentText[j][r + RowOffset] = s4;
                                        GL.cellFont[j][r + RowOffset] = user.boldFont;
                                    }
                                    subsum[column][j] = 0.0D;
                                }

                                // Later column writes and later records now target the shifted
                                // row.
                                RowOffset++;
                            }
                            GL.currentText[column][r + RowOffset] = s2;
                        }
                    }
                    // Totals lag by one record: each pass adds the previous record's values.
                    // Non-numeric text such as store names makes Double.valueOf throw, and the
                    // empty catch skips that column.
                    if(levels > 0 && r > 0)
                        try
                        {
                            double d = Double.valueOf(JDPMaskEditMain.stripFloat(prevrow[column])).doubleValue();
                            for(int k = 0; k < levels; k++)
                            {
                                subsum[k][column] += d;
                                sum[k][column] += d;
                            }

                        }
                        catch(Exception e2)
                        {
                        }
                    prevrow[column] = s2;
                }

            }
        
            // Add last row to totals
            
            for(j = 0; j < 5; j++)
                try
                {
                    // Adds the last record, which the one-record lag above never reached. Example:
                    // orders A=5, A=3, B=2 give subtotal 8 before B. Here the 2 is added, so the
                    // footer shows subtotal 2 and grand total 10.
                    double d = Double.valueOf(JDPMaskEditMain.stripFloat(prevrow[j])).doubleValue();
                    for(column = 0; column < levels; column++)
                    {
                        subsum[column][j] += d;
                        sum[column][j] += d;
                    }

                }
                catch(Exception e) { }
        
                
            // After the loop r equals RowsReturned, so the footer rows start just below the last
            // data row and close the final order's subtotal.
            for(column = 4; column >= 0; column--)
            {
                if(levels > column && grouplevel[column])
                {
                    GL.currentText[column][r + RowOffset] = JDPLang.get("Report0");
                    GL.cellFont[column][r + RowOffset] = user.boldFont;

                    for(j = column + 1; j < 5; j++)
                        if(sumcolumn[j])
                        {
                            GL.currentText[j][r + RowOffset] = JDPMaskEditMain.formatFloat(subsum[column][j], GL.maskEdit[j]);
                            GL.cellFont[j][r + RowOffset] = user.boldFont;
                        }

                    RowOffset++;
                }
            }
        
            for(column = 4; column >= 0; column--)
            {
                if(levels > column && grandlevel[column])
                {
                    // The grand total uses sum, which is never reset, and label Report1 in column
                    // 0.
                    GL.currentText[column][r + RowOffset] = JDPLang.get("Report1");
                    GL.cellFont[column][r + RowOffset] = user.boldFont;

                    for(j = column + 1; j < 5; j++)
                        if(sumcolumn[j])
                        {
                            GL.currentText[j][r + RowOffset] = JDPMaskEditMain.formatFloat(sum[column][j], GL.maskEdit[j]);
                            GL.cellFont[j][r + RowOffset] = user.boldFont;
                        }

                    RowOffset++;
                }
            }
         GL.newTable();

        }
        user.mainmsg.clearStatusMsg();
    }
     
    public void Report1LoadEmptyGrid()
    {        
        // Clear Grid.            
        JDPTextGrid GL;
        
        GL=Report1GL1;
        // Resets the grid to 50 blank rows with no change or selection state and zero data rows.
        GL.currentText = new String[5][50];
        GL.cellChanged=null;
        GL.rowChanged=null;
        GL.columnSelected=null;
        GL.rowKey=new String[50][1];
        GL.newTable();
        GL.totalDataRows=0;
    }
    void Report1SetGridSettings()
    {
        if (Report1 == null)             
            Report1=new JDPTextGrid(user);
        JDPTextGrid GL;
        
        GL=Report1GL1;
        // Five read-only columns: store, order number, order date, title and quantity, all with
        // black text on white.
        GL.columnHeader=null;
        int num_columns = 5;

        GL.columnHeaderStyle= new int[num_columns];

        GL.columnStyle = new int[num_columns];
        GL.columnHeaderColor = new Color[num_columns];
        GL.columnColor = new Color[num_columns];
        GL.columnBGColor = new Color[num_columns];
        GL.gridColor=Color.white;
        GL.columnProtected = new boolean[num_columns];
        GL.columnWidth = new int[num_columns];
        GL.rightJustify = new boolean[num_columns];
        GL.rowHeader = null;
        GL.columnHeight=null;
        
        GL.maskEdit = new String[num_columns];
        GL.maskType = new String[num_columns];

        for(int i = 0; i < num_columns; i++)
        {            
            GL.columnHeaderStyle[i] = Font.BOLD;
            GL.columnStyle[i] = Font.PLAIN;
            GL.columnHeaderColor[i] = Color.black;
            GL.columnColor[i] = Color.black;
            GL.columnBGColor[i] = Color.white;
            GL.columnStyle[i] = Font.PLAIN;
        }

        GL.columnProtected[0] = true;
        GL.columnProtected[1] = true;
        GL.columnProtected[2] = true;
        GL.columnProtected[3] = true;
        GL.columnProtected[4] = true;
        GL.columnWidth[0] = 205;
        GL.columnWidth[1] = 88;
        GL.columnWidth[2] = 133;
        GL.columnWidth[3] = 56;
        GL.columnWidth[4] = 72;
        GL.rightJustify[4] = true;
        // This mask formats both the Quantity cells and every subtotal and grand-total value the
        // loader writes.
        GL.maskEdit[4] = "999,999,999,999";
        GL.maskType[4] = "Float";
        
        // Loads an empty grid so it is valid before the first search.
        Report1LoadEmptyGrid();
    }
    
   

    public void Report1WhereClauseMain()
    {
        String[] labels = new String[2];
        String[] columns = new String[2];
        Vector tmplabels=new Vector();
        Vector tmpcolumns=new Vector();
        labels[0] = "Order Date";
        // The date criterion compares a formatted date expression, while the store criterion
        // compares the store id.
        columns[0] = "format(a.ord_date, 'yyyy/mm/dd')";        
        labels[1] = "Store Name";
        columns[1] = "b.stor_id";
        
        tmplabels.addElement(new Vector());
        tmpcolumns.addElement(new Vector());
        tmplabels.addElement(new Vector());
        tmpcolumns.addElement(new Vector());
        ((Vector)tmplabels.elementAt(0)).addElement("Equal to");
        ((Vector)tmpcolumns.elementAt(0)).addElement("=");
        ((Vector)tmplabels.elementAt(0)).addElement("Greater than");
        ((Vector)tmpcolumns.elementAt(0)).addElement(">");
        ((Vector)tmplabels.elementAt(0)).addElement("Less than");
        ((Vector)tmpcolumns.elementAt(0)).addElement("<");
        
        jaggSQL.setDSN("JDP Tutorial");
        jaggSQL.setUID("");
        jaggSQL.setPWD("");
        jaggSQL.setMRW("1000");
        jaggSQL.setTOUT("60");
        // Fills the second criterion's choice list from dbo_stores, using stor_name as the shown
        // label and stor_id as the value.
        new JDPLoadChoice(user, jaggSQL, null, "", "", "", "", -1).loadChoice((Vector)tmplabels.elementAt(1), "stor_name", "stor_id", "dbo_stores", "(1=1)", (Vector)tmpcolumns.elementAt(1), 12);

        int[] Options = new int[2];
        boolean[] sensitive=new boolean[2];    // case sensitive?
        Options[0]=21;
        sensitive[0]=true;
        Options[1]=0;
        sensitive[1]=true;
        // The base FROM clause repeats the loader's join, so the text after WHERE refers to the
        // same aliases a and b used in the report query.
        Report1SP1 = new JDPWhereClause(user,targetPanel, "", true, "Store Name", labels, columns, tmplabels, tmpcolumns, null,null, Options,sensitive,"FROM {oj dbo_sales a LEFT OUTER JOIN dbo_stores b ON a.stor_id = b.stor_id} WHERE (1=1)");
        Report1SP1.setDSNType("ACCESS");        
        Report1SP1.setDataType(0,11);
        Report1SP1.setDataType(1,12);
    }
    
    public void Report1SearchResultsMain()
    {
        
    }
   
}
