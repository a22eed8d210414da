/*
 * Provides a search applet: it reads layout and colour parameters, derives a source directory from
 * the code base, and builds a form of three query fields joined by two AND/OR/NOT choices. On
 * Cerca, action gathers the queries through getInputData, reads the index file diogenes/url.dgi
 * once through readFileUrl, hands both to Search and keeps the returned References. Results are
 * sorted by title or by date, then showRef draws one page of them into borderPanel1 with a
 * numbered button per row, and that button opens the result's document in the browser.
 * FirstShownReference, referenceNumber, References and Buttons are state shared by action, the
 * sorts and showRef.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

/**
 * All search state lives in instance fields; results are kept in References and shown one page of
 * shownRefNum entries at a time, each entry taking refHeight pixels of panel height.
 */
public class DSE extends Applet {
 static int maxStrings = 3;
 static int maxOperations = 2;
 /**
  * Overwritten in init by the required ResultsPerPage parameter.
  */
 int shownRefNum = 40;
 static int refHeight = 72;
 /**
  * Zero-based index in References of the first result on the current page; paging moves it in
  * steps of shownRefNum.
  */
 int FirstShownReference;
 /**
  * Strings and Operations are refilled by getInputData on each search and passed to Search
  * together.
  */
 Vector Strings = new Vector();
 Vector Operations = new Vector();
 /**
  * Number buttons of the page now shown, in row order, rebuilt by each showRef; action matches a
  * clicked button against them.
  */
 Vector Buttons = new Vector();
 
 /**
  * Fixed-width record layout: each position is the previous position plus its length, so UrlPos is
  * 10, TitlePos 110, AbstractPos 170, DatePos 270 and SizePos 280.
  */
 static int IndexPos = 0;
 static int IndexLen = 10;
 static int UrlPos = IndexPos + IndexLen;
 static int UrlLen = 100;
 static int TitlePos = UrlPos + UrlLen;
 static int TitleLen = 60;
 static int AbstractPos = TitlePos + TitleLen;
 static int AbstractLen = 100;
 static int DatePos = AbstractPos + AbstractLen;
 static int DateLen = 10;
 static int SizePos = DatePos + DateLen;
 static int SizeLen = 8;
 /**
  * Sum of the six field lengths plus 2, that is 288 + 2 = 290 characters.
  */
 static int RecordLen = IndexLen + TitleLen + UrlLen + AbstractLen + DateLen + SizeLen + 2;

 /**
  * Which text field, 1 to 3, the Tab handling last moved focus to; focus changes made with the
  * mouse do not update it.
  */
 int focus = 1;
 /**
  * Toggled on each Tab event so that only every other one moves focus.
  */
 boolean flagTab = false;
 Vector References = new Vector();
 /**
  * referenceNumber caches the result count; the sorts, paging and showRef read it instead of
  * References.size(), so it must be reset whenever References changes.
  */
 int referenceIndex;
 int referenceNumber;
 static int maxReference = 3;
 ShowReference show1, show2, show3, show4;
 ShowTitle title1, title2, title3, title4;
 AppletContext context;
 String target, sourcePath, theFont;
 Color panelColor, textAreaColor, textColor, titleColor, abstractColor, urlColor, dateColor, sizeColor, lineColor, visitedTitleColor;
 int screenX, screenY;
 /**
  * disk holds a drive prefix such as C:\ for file pages and stays empty for http; protocol records
  * which of the two was seen and stays empty for any other scheme.
  */
 String disk = "";
 String protocol = "";
 URL url;
 InputStream file;
 InputStream urlFile;
 /**
  * Lines of the index file from readFileUrl, terminator line included; slots after it stay null.
  */
 String[] fileArray;
 /**
  * Once true, later searches reuse fileArray without reading the index again.
  */
 boolean FileUrlRead = false;
 /**
  * A line beginning with this character ends the index in readFileUrl.
  */
 static String Separator3 = "\007";

