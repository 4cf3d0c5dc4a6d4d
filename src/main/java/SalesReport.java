/*
 * Shows a two-pane sales report: a list of stores on the left and a read-only six-column text grid
 * on the right. InitClass builds both panes. Choosing a store raises an action event, which
 * handleEvent passes to ReportLayout1LoadGrid with the store's key. That method reads the store's
 * sales rows through the shared JDPJagg connection and writes them into the grid under a title and
 * a header row. It adds a quantity subtotal at each change of order number, then a closing
 * subtotal and a grand total.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

public class SalesReport extends JDPClassLayout{
JDPUser user;
/**
 * One connection object for both panes; each pane sets its own data source settings on it before
 * querying.
 */
JDPJagg jaggSQL;
JDPPopupMessage popuppanel;
JDPMaskEdit JDPMaskEditMain;
String moduleParameter;
Panel Main;
/**
 * Store list whose action event triggers a grid reload for the selected key.
 */
JDPSearchResults ResultList1;
/**
 * Report grid; its column arrays are sized for six columns by ReportLayout1SetGridSettings and
 * refilled on each load.
 */
JDPTextGrid ReportLayout1;

  public SalesReport() {

}

  /**
   * jaggSQL must exist before ResultList1Main configures it, and both pane builders must run
   * before their components are added to Main, since they create them.
   */
  public void InitClass(JDPUser user,Panel targetPanel, String moduleParameter){

    this.user = user;
    this.moduleParameter=moduleParameter;
    jaggSQL = new JDPJagg(user.jaggPath);
    this.setLayout(new BorderLayout());
    this.popuppanel = new JDPPopupMessage(user,this);
    this.add(popuppanel);
    JDPMaskEditMain = new JDPMaskEdit();
    CheckboxGroup SubSelection = new CheckboxGroup();
    Main = new Panel();
    ResultList1Main();
    ReportLayout1Main();
    Main.setLayout(new BorderLayout());
    this.add("Center",Main);
    Main.add("West",ResultList1);
    Main.add("Center",ReportLayout1);

    InitComponents();
    user.gParm.addElement(this);
  }

  /**
   * Mouse movement is forwarded to the popup panel; an action from the store list reloads the grid
   * and is reported as handled, while all other events return false.
   */
  public boolean handleEvent(Event e){
     Object t;
    switch(e.id) {
      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
        popuppanel.postEvent(e);
        break;

      case Event.ACTION_EVENT:
         t=e.target;
        if(t.equals(ResultList1)){
          ReportLayout1LoadGrid(ResultList1.getSelectedKey());
          return true;
        }
        break;
    }
    return false;
  }

  public void InitComponents(){
  }

  public void ResultList1Main() {
    boolean LoadAll=true;
    int[]icon= new int[8];
    icon[0]=3;
    icon[1]=5;
    String ResultListTable = "dbo_stores";
    String KeyFieldName="stor_id";
    String[]KeyTable=new String[0];
    // A condition that always holds, so the list loads every row of the stores table.
    String LineRelation="(1=1)";
    String[]RowTitle={"Stor name"};
    String[]GridColumns={"stor_name"};
    String[]SortByFields=GridColumns;
    String SortDefault = "";
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
    jaggSQL.setJdbcPrefix("jdbc:odbc:");
    jaggSQL.setJdbcSuffix("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setCSTR(" ");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    ResultList1 = new JDPSearchResults(user,targetPanel,LoadAll,jaggSQL,false,KeyFieldName,KeyTable,LineRelation,RowTitle,GridColumns,SortByFields,SortDefault,true ,"Total Entries:");
    ResultList1.setMinWidth(130);
    ResultList1.setIcons(icon);
    // The list's query text is built here from the table and condition, so changing either
    // variable changes what is listed.
    ResultList1.setFromWhereClause(" FROM " + ResultListTable + " WHERE " + LineRelation);
    ResultList1.clearList("");
    ResultList1.loadList();
  }

  public void ReportLayout1Main(){
    ReportLayout1SetGridSettings();
  }

  public void ReportLayout1LoadGrid(String selectedKey[]){
    JDPTextGrid grid = ReportLayout1;
    if(selectedKey==null || selectedKey.length<0){
      ReportLayout1LoadEmptyGrid();
    } else {
      // Rows 0 to 3 hold the title (row 1) and headers (row 3), so data starts at row 4, and
      // selectedRow grows by one for every inserted subtotal row.
      int count=0;
      Vector Results = new Vector();
      String SEP = jaggSQL.getSEP();
      String selectSQL="";
      int selectedRow=0;
      int columnCount=6;
      jaggSQL.setDSN("JDP Tutorial");
      jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
      jaggSQL.setJdbcPrefix("jdbc:odbc:");
      jaggSQL.setJdbcSuffix("JDP Tutorial");
      jaggSQL.setUID("");
      jaggSQL.setPWD("");
      jaggSQL.setCSTR("");
      jaggSQL.setMRW("1000");
      jaggSQL.setTOUT("60");
      Vector validatedSQLWords = new Vector();
      Vector parms = new Vector();
      selectSQL="SELECT stor_id, ord_num, format(ord_date, 'mm/dd/yy'), title_id, qty, payterms FROM dbo_sales WHERE (1=1)  ";
      // Only the first selected key filters the query, and the ORDER BY is added only with that
      // filter.
      if(selectedKey.length>0 && selectedKey[0]!=null){
        // quotes in the key are doubled so it stays a string literal
        selectSQL=selectSQL+" AND stor_id=\'"+selectedKey[0].replace("'", "''")+"\'"+" ORDER BY stor_id,ord_num";
      }
      user.mainmsg.setStatusMsg("Accessing database...", 0);
      // On failure the error is shown and the grid keeps its previous contents.
      if(jaggSQL.execSQL(selectSQL, Results)==-1){
        user.u.setSqlMessage(jaggSQL,selectSQL);
        return;
      }
      int rowCount= jaggSQL.getRowCount();
      // Every order break inserts a subtotal row, so up to one row per data row is added, besides
      // the title, the header rows and the closing subtotal and total.
      grid.currentText=new String[columnCount][rowCount*2+30];
      grid.cellFont=new Font[columnCount][rowCount*2+30];
      grid.gridColor=Color.white;
      boolean[]showTotal=new boolean[columnCount];
      String[]previousValue= new String[columnCount];
      // Column 1 (order number) is the only subtotal break, column 0 carries the grand total, and
      // column 4 (quantity) is the only summed column; TotalLevels 2 limits break checks and
      // totals to columns 0 and 1.
      boolean[]summaryLevel=new boolean[6];
      boolean[]showGrandTotal=new boolean[6];
      int TotalLevels=2;
      summaryLevel[1]=true;
      showGrandTotal[0]=true;
      showTotal[4]=true;
      float[][]subTotal=new float[1][1];
      float[][]grandTotal=new float[1][1];
      String currentValue="";
      int currentRow=0;
      // With six columns the title lands in column 2.
      int titleColumn=columnCount/2-1;
      if(titleColumn<0)
        titleColumn=0;
      grid.currentText[titleColumn][1]="Sales by Store";
      grid.cellFont[titleColumn][1]=new Font(user.plainFont.getName(), Font.BOLD, user.plainFont.getSize()+4);
      for(int c=0;c<columnCount;c++)
        grid.cellFont[c][3]=user.boldFont;
      grid.currentText[0][3]="Stor Id";
      grid.currentText[1][3]="Ord Num";
      grid.currentText[2][3]="Ord Date";
      grid.currentText[3][3]="Title Id";
      grid.currentText[4][3]="Qty";
      grid.currentText[5][3]="Payterms";
      selectedRow=4;
      subTotal=new float[TotalLevels][columnCount];
      grandTotal=new float[TotalLevels][columnCount];
      int r;
      for(r=0;r<rowCount;r++){
        String line=(String)Results.elementAt(r);
        // A null or blank result line leaves its grid row empty and does not change previousValue.
        if(line!=null && line.trim().compareTo("")!=0){
          StringTokenizer st= new StringTokenizer(line);
          for(int c=0;c<columnCount;c++){
            grid.currentText[c][r+selectedRow]=st.nextToken(SEP).trim();
            if(grid.maskEdit[c]!=null){
              if(grid.maskType[c]=="Float")
                grid.currentText[c][r+selectedRow]=JDPMaskEditMain.formatFloat(grid.currentText[c][r+selectedRow],grid.maskEdit[c]);
              else
                grid.currentText[c][r+selectedRow]=JDPMaskEditMain.formatString(grid.currentText[c][r+selectedRow],grid.maskEdit[c]);
            }
          }
          // Columns are walked right to left so the quantity in column 4 is added to the running
          // totals before column 1's break check on the same row can print and reset them.
          for(int c=columnCount-1;c>=0;c--){
            currentValue=grid.currentText[c][r+selectedRow];
            if(TotalLevels>c && r>0){
              // A value equal to the row above is blanked, so store and order number show once per
              // group; previousValue still keeps the real value.
              if(currentValue.equals(previousValue[c])){
                grid.currentText[c][r+selectedRow]="";
              } else {
                if(summaryLevel[c]){
                  // The current row is moved down one so the subtotal can take its place. Example:
                  // quantities 5, 3, 2 with orders A, A, B; at the third row the subtotal reads 8
                  // and the B row moves from grid row 6 to 7.
                  for(int cp=0;cp<columnCount;cp++){
                    grid.currentText[cp][r+selectedRow+1]=grid.currentText[cp][r+selectedRow];
                    grid.currentText[cp][r+selectedRow]="";
                    grid.cellFont[cp][r+selectedRow+1]=grid.cellFont[cp][r+selectedRow];
                    grid.cellFont[cp][r+selectedRow]=null;
                  }
                  grid.currentText[c][r+selectedRow]="Subtotal";
                  grid.cellFont[c][r+selectedRow]=user.boldFont;
                  for(int cp=c+1;cp<columnCount;cp++){
                    if(showTotal[cp]){
                      grid.currentText[cp][r+selectedRow]=JDPMaskEditMain.formatFloat(subTotal[c][cp],grid.maskEdit[cp]);
                      grid.cellFont[cp][r+selectedRow]=user.boldFont;
                    }
                    // Resetting here starts the new group's total, since the current row's value
                    // is only added when the next row is read.
                    subTotal[c][cp]=0;
                  }
                  selectedRow++;
                }
                grid.currentText[c][r+selectedRow]=currentValue;
              }
            }
            // Totals lag one row: each pass adds the previous row's value. Text that does not
            // parse as a float throws and is skipped, so only numeric columns accumulate.
            if(TotalLevels>0 && r>0){
              try{
                float f=(float)(Float.valueOf(JDPMaskEditMain.stripFloat(previousValue[c]))).floatValue();
                for(int cp=0;cp<TotalLevels;cp++){
                  subTotal[cp][c]+=f;
                  grandTotal[cp][c]+=f;
                }
              } catch(Exception e){
              }
            }
            previousValue[c]=currentValue;
          }
        }
      }
      // Adds the last data row, which the one-row lag left out.
      for(int c=0;c<columnCount;c++){
        try{
          float f=(float)(Float.valueOf(JDPMaskEditMain.stripFloat(previousValue[c]))).floatValue();
          for(int cp=0;cp<TotalLevels;cp++){
            subTotal[cp][c]+=f;
            grandTotal[cp][c]+=f;
          }
        } catch(Exception e){
        }
      }
      // r equals rowCount here, so the closing rows follow the last data row; in the 5, 3, 2
      // example the subtotal 2 goes at row 8 and the total 10 at row 9.
      for(int c=columnCount-1;c>=0;c--){
        if(TotalLevels>c && summaryLevel[c]){
          grid.currentText[c][r+selectedRow]="Subtotal";
          grid.cellFont[c][r+selectedRow]=user.boldFont;
          for(int cp=c+1;cp<columnCount;cp++){
            if(showTotal[cp]){
              grid.currentText[cp][r+selectedRow]=JDPMaskEditMain.formatFloat(subTotal[c][cp],grid.maskEdit[cp]);
              grid.cellFont[cp][r+selectedRow]=user.boldFont;
            }
          }
          selectedRow++;
        }
      }
      for(int c=columnCount-1;c>=0;c--){
        if(TotalLevels>c && showGrandTotal[c]){
          grid.currentText[c][r+selectedRow]="Total";
          grid.cellFont[c][r+selectedRow]=user.boldFont;
          for(int cp=c+1;cp<columnCount;cp++){
            if(showTotal[cp]){
              grid.currentText[cp][r+selectedRow]=JDPMaskEditMain.formatFloat(grandTotal[c][cp],grid.maskEdit[cp]);
              grid.cellFont[cp][r+selectedRow]=user.boldFont;
            }
          }
          selectedRow++;
        }
      }
      grid.newTable();
      user.mainmsg.clearStatusMsg();
    }
  }

  /**
   * Resets the grid to 50 blank rows of six columns with no change tracking; totalDataRows is set
   * to 0 only after newTable.
   */
  public void ReportLayout1LoadEmptyGrid() {
    JDPTextGrid grid = ReportLayout1;
    grid.currentText= new String[6][50];
    grid.cellChanged=null;
    grid.rowChanged=null;
    grid.columnSelected=null;
    grid.rowKey=new String[50][1];
    grid.newTable();
    grid.totalDataRows=0;
  }

  /**
   * Creates the grid on first use, then sets every per-column array for six columns. All columns
   * are protected, and only the quantity column is right-justified and has a float mask, which the
   * load uses when formatting and totalling.
   */
  void ReportLayout1SetGridSettings() {
    if(ReportLayout1==null)
      ReportLayout1 = new JDPTextGrid(user);
    JDPTextGrid grid = ReportLayout1;
    int columnCount=6;
    /*Layout Grid Settings*/
    grid.columnHeader=null;
    grid.columnHeaderStyle=new int[columnCount];
    grid.columnStyle=new int[columnCount];
    grid.columnHeaderColor=new Color[columnCount];
    grid.columnColor=new Color[columnCount];
    grid.columnBGColor=new Color[columnCount];
    grid.columnProtected=new boolean[columnCount];
    grid.columnWidth=new int[columnCount];
    grid.rightJustify=new boolean[columnCount];
    grid.rowHeader=null;
    grid.columnHeight=null;
    grid.maskEdit= new String[columnCount];
    grid.maskType= new String[columnCount];
    for(int c=0;c<columnCount;c++){
      grid.columnHeaderStyle[c]=1;
      grid.columnStyle[c]=0;
      grid.columnHeaderColor[c]=Color.black;
      grid.columnColor[c]=Color.black;
      grid.columnBGColor[c]=Color.white;
      grid.columnStyle[c]=0;
    }
        grid.columnProtected[0]=true;
        grid.columnProtected[1]=true;
        grid.columnProtected[2]=true;
        grid.columnProtected[3]=true;
        grid.columnProtected[4]=true;
        grid.columnProtected[5]=true;
        grid.columnWidth[0]=46;
        grid.columnWidth[1]=80;
        grid.columnWidth[2]=81;
        grid.columnWidth[3]=56;
        grid.columnWidth[4]=55;
        grid.columnWidth[5]=98;
        grid.rightJustify[4]=true;
        grid.maskEdit[4]="999,999,999,999";
        grid.maskType[4]="Float";
      ReportLayout1LoadEmptyGrid();
    }

}
