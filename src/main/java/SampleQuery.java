/*
 * A small query console: a text field holds an SQL statement, a "Get Data" button runs it, and a
 * text area shows the rows. Clicking the button runs the field's text through Database1. Each
 * record's fields are joined with tabs, one record per line, and the record count appears in the
 * status bar.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;


public class SampleQuery extends JDPClassLayout{

    JDPUser    user;
    JDPJagg    jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPButtons JDPButtons1;
    JDPJagg Database1;
    TextArea TextArea1;
    TextField TextField1;
    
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
        String[] JDPButtons1Labels=new String[]{"Get Data"};
        int[] JDPButtons1Icons=new int[]{JDPButton.getIconValue("Report")};
        JDPButtons1 = new JDPButtons(user,JDPButtons1Labels, JDPButtons1Icons , JDPButtons.getAlignmentValue("Horizontal"));
        // A separate connection object from jaggSQL; only this one is configured and used by the
        // button handler.
        Database1 = new JDPJagg(user.jaggPath);
        TextArea1 = new TextArea("", 3, 20);
        TextField1 = new TextField("", 20);
        
        Main.setLayout(new BorderLayout( 0, 0));            
        
        this.add("Center", Main);   
        Main.add("South",JDPButtons1);
        Main.add("Center",TextArea1);
        Main.add("North",TextField1);
        // The default query lists store names.
        TextField1.setText("SELECT stor_name FROM dbo_stores");
        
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
                

                
                if (ev.target.equals(JDPButtons1.button[0])) 
                {
                    // The DSN and connection string are set on every click, before the query runs.
                    Database1.setDSN("JDP Tutorial");
                    Database1.setCSTR("DSN=JDP Tutorial;");
                    Vector out= new Vector();
                    String sql=TextField1.getText();
                    user.mainmsg.setStatusMsg("Accessing database...", 0);
                    // The return value is used as the record count. If it is zero or negative, the
                    // loop is skipped, the text area is cleared and that number appears in the
                    // status message.
                    int numResults=Database1.execSQL(sql,out);
                     String res="";
                    for (int i=0;i<numResults;i++)
                    {
                        String rec=(String)out.elementAt(i);
                        // Fields are joined with a tab after each one. StringTokenizer drops empty
                        // fields, so those values are missing from the line.
                        StringTokenizer st=new StringTokenizer(rec,Database1.getSEP());            
                        while (st.hasMoreTokens())
                            res+=st.nextToken()+"\t";
                       res+="\r\n";
                    }
                    TextArea1.setText(res);
                    user.mainmsg.setStatusMsg(Integer.toString(numResults)+" records retrieved.", 5);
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

   
   
    
}