 TextField textField1, textField2, textField3;
 Choice choice1, choice2;
 Button searchButton, cancelButton, refButton1, refButton2, refButton3, refButton4;
 Checkbox radioButton1;
 CheckboxGroup Group1;
 Checkbox radioButton2;
 Label label1, label2;
 Button nextButton, prevButton;
 Panel borderPanel1;
 ScrollPanel scrollPanel1;

 public void init() { 
   target = getParameter("Target");
   // Documents opened from results go to this target frame, _parent unless the page sets Target.
   if (target == null) target = "_parent";
   theFont = getParameter("Font");
   if (getDocumentBase().getProtocol().equals("http")) {disk = ""; protocol = "http";};
   if (getDocumentBase().getProtocol().equals("file")) {
     // For a file page the two characters after the first six of the URL form the drive: for
     // file:/C:/dir/page.html that is C:, giving disk C:\.
     disk = (((getDocumentBase()).toString()).substring(6,8)) + "\\";
	 protocol = "file";
   };
   sourcePath = getParameter("SourcePath");
   if (sourcePath == null) sourcePath = "";
   // A missing or empty SourcePath means the code base directory itself, with the scheme and
   // drive prefix cut off.
   if (sourcePath.length() == 0) {
     sourcePath = getCodeBase().toString() + sourcePath;
     sourcePath = sourcePath.substring(protocol.length() + disk.length() + 2, sourcePath.length());
   } else if (sourcePath.substring(0,1).equals("/") || sourcePath.substring(0,1).equals("\\")) { 
     if (sourcePath.length() > 1) sourcePath = sourcePath.substring(1);
   } else {
     // A relative SourcePath is appended to the code base and cut the same way as above.
     sourcePath = getCodeBase().toString() + sourcePath;
     sourcePath = sourcePath.substring(protocol.length() + disk.length() + 2, sourcePath.length());
   };
   // Drops one leading separator left by the cut, such as the slash of /host/dir/.
   if (sourcePath.substring(0,1).equals("/") || sourcePath.substring(0,1).equals("\\")) {
     if (sourcePath.length() > 1) sourcePath = sourcePath.substring(1);
   };
   // Separators are unified for the protocol, then .. segments collapsed, then one trailing
   // separator removed, before sourcePath is joined with result urls.
   sourcePath = parseSlash(sourcePath);
   sourcePath = parsePath(sourcePath);
   if (sourcePath.endsWith("/") || sourcePath.endsWith("\\")) {
     sourcePath = sourcePath.substring(0,sourcePath.length()-1);
   };
  // ResultsPerPage and each colour parameter are required: Integer.parseInt throws on a missing or
  // non-numeric value and the exception leaves init. Colours are hex RGB, so FF0000 gives red.
  shownRefNum = Integer.parseInt(getParameter("ResultsPerPage"));
  panelColor = new Color(Integer.parseInt(getParameter("PanelColor"), 16));
  textAreaColor = new Color(Integer.parseInt(getParameter("TextAreaColor"), 16));
  textColor = new Color(Integer.parseInt(getParameter("TextColor"), 16));
  titleColor = new Color(Integer.parseInt(getParameter("TitleColor"), 16));
  abstractColor = new Color(Integer.parseInt(getParameter("AbstractColor"), 16));
  urlColor = new Color(Integer.parseInt(getParameter("UrlColor"), 16));
  dateColor = new Color(Integer.parseInt(getParameter("DateColor"), 16));
  sizeColor = new Color(Integer.parseInt(getParameter("SizeColor"), 16));
  lineColor = new Color(Integer.parseInt(getParameter("LineColor"), 16));
  visitedTitleColor = new Color(Integer.parseInt(getParameter("VisitedTitleColor"), 16));
  try {
    // The index is opened relative to the page, not the code base; if opening fails the exception
    // is ignored and urlFile stays null, which readFileUrl and action report as an unavailable
    // index.
    url = new URL(getDocumentBase(), "diogenes/url.dgi");
    file = url.openStream();
    urlFile = new DataInputStream(file);
	}
	catch (IOException e) {} 
  Dimension screenDimension = getToolkit().getScreenSize();
  screenX = screenDimension.width;
  screenY = screenDimension.height;
  setBackground(panelColor);
  setLayout(null);
  // addNotify creates the applet's peer ahead of the sizing calls below; with the null layout
  // every component is placed by its explicit reshape coordinates.
  addNotify();
  // Screens wider than 640 pixels get a taller applet and result area, here and in every later
  // reshape of scrollPanel1 and borderPanel1.
  if (screenX > 640) {resize(599,400);} else {resize(599,260);};  
  textField1 = new TextField();
  textField1.reshape(12, 12, 144, 25);
  textField1.setBackground(Color.white);
  // Tab traversal is disabled on the three fields so Tab reaches handleEvent, which moves focus
  // itself.
  textField1.setFocusTraversalKeysEnabled(false);
  add(textField1);
  textField2 = new TextField();
  textField2.reshape(228, 12, 144, 25);
  textField2.setBackground(Color.white); 
  textField2.setFocusTraversalKeysEnabled(false);
  add(textField2);
  textField3 = new TextField();
  textField3.reshape(444, 12, 144, 25);
  textField3.setBackground(Color.white);
  textField3.setFocusTraversalKeysEnabled(false);
  add(textField3);
  textField1.requestFocus();
  choice1 = new Choice();
  choice1.setBackground(Color.white);
  // Each choice holds the operator placed between two fields; getInputData stores it together with
  // the field on its left.
  choice1.addItem("AND");  
  choice1.addItem("OR");
  choice1.addItem("NOT");
  try {choice1.select(0);} catch (IllegalArgumentException e) {}; 
  add(choice1);
  choice1.reshape(165, 12, 53, 25);  
  choice2 = new Choice();
  choice2.setBackground(Color.white);
  choice2.addItem("AND");   
  choice2.addItem("OR");
  choice2.addItem("NOT");
  try {choice2.select(0);} catch (IllegalArgumentException e) {};  
  add(choice2);
  choice2.reshape(381, 12, 53, 25);  
  searchButton = new Button("Cerca");
  searchButton.setBackground(Color.lightGray);  
  searchButton.reshape(12, 48, 97, 20);
  add(searchButton);
  cancelButton = new Button("Annulla");
  cancelButton.setBackground(Color.lightGray);  
  cancelButton.reshape(120, 48, 55, 20);
  add(cancelButton);
  Group1 = new CheckboxGroup();
  // Both radio buttons share Group1, so one sort order is selected at a time; Titolo starts
  // selected.
  radioButton1 = new Checkbox("Titolo", Group1, true);
  radioButton1.reshape(542, 46, 60, 12);
  add(radioButton1);
  radioButton2 = new Checkbox("Data", Group1, false);
  radioButton2.reshape(542, 62, 60, 12);
  add(radioButton2);
  label1 = new Label("Ordina per :");
  label1.reshape(456, 48, 72, 22);
  label1.setForeground(textColor);  
  add(label1);
  label2 = new Label("");
  label2.reshape(11, 74, 160, 22);
  label2.setForeground(textColor);
  add(label2);
  prevButton = new Button("Precedenti");
  prevButton.reshape(200, 75, 90, 20);
  // Paging buttons start disabled and are enabled by showRef and action only when there is a page
  // to move to.
  prevButton.disable();
  add(prevButton); 
  prevButton.setBackground(Color.lightGray);
  nextButton = new Button("Prossimi");
  nextButton.reshape(300, 75, 90, 20);
  nextButton.setBackground(Color.lightGray);  
  nextButton.disable();
  add(nextButton); 
  scrollPanel1 = new ScrollPanel();
  if (screenX > 640) {scrollPanel1.reshape(12, 98, 575, 285);} else {scrollPanel1.reshape(12, 98, 575, 145);};  
  scrollPanel1.setBackground(Color.lightGray);
  add(scrollPanel1); 
  // borderPanel1 holds the result rows inside scrollPanel1; showRef resizes it to fit the rows it
  // draws.
  borderPanel1 = new Panel();
  borderPanel1.setLayout(null);
  if (screenX > 640) {borderPanel1.reshape(0, 0, 565, 275);}  else {borderPanel1.reshape(0, 0, 565, 130);};
  borderPanel1.setBackground(textAreaColor);
  scrollPanel1.add(borderPanel1);     
 }
 
