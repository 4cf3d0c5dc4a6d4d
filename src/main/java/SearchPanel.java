/*
 * Builds a store lookup screen: a where-clause search panel sits above a results list on the west
 * side. ResultList1Main creates the list and loads every store right away. SearchPanel1Main
 * creates the search panel over five store fields. When the search panel fires an action event,
 * the list is cleared, given the panel's FROM/WHERE string and reloaded.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Panel;
import java.util.Vector;


public class SearchPanel extends JDPClassLayout{

    JDPUser    user;
    JDPJagg    jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    Panel Panel1;
    JDPSearchResults ResultList1;
    JDPWhereClause SearchPanel1;
    
    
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
        CheckboxGroup MainGroup = new CheckboxGroup();
        Main = new Panel();
        Panel1 = new Panel();

        // Both helpers must run before the adds below, because they create ResultList1 and
        // SearchPanel1.
        ResultList1Main();
        SearchPanel1Main();
        Main.setLayout(new BorderLayout( 0, 0));            
        
        this.add("Center", Main);       
        Main.add("West",Panel1);
        Panel1.setLayout(new BorderLayout( 0, 0));            
        Panel1.add("Center",ResultList1);
        // The search panel sits above the results inside Panel1, and Panel1 takes the west side of
        // Main.
        Panel1.add("North",SearchPanel1);
        
        InitComponents();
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
                popuppanel.postEvent(ev);
                return false;
            }
            case Event.ACTION_EVENT:
            {
                // The list must be cleared before the new FROM/WHERE string is set and loaded, so
                // results from the previous search do not remain.
                if (ev.target.equals(SearchPanel1)) 
                {                    
                    ResultList1.clearList();
                    ResultList1.setFromWhereClause(SearchPanel1.getFromWhereClause());
                    ResultList1.loadList();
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
    }

 
   public void ResultList1Main()
   {
       // stor_id is the ID column handed to the results list. The list shows store name and
       // address, and the same column array is passed twice.
       String IDColumn= "stor_id";
       String[] tmpA = new String[]{};
       String whereClause = "(1=1)";
       
       String[] labels = new String[]{"Stor  name","Stor Address"};
       String[] columns = new String[]{"stor_name","stor_address"};
       
       // The connection settings must be set before jaggSQL is passed to JDPSearchResults, which
       // receives this same object.
       jaggSQL.setDSN("JDP Tutorial");
       jaggSQL.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
       jaggSQL.setMRW("1000");
       jaggSQL.setTOUT("60");
       
       ResultList1 = new JDPSearchResults(user,targetPanel,true,jaggSQL, false,IDColumn,tmpA,whereClause, labels, columns,columns,"",true,"Total Entries:");
       int imgArray[]=new int[4];
       imgArray[0]=3;
       imgArray[1]=5;
       ResultList1.setMinWidth(130);
       ResultList1.setIcons(imgArray);
       // The clause starts as FROM dbo_stores WHERE (1=1), so the first load lists every store.
       ResultList1.setFromWhereClause(" FROM dbo_stores WHERE (1=1)");
       ResultList1.clearList("");
       ResultList1.loadList();
   }

   public void SearchPanel1Main()
   {
       // Five store fields can be searched. For each one, "Begins with" and "Contains" both map to
       // the SQL keyword like.
       String[] labels = new String[5];
       String[] columns = new String[5];
       Vector tmplabels=new Vector();
       Vector tmpcolumns=new Vector();
       labels[0] = "Store name";
       columns[0] = "stor_name";
       labels[1] = "Store Address";
       columns[1] = "stor_address";
       labels[2] = "City";
       columns[2] = "city";
       labels[3] = "State";
       columns[3] = "state";
       labels[4] = "Zip";
       columns[4] = "zip";
       tmplabels.addElement(new Vector());
       tmpcolumns.addElement(new Vector());
       tmplabels.addElement(new Vector());
       tmpcolumns.addElement(new Vector());
       tmplabels.addElement(new Vector());
       tmpcolumns.addElement(new Vector());
       tmplabels.addElement(new Vector());
       tmpcolumns.addElement(new Vector());
       tmplabels.addElement(new Vector());
       tmpcolumns.addElement(new Vector());
       ((Vector)tmplabels.elementAt(0)).addElement("Begins with");
       ((Vector)tmpcolumns.elementAt(0)).addElement("like");
       ((Vector)tmplabels.elementAt(0)).addElement("Contains");
       ((Vector)tmpcolumns.elementAt(0)).addElement("like");
       ((Vector)tmplabels.elementAt(1)).addElement("Begins with");
       ((Vector)tmpcolumns.elementAt(1)).addElement("like");
       ((Vector)tmplabels.elementAt(1)).addElement("Contains");
       ((Vector)tmpcolumns.elementAt(1)).addElement("like");  
       ((Vector)tmplabels.elementAt(2)).addElement("Begins with");
       ((Vector)tmpcolumns.elementAt(2)).addElement("like");
       ((Vector)tmplabels.elementAt(2)).addElement("Contains");
       ((Vector)tmpcolumns.elementAt(2)).addElement("like"); 
       ((Vector)tmplabels.elementAt(3)).addElement("Begins with");
       ((Vector)tmpcolumns.elementAt(3)).addElement("like");
       ((Vector)tmplabels.elementAt(3)).addElement("Contains");
       ((Vector)tmpcolumns.elementAt(3)).addElement("like");       
       ((Vector)tmplabels.elementAt(4)).addElement("Begins with");
       ((Vector)tmpcolumns.elementAt(4)).addElement("like");
       ((Vector)tmplabels.elementAt(4)).addElement("Contains");
       ((Vector)tmpcolumns.elementAt(4)).addElement("like");       
       int[] Options = new int[5];
       boolean[] sensitive=new boolean[5];    // case sensitive?
       Options[0]=8;
       sensitive[0]=true;
       Options[1]=44;
       sensitive[1]=true;
       Options[2]=44;
       sensitive[2]=true;
       Options[3]=24;
       sensitive[3]=true;
       Options[4]=6;
       
       sensitive[4]=true;       
       
       SearchPanel1 = new JDPWhereClause(user,targetPanel, "", true,"", labels, columns, tmplabels, tmpcolumns,null, null,Options,sensitive,"FROM dbo_stores WHERE (1=1)");
       
   }
}
