/**
 * A simple option without item
 */

public class VxChoice extends VxOption {
  String text="";
  String nextURI = null;

  VxChoice() {
    super();
  }

  VxChoice(String s) {
    super();
    text=s;
  }

  void setDest(String u) {
    nextURI = u;
  }

  /**
   * Each chunk is trimmed and joined with no separator, so "New " then " York" gives "NewYork".
   */
  void append(char ch[],int start, int length) {
    String s=(new String(ch,start,length)).trim();
    text+=s;
    System.out.println("choice:: <" + text+ ">");
  }

  String getText()  {
    return text;
  }

  /**
   * Never returns normally: "#city" throws VxGotoItemException with "city", any other destination
   * VxGotoUrlException; setDest must have been called first.
   */
  String execute() throws Exception{
    System.out.println("Executing choice ");
    if(nextURI.startsWith("#")) {
        throw new VxGotoItemException(nextURI.substring(1));
    }else {
        throw new VxGotoUrlException(nextURI);
    }
  }
}