 public void readFileUrl() {
   boolean endFile = false;
   // An index that did not open at init is not read, and FileUrlRead stays false.
   if (urlFile == null) return;
   DataInputStream theUrlFile = new DataInputStream(urlFile);
   // Room for 20000 lines to start with; the array doubles when a longer index fills it.
   fileArray = new String[20000];
   int i = 0;
   String firstChar;
   while (!endFile) {
     try {
       // Before each read the array is checked for a free slot, so a 20000-line index grows it to
       // 40000 on the next line.
       if (i == fileArray.length) fileArray = Arrays.copyOf(fileArray, 2 * i);
       fileArray[i] = theUrlFile.readLine();
       // End of stream ends the index even without the terminator line; an empty line is skipped.
       if (fileArray[i] == null) break;
       // continue leaves i unchanged, so the empty line's slot is overwritten by the next read.
       if (fileArray[i].length() == 0) continue;
       firstChar = fileArray[i].substring(0, 1);     
       // The terminator line is stored and counted before the loop stops on it.
       i++;
       if (firstChar.equals(Separator3)) endFile = true;
     }
     // A read error drops the stream, so this and later searches report the index as unavailable.
     catch (IOException e) {urlFile = null; return;}
   };
   // Close errors are ignored; the lines already read stay usable.
   try {urlFile.close();} catch (IOException e) {};
   FileUrlRead = true;
 }

