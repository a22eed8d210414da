/*
 * Shows a modal, fixed-size dialog whose text area lists each string from ResultsVector on its own
 * line. The constructor places the OK button, label and text area at fixed positions, fills the
 * text and then shows the dialog. Closing the window or pressing any button hides and disposes it
 * and gives focus back to the parent frame.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.util.Vector;

public class Results extends Dialog 
{
    Vector ResultsVector;
    
	String msg = "", theLine = "";
    Frame parent;
  
    public Results(Vector ResultsVector, Frame parent) 
	{
      super(parent, true);       
      this.ResultsVector = ResultsVector;
      this.parent = parent;
	  
      String CR = "\r\n";
      
      msg = "";
      
	  Frame f = new Frame();
    
	  setTitle("Search Results");    
      // With no layout manager, the reshape calls below fix each component's position and size in
      // pixels.
      setLayout(null);
      setBackground(Color.orange);
      setResizable(false);
      reshape(50, 10, 520, 440);
      
      Button OK = new Button("OK");
      add(OK);
      OK.reshape(230, 370, 60, 30);
    
      Label title= new Label("RESULTS");
      add(title);
      title.reshape(220, 20, 60, 20);
    
      TextArea message = new TextArea();
      add(message);
      message.reshape(10, 40, 500, 320);
      message.setBackground(new Color(0xade9e9));
      
      // Every element must be a String or the cast throws; each one gets CR LF appended, so
      // ["a","b"] gives "a\r\nb\r\n".
      for(int i=0;i<ResultsVector.size();i++) {
          theLine = (String) ResultsVector.elementAt(i);       
          msg = msg + theLine + CR;
      }
      
      message.setText(msg);
      // Shown last: the dialog is modal, so show() blocks until it is closed.
      show();
    }
    
  
  public boolean handleEvent(Event e) 
  {
      if(e.id == Event.WINDOW_DESTROY) {
          hide();
          dispose();
		  parent.requestFocus();
          
		  return true;
      }
      else return super.handleEvent(e);
  }
  
  public boolean action(Event e, Object w) 
  {
      if(e.target instanceof Button) {
          hide();
          dispose();

		  parent.requestFocus();		  
      }
      // Returns false even after closing, so the action is reported as unhandled.
      return false;
  }
}
