/*
 * Runs a boolean word search over index files fetched relative to a base URL and turns the
 * matching record numbers into result objects in ResultsVector. The constructor calls the steps in
 * a fixed order. openIndexFiles opens one index stream per term. fetchIndex reads each stream and
 * fills that term's slot in AllList through createList. logicOperations folds the per-term lists
 * into FinalList, and getResults cuts fixed-width fields from the matching lines of fileArray.
 * StringFound, IndexFiles and AllList run parallel by term position, and a FinalList holding a
 * single null stands for an empty result.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

public class Search 
{
    Vector Strings;
    Vector Operators;
    URL theURL;
    String[] fileArray;
    DSE theDSE;
    
    Vector AllList = new Vector();
    Vector IndexFiles = new Vector();
    Vector FinalList = new Vector();
    Vector StringFound = new Vector();
    Vector ResultsVector = new Vector();
    
    int stringsNumber, operatorsNumber;
    
    String msg;
    
    /**
     * Fixed-width layout of a fileArray line: index at 0-9, URL at 10-109, title at 110-169,
     * abstract at 170-269, date at 270-279 and size at 280-287; RecordLen works out to 290. These
     * are static, so every instance shares them.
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
    static int RecordLen = IndexLen + TitleLen + UrlLen + AbstractLen + DateLen + SizeLen + 2;
    
    /**
     * In an index line Separator1 ends the word, Separator2 ends each record number in the list
     * after it, and a line that starts with Separator3 ends the index.
     */
    static String Separator1 = "\b";
    static String Separator2 = ",";
    static String Separator3 = "\07";
    
    public Search() {
    }
    
    public Search(Vector Strings, Vector Operators, URL theURL, String[] fileArray, DSE theDSE) {
        this.Strings = Strings;
        this.Operators = Operators;
        this.theURL = theURL;
        this.fileArray = fileArray;
        this.theDSE = theDSE;
        
        stringsNumber = Strings.size();
        operatorsNumber = Operators.size();
       
        // Each term gets one slot in these three vectors before any step runs, because later steps
        // fill them with setElementAt, which needs the slot to exist; "false" marks a term whose
        // index file is not open.
        StringFound.removeAllElements();
        for(int y=0;y<stringsNumber;y++) {
            StringFound.addElement("false");
            IndexFiles.addElement(null);
            AllList.addElement(null);
        }
        
        // When no index file opens, none of the steps run and getReferences returns an empty
        // vector.
        if(openIndexFiles()) {
            fetchIndex();
            logicOperations();
            getResults();
        }
        
    }
    
    public Vector getReferences() {
        return(ResultsVector);
    }
    
    public void getResults() {
        String index = "";
        boolean found = false;
        
        // A FinalList that is empty or holds only the null marker yields no results; null entries
        // elsewhere, left when Union adds to an empty start, are skipped.
        if(FinalList.size() > 0) {
            if(!(FinalList.size()==1 && FinalList.elementAt(0)==null)) {
                for(int i=0;i<FinalList.size();i++) {
                    if(FinalList.elementAt(i)!=null) {
                        
                        //get data from the quoted Diogenes file
                      
                  	    index = (String) FinalList.elementAt(i);
						// Record numbers in the index are 1-based, so "12" reads fileArray[11]; a
						// non-numeric entry throws NumberFormatException and a line shorter than
						// 288 characters throws in substring.
						int offset = (Integer.parseInt(index.trim())) - 1;
						found = false;
	                    
						String urlStr = " ";
						String title = " ";
						String abstr = " ";
						String date = " ";
						String size = " ";
						
						urlStr = fileArray[offset].substring(UrlPos, UrlPos + UrlLen);
						urlStr = urlStr.trim();
						urlStr = theDSE.parseSlash(urlStr);
	                    
						title = fileArray[offset].substring(TitlePos, TitlePos + TitleLen);
						title = title.trim();                
							
						abstr = fileArray[offset].substring(AbstractPos, AbstractPos + AbstractLen);
						abstr = abstr.trim();
	                        
						// Date and size are not trimmed, so they keep the padding of their fields.
						date = fileArray[offset].substring(DatePos, DatePos + DateLen);
	                    
						size = fileArray[offset].substring(SizePos, SizePos + SizeLen);
	                    
						ResultsVector.addElement(new Reference(title, urlStr, abstr, date, size, "false"));
                    }
                }
            }
        }
    }
    
    public void logicOperations() {
        // FinalList starts as an element-by-element copy of the first term's list, so later
        // changes to FinalList leave AllList untouched; if the first term matched nothing, it
        // starts as the single null marker.
        if(AllList.elementAt(0)!=null) {
            for(int t=0;t<((Vector) (AllList.elementAt(0))).size();t++) {
                FinalList.addElement(((Vector) (AllList.elementAt(0))).elementAt(t));
            }
        }
        else FinalList.addElement(null);
        
        // Operators[i-1] joins term i to the result so far, strictly left to right: "a AND b OR c"
        // gives (a AND b) OR c. Any operator other than AND, OR or NOT leaves FinalList as it is.
        for(int i=1;i<stringsNumber;i++) {
            
            String operator = (String) Operators.elementAt(i-1);
            
            if(operator.equals("AND")) Inters(((Vector) AllList.elementAt(i)));
            if(operator.equals("OR"))  Union(((Vector) AllList.elementAt(i)));
            if(operator.equals("NOT")) Sub(((Vector) AllList.elementAt(i)));
        }
    }
    
    /**
     * Keeps the entries of theList that FinalList also holds, in theList's order: [3,5,7] with
     * [5,7,9] gives [5,7]. If FinalList holds only the null marker, nothing matches and it becomes
     * empty. A null theList, meaning the term matched nothing, sets the marker.
     */
    public void Inters(Vector theList) {
        String index="";
        Vector FinalListTmp = new Vector();
        
        if(theList!=null) {
            for(int i=0;i<theList.size();i++) {
                index = (String) theList.elementAt(i);
                if(FinalList.contains(index)) FinalListTmp.addElement(index);
            }
            
            FinalList = FinalListTmp;
        }
        else {
            FinalList.removeAllElements();
            FinalList.addElement(null);
        }
    }
    
    /**
     * Appends each entry of theList not already present: [3] with [3,4] gives [3,4]. A null marker
     * already in FinalList stays in place, and a null theList changes nothing.
     */
    public void Union(Vector theList) {
        String index="";
        
        if(theList!=null) {
            for(int i=0;i<theList.size();i++) {
                index = (String) theList.elementAt(i);
                if(!FinalList.contains(index)) FinalList.addElement(index);
            }
        }
    }
    
    /**
     * Removes each entry of theList from FinalList. The last remaining entry is set to null
     * instead of removed, so [3,5] minus [3,5] ends as the single null marker that getResults
     * reads as empty.
     */
    public void Sub(Vector theList) {
        String index="";
        
        if(theList!=null) {
            for(int i=0;i<theList.size();i++) {
                
                index = (String) theList.elementAt(i);
                
                if(FinalList.contains(index)) {
                    if(FinalList.size()>1) FinalList.removeElement(index);
                    else FinalList.setElementAt(null, FinalList.indexOf(index));
                }
            }
        }
    }
    
    /**
     * For every term with an open index file, reads lines until the term's word is found and
     * passes each matching line's record list to createList. Both sides are compared in upper
     * case, so the match ignores case.
     */
    public void fetchIndex() {
        DataInputStream theFile;
        
        boolean endFile = false, found=false, foundOne;
        
        String firstChar="", word = "", theLine="", theString = "";
        int lenWord = 0, prefixLen = 0;
        
        for(int j=0;j<stringsNumber;j++) {
            
            if(((String) StringFound.elementAt(j)).equals("true")) {
                
                theFile = new DataInputStream((InputStream) IndexFiles.elementAt(j));
                
                found=false;foundOne = false;
                endFile = false;
                
                theString = ((String) Strings.elementAt(j)).toUpperCase();
                // A '*' turns the term into a prefix search on the characters before it: "data*"
                // searches "DATA" with prefixLen 4. No star, or a star in first position, gives 0
                // and an exact search.
                prefixLen = parseStar(theString);
                
                if(prefixLen>0) {
                    theString = theString.substring(0, prefixLen);
                    
                    // Every word that starts with the prefix is merged. Matches are taken as
                    // contiguous, so the first non-matching word at least prefixLen long after a
                    // match ends the search; shorter words are passed over.
                    while(!found && !endFile) {
                        
                        // An IOException leaves fetchIndex at once, so the remaining terms are not
                        // read.
                        try { theLine = theFile.readLine();
                        } catch (IOException e) { return; }
                        
                        // End of stream ends the file like Separator3; an empty line is skipped. A
                        // missing Separator1 makes indexOf -1 throw in substring.
                        if(theLine == null) break;
                        if(theLine.length() == 0) continue;
                        firstChar = theLine.substring(0, 1);
                        
                        if(!firstChar.equals(Separator3)) {
                            
                            lenWord = theLine.indexOf(Separator1);
                            word = ((theLine.substring(0, lenWord)).toUpperCase());
                            
                            if(word.length() >= prefixLen) {
                                
                                if((word.substring(0, prefixLen)).equals(theString)) {
                                    createList(j, theLine.substring(lenWord+1));
                                    foundOne = true;
                                }
                                else if(foundOne) found = true;
                            }
                        }
                        else endFile = true;
                    }
                }
                else {
                    // An exact search stops at the first word equal to the term, or at the end of
                    // the index.
                    while(!found && !endFile) {
                        
                        try { theLine = theFile.readLine();
                        } catch (IOException e) { return; }
                        
                        if(theLine == null) break;
                        if(theLine.length() == 0) continue;
                        firstChar = theLine.substring(0, 1);
                        
                        if(!firstChar.equals(Separator3)) {
                            
                            lenWord = theLine.indexOf(Separator1);
                            word = ((theLine.substring(0, lenWord)).toUpperCase());
                            
                            if(word.equals(theString)) {
                                createList(j, theLine.substring(lenWord+1));
                                found = true;
                            }
                        }
                        else endFile = true;
                    }
                }
                // Errors on close are ignored, since the file has been read by then.
                try { theFile.close(); } catch (IOException e) {}
            }
        }
    }
    
    /**
     * Returns the position of the first '*', or 0 when there is none: "AB*C" gives 2.
     */
    public int parseStar(String theString) {
        for(int i=0;i<theString.length();i++) {
            if((theString.substring(i, i+1)).equals("*")) return i;
        }
        return 0;
    }
    
    /**
     * Splits a list such as "3,17," into ["3","17"]. Every entry must end with Separator2, since
     * an unterminated tail makes indexOf return -1 and substring throw. Further matching lines for
     * the same term, as a prefix search can produce, are merged in without duplicates.
     */
    public void createList(int stringIndex, String theList) {
        String index="";
        int nextIndex;
        Vector StringList = new Vector();
        
        while(theList.length() > 0) {
            nextIndex = theList.indexOf(Separator2);
            index = theList.substring(0, nextIndex);
            theList = theList.substring(nextIndex+1);
            StringList.addElement(index);
        }
        
        if(AllList.elementAt(stringIndex) == null) AllList.setElementAt(StringList, stringIndex);
        else {
            Vector prevIndex = (Vector) AllList.elementAt(stringIndex);
            
            for(int t=0;t<StringList.size();t++) {
                if(!(prevIndex.contains(StringList.elementAt(t)))) {
                    prevIndex.addElement(StringList.elementAt(t));
                }
            }
            AllList.setElementAt(prevIndex, stringIndex);
        }
    }
    
    public boolean openIndexFiles() {
        URL url = null;
        InputStream file = null;
        boolean found = false;
        
        // Any failure, from a one-character term to a file that cannot be reached, is swallowed
        // and leaves that term's slots at "false" and null. The method returns true once at least
        // one file has opened.
        for(int i=0;i<stringsNumber;i++) {
            try {
                String fileName = (String) Strings.elementAt(i);
                // The index file is named after the first two characters of the term in lower case,
                // e.g. "Database" opens diogenes/da.dgi; a one-char term throws and is skipped.
                fileName = fileName.substring(0, 2).toLowerCase();
                url = new URL(theURL, "diogenes/" + fileName + ".dgi");
                file = url.openStream();
                // Stored as a DataInputStream; fetchIndex wraps it again in a DataInputStream to
                // read lines.
                IndexFiles.setElementAt(new DataInputStream(file), i);
                StringFound.setElementAt("true", i);
                found = true;
            }
            catch(Exception e) {}
        }
        
        return found;
    }
}