 public boolean handleEvent(Event event) {
   // Cycles focus from field 1 to 2 to 3 and back to 1; flagTab makes the following Tab event pass
   // without moving focus again.
   if (event.key == Event.TAB) {
     if (!flagTab) {
       switch(focus) {
       case 1:  textField2.requestFocus();
	            focus = 2;
	            break;
       case 2:  textField3.requestFocus();
	            focus = 3;
                break;
       case 3:  textField1.requestFocus();
                focus = 1;   
                break;
       }
       flagTab = true;
     } else flagTab = false;
   } 
   // Every event, Tab included, still goes on to the default handler.
   return super.handleEvent(event);
 }

 public boolean action(Event e, Object o) {
   Search search;
   URL theUrl = null;
   if (e.target instanceof Button) {
     Button selectedButton = (Button) e.target;
     if (selectedButton ==searchButton) {
	   // A new search first clears the old results, count and message and resets both paging
	   // buttons before any reading.
	   borderPanel1.removeAll();
	   References.removeAllElements();
	   referenceNumber = 0;
	   label2.setText(""); 
	   getInputData();
	   nextButton.setLabel("Prossimi");
	   nextButton.disable();
	   prevButton.setLabel("Precedenti");
	   prevButton.disable();
	   borderPanel1.removeAll();
	   if (screenX > 640)
	     {scrollPanel1.reshape(12, 98, 575, 285);} else {scrollPanel1.reshape(12, 98, 575, 145);};
       validate();
	   label2.setText("Ricerca...");
	   // The index is read on the first search only; if that fails, the search stops here with the
	   // message shown.
	   if (!FileUrlRead) readFileUrl();
	   if (!FileUrlRead) {label2.setText("Indice non disponibile !"); return true;};
	   // Search receives the query terms, operators, page base and index lines, and its
	   // getReferences result replaces References.
	   search = new Search(Strings, Operations, getDocumentBase(), fileArray, this);
	   References = search.getReferences();
	   Group1.getCurrent();  
	   // Paging restarts at the first result, and the count is taken from the new list before
	   // sorting, since both sorts loop up to referenceNumber.
	   referenceIndex = 0;
	   FirstShownReference = 0;
	   referenceNumber = References.size();	   
	   if (radioButton1.getState()) orderByTitle(); else orderByDate(); 
	   if (referenceNumber == 0) {
	     label2.setText("Nessun documento trovato !");
	   } else {
	     label2.setText("Documenti trovati : " + referenceNumber);	 
	     showRef();
       };
     };
	 // Cancel empties the fields and results and returns focus to the first field; the index
	 // already read is kept.
	 if (selectedButton ==cancelButton) {
	   textField1.setText("");
	   textField2.setText("");
	   textField3.setText("");
	   nextButton.setLabel("Prossimi");
	   nextButton.disable();
	   prevButton.setLabel("Precedenti");
	   prevButton.disable();
	   borderPanel1.removeAll();
	   if (screenX > 640) {borderPanel1.reshape(0, 0, 565, 275);}  else {borderPanel1.reshape(0, 0, 565, 130);};
	   validate();		 
	   References.removeAllElements();
	   referenceNumber = 0;
	   referenceIndex = 0;
	   FirstShownReference = 0;
	   label2.setText("");
	   textField1.requestFocus();
     };	   
	 // A numbered result button: its label is the one-based position in References, so label 7
	 // opens References element 6.
	 context=getAppletContext();
	 for (int i = 0; i < Buttons.size(); i++) {
	   if (selectedButton == Buttons.elementAt(i)) {
         try {
	       int refInd = Integer.parseInt(selectedButton.getLabel());
		   String refUrl = ((Reference)References.elementAt(refInd - 1)).url;
		   // The document URL is the page scheme, drive prefix, sourcePath and the result's url
		   // joined directly; the result is then flagged visited with the string true.
		   if (protocol.equals("http")) theUrl = new URL("http://"+ disk + sourcePath + refUrl);
		   else theUrl = new URL("file:"+ disk + sourcePath + refUrl);
		   ((Reference)References.elementAt(refInd - 1)).visited =  "true";
         } catch (MalformedURLException h) {}
         context.showDocument(theUrl, target);
		 // The page is redrawn so its rows are rebuilt from the updated References.
		 showRef();		 
 	   }	 
	 };
   };
   if (e.target instanceof Button) {
     Button selectedButton = (Button) e.target;
     // Previous moves back one page only if the first index stays at or above 0; on reaching the
     // first page the button is disabled again.
     if (selectedButton == prevButton && FirstShownReference - shownRefNum >= 0) {
	   FirstShownReference -=  shownRefNum;
	   if (FirstShownReference == 0) {
         prevButton.setLabel("Precedenti");
         prevButton.disable();
       };
	   showRef();
	 };
     // Next moves forward only if the new first index is still below referenceNumber: with 45
     // results and 20 per page, the pages start at 0, 20 and 40.
     if (selectedButton == nextButton && FirstShownReference + shownRefNum < referenceNumber) {
	   FirstShownReference +=  shownRefNum; 
       showRef();
       prevButton.setLabel("Precedenti " + shownRefNum);
       prevButton.enable();	 
	 };
   };	
   // Changing the sort order re-sorts the current results and shows them again from the first
   // page.
   if (e.target instanceof Checkbox) {
     Checkbox selectedCheck = (Checkbox) e.target;
     FirstShownReference = 0;
     if (selectedCheck ==radioButton1) orderByTitle(); else orderByDate();
	   if (referenceNumber == 0) {
	     label2.setText("Nessun documento trovato !");
	   } else {	     
         label2.setText("Documenti trovati : " + referenceNumber);
		 showRef();
       };
   };
   return true;
 }
 
