/**
* Clears all items of its context
*/

public class VxClear extends VxItem {
	VxItem kontext=null;

	void setKontext(VxItem k) {
	  kontext=k;
	}

	/**
	   * Loesche alles.
	   */
  String execute() throws Exception{
	  System.out.println("Executing clear ");
	  if(kontext!=null) {
		  kontext.clearAll();
	  }
    // VxForm answers "CLEAR" by clearing every item of the form.
    return "CLEAR";
  }
}