 /**
  * For every pair i, j, including i equal to j, the entries are swapped when title i is at most
  * title j; over the full double loop this leaves titles in ascending String.compareTo order,
  * using referenceNumber squared comparisons. Only the first referenceNumber entries are touched,
  * so that count must be set first.
  */
 public void orderByTitle() {
   for (int i = 0; i < referenceNumber; i++) {
     for (int j = 0; j < referenceNumber; j++) {
	   String theStr = ((Reference)References.elementAt(i)).title;
	   if (theStr.compareTo( ((Reference)References.elementAt(j)).title ) < 1) {
 	     // The six fields of entry i are copied to a new Reference first because they are
 	     // overwritten before entry j receives them; contents move between the existing objects,
 	     // which keep their positions in References.
 	     Reference refTmp = new Reference(((Reference)References.elementAt(i)).title, 
			                              ((Reference)References.elementAt(i)).url, 
                                          ((Reference)References.elementAt(i)).abstr, 
                                          ((Reference)References.elementAt(i)).date, 
			                              ((Reference)References.elementAt(i)).size, 
			                              ((Reference)References.elementAt(i)).visited);
		 ((Reference)References.elementAt(i)).title = ((Reference)References.elementAt(j)).title;  
         ((Reference)References.elementAt(i)).url = ((Reference)References.elementAt(j)).url; 
	     ((Reference)References.elementAt(i)).abstr = ((Reference)References.elementAt(j)).abstr; 
	     ((Reference)References.elementAt(i)).date = ((Reference)References.elementAt(j)).date;
         ((Reference)References.elementAt(i)).size = ((Reference)References.elementAt(j)).size; 
         ((Reference)References.elementAt(i)).visited = ((Reference)References.elementAt(j)).visited; 
         ((Reference)References.elementAt(j)).title = refTmp.title;  
         ((Reference)References.elementAt(j)).url = refTmp.url; 
         ((Reference)References.elementAt(j)).abstr = refTmp.abstr; 
         ((Reference)References.elementAt(j)).date = refTmp.date;
         ((Reference)References.elementAt(j)).size = refTmp.size; 
         ((Reference)References.elementAt(j)).visited = refTmp.visited; 	   
	   };	 
	 };
   };	  
 }
 
 /**
  * Same double loop as orderByTitle with the test reversed: swapping when date i is greater leaves
  * dates in descending String.compareTo order, so they sort chronologically only if their text
  * does, as with fixed-width year-first digits.
  */
 public void orderByDate() {
   for (int i = 0; i < referenceNumber; i++) {
     for (int j = 0; j < referenceNumber; j++) {
	   String theStr = ((Reference)References.elementAt(i)).date;
	   if (theStr.compareTo( ((Reference)References.elementAt(j)).date ) > 0) {
 	     Reference refTmp = new Reference(((Reference)References.elementAt(i)).title, 
			                              ((Reference)References.elementAt(i)).url, 
                                          ((Reference)References.elementAt(i)).abstr, 
                                          ((Reference)References.elementAt(i)).date, 
			                              ((Reference)References.elementAt(i)).size, 
			                              ((Reference)References.elementAt(i)).visited);			 
		 ((Reference)References.elementAt(i)).title = ((Reference)References.elementAt(j)).title;  
         ((Reference)References.elementAt(i)).url = ((Reference)References.elementAt(j)).url; 
	     ((Reference)References.elementAt(i)).abstr = ((Reference)References.elementAt(j)).abstr; 
	     ((Reference)References.elementAt(i)).date = ((Reference)References.elementAt(j)).date;
         ((Reference)References.elementAt(i)).size = ((Reference)References.elementAt(j)).size; 
         ((Reference)References.elementAt(i)).visited = ((Reference)References.elementAt(j)).visited; 
         ((Reference)References.elementAt(j)).title = refTmp.title;  
         ((Reference)References.elementAt(j)).url = refTmp.url; 
         ((Reference)References.elementAt(j)).abstr = refTmp.abstr; 
         ((Reference)References.elementAt(j)).date = refTmp.date;
         ((Reference)References.elementAt(j)).size = refTmp.size; 
         ((Reference)References.elementAt(j)).visited = refTmp.visited; 	   
	   };	 
	 };
   };	  
 }
 
 /**
  * Builds a copy with every backslash turned into a slash for http pages, or every slash into a
  * backslash for file pages; for any other protocol the result is empty.
  */
 public String parseSlash (String theString) {
   String parsedString = ""; 
   String theChar = "";
   if (getDocumentBase().getProtocol().equals("http")) {
     for (int i = 0; i < theString.length(); i++) {
       theChar = theString.substring(i, i+1); 
       if (theChar.equals("\\")) theChar = "/"; 
       parsedString = parsedString + theChar;
     }
   };
   if (getDocumentBase().getProtocol().equals("file")) {
     for (int i = 0; i < theString.length(); i++) {
       theChar = theString.substring(i, i+1); 
       if (theChar.equals("/")) theChar = "\\"; 
       parsedString = parsedString + theChar;
     }
     return parsedString;
   };
   return parsedString;	
 }

 /**
  * Removes each .. segment together with the segment before it and restarts the scan after every
  * cut; the scan stops three characters before the end so substring(i, i+3) stays in range.
  */
 public String parsePath (String theString) {
   String theChar = "";
   String the3Char = "";
   int firstSlashPos = 0;   
   int secondSlashPos = 0;
   int i = 0;
   if (getDocumentBase().getProtocol().equals("http")) {
     while (i < theString.length() - 2) {
       theChar = theString.substring(i, i+1); 
       the3Char = theString.substring(i, i+3); 
       if (the3Char.equals("\\") || theChar.equals("/")) {
	     // firstSlashPos and secondSlashPos hold the last two separator positions seen, so
	     // firstSlashPos is the separator in front of the segment that .. removes.
	     firstSlashPos = secondSlashPos;
         secondSlashPos = i;
       };	 
       if (the3Char.equals("..\\") || the3Char.equals("../")) {
	     // The separator at firstSlashPos is kept, unless the cut segment is the first one.
	     theString = theString.substring(0, firstSlashPos == 0 ? 0 : firstSlashPos + 1) + theString.substring(i + 3);
	     i = 0;
	     firstSlashPos = 0;
	     secondSlashPos = 0;	 
       } else i++;
     }
   };
   if (getDocumentBase().getProtocol().equals("file")) {
     while (i < theString.length() - 2) {
       theChar = theString.substring(i, i+1); 
       the3Char = theString.substring(i, i+3); 
       if (theChar.equals("\\") || theChar.equals("/")) {
	     firstSlashPos = secondSlashPos;
         secondSlashPos = i;
       };	 
       // For a/b/../c the separators are at 1 and 3 when ../ is found at 4, so a/ is kept and c
       // appended, giving a/c; for b/../c firstSlashPos is 0 and the whole prefix goes, giving c.
       if (the3Char.equals("..\\") || the3Char.equals("../")) {
	     theString = theString.substring(0, firstSlashPos == 0 ? 0 : firstSlashPos + 1) + theString.substring(i + 3);
	     i = 0;
	     firstSlashPos = 0;
	     secondSlashPos = 0;	 
       } else i++;
     };
     return theString;
   };
   return theString;
 }	

 /**
  * Draws the page starting at FirstShownReference, shownRefNum results at most, and sets up the
  * paging buttons.
  */
 public void showRef() {
   int refIndex;
   int refOffset;
   if (referenceNumber > 0) {
     if (FirstShownReference == 0) {
       prevButton.setLabel("Precedenti");
       prevButton.disable();
     };	
     // When more results follow this page, the panel is sized for a full page of shownRefNum rows
     // of 72 pixels, and Next shows how many the next page holds: with 45 results, 20 per page and
     // first index 20, 45 - 20 - 20 = 5 gives Prossimi 5.
     if (referenceNumber - FirstShownReference > shownRefNum) {
       borderPanel1.reshape(0, 0, 550, shownRefNum * refHeight);
	   if (referenceNumber - FirstShownReference - shownRefNum < shownRefNum) {
	     nextButton.setLabel("Prossimi " + (referenceNumber - FirstShownReference - shownRefNum));
	   } else nextButton.setLabel("Prossimi " + shownRefNum);
       nextButton.enable();
     } else {
	   // On the last page, few rows (under 4 on wide screens, under 2 on narrow ones) keep the
	   // panel at its default size to fill the view; more rows get 72 pixels each.
	   if (screenX > 640) {
         if (referenceNumber - FirstShownReference < 4) {
           borderPanel1.reshape(0, 0, 565, 275);
         } else borderPanel1.reshape(0, 0, 550, (referenceNumber - FirstShownReference) * refHeight); 
       } else {
	     if (referenceNumber - FirstShownReference < 2) {
           borderPanel1.reshape(0, 0, 565, 130);
         } else borderPanel1.reshape(0, 0, 550, (referenceNumber - FirstShownReference) * refHeight); 	 
       };	 	
	   nextButton.setLabel("Prossimi");
       nextButton.disable();
     };  
	 validate();		 
     borderPanel1.removeAll();
	 // Buttons is rebuilt in step with the rows, so element refOffset is the button of row
	 // refOffset.
	 Buttons.removeAllElements();
     refOffset = 0; 
	 // Draws at most shownRefNum rows from FirstShownReference, stopping early at the end of the
	 // list; each row sits refHeight pixels below the previous one, with the number button at y 5,
	 // the title at 6 and the entry body at 30 within it.
	 for (refIndex = FirstShownReference; refIndex < (FirstShownReference + shownRefNum) && refIndex < referenceNumber; refIndex++) {
	   System.out.println(refIndex + 1);
	   title1 = new ShowTitle((Reference)References.elementAt(refIndex), refIndex + 1, titleColor, dateColor, visitedTitleColor, theFont); 
	   title1.reshape(40, 6 + refOffset * refHeight, 532, 23);
	   borderPanel1.add(title1);	
	   // For http pages ShowReference gets the scheme and drive prefix, for file pages the drive
	   // prefix alone, along with sourcePath.
	   if (protocol.equals("http")) {
	     show1 = new ShowReference((Reference)References.elementAt(refIndex), refIndex + 1, 
                                   titleColor, abstractColor, urlColor, dateColor, sizeColor, lineColor, theFont, 
							       "" + protocol + "://" + disk, sourcePath);
       } else {
	     show1 = new ShowReference((Reference)References.elementAt(refIndex), refIndex + 1, 
                                   titleColor, abstractColor, urlColor, dateColor, sizeColor, lineColor, theFont, 
							       disk, sourcePath);
	   }
	   show1.reshape(4, 30 + refOffset * refHeight, 532, 45);
	   borderPanel1.add(show1);
	   show1.validate();
	   // Button labels are one-based result numbers, which action turns back into References
	   // indexes.
	   Buttons.addElement(new Button("" + (refIndex + 1)));
	   ((Button) Buttons.elementAt(refOffset)).setBackground(Color.lightGray);
	   ((Button) Buttons.elementAt(refOffset)).reshape(4, 5 + refOffset * refHeight, 30, 20);
	   borderPanel1.add(((Button) Buttons.elementAt(refOffset)));
	   refOffset++;
     };
     repaint();
   };
 }
 
 /**
  * Only fields with more than two characters are used, and an operator is added only with the
  * first or second field, so Operations has as many entries as Strings or one fewer. With cat, do
  * and mouse in the three fields, Strings becomes cat, mouse and Operations holds only choice1's
  * item.
  */
 public void getInputData() {
   String theText = "";
   Strings.removeAllElements();
   Operations.removeAllElements();	   
   theText = textField1.getText();
   if (theText.length() > 2) {
     Strings.addElement(textField1.getText());   
     Operations.addElement(choice1.getSelectedItem());
   }	 
   theText = textField2.getText();
   if (theText.length() > 2) {	 
     Strings.addElement(textField2.getText());  
     Operations.addElement(choice2.getSelectedItem());   
   }	 
   theText = textField3.getText();
   if (theText.length() > 2) Strings.addElement(textField3.getText());   
 }
}
