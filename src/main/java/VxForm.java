import java.util.Vector;

/**
 * VXML Form Element. This class also handles the aggregated VxGrammar
 */

public class VxForm extends VxItem {
	VxGrammar grammar=null;

	VxForm() {
		super();
	}
	void setGrammar(VxGrammar g) {
		System.out.println("VxForm::Setting grammar  "+g);
		grammar=g;
	}
	void add(VxItem i) {
		// A grammar child replaces the form grammar instead of becoming an item, and the last one
		// wins.
		if(i instanceof VxGrammar) {
			grammar=(VxGrammar)i;
        	 } else
			 items.add(i);
	 }
	String execute() throws Exception{
		// Testausgabe
		printExItems();

		// Set grammar if it is there
		if(grammar!=null)
			recognizer.setGrammar(grammar.getSrc());
		for(int i=0;i<items.size(); ++i) {

			// stop requested?
			if(stopFlag) {
				return null;
			}
			System.out.println("VxForm::Executing item # "+" "+i);
			Logger.println("VxForm::Executing item # "+" "+i);
			try{
				String res =((VxItem)items.get(i)).execute();
				System.out.println("result: "+res);
				// A stopped item ends the whole form.
				if("STOPPED".equals(res)) {
					return null;
				}

				if("FILLED".equals(res)) {
					// already filled, nothing to do
				}else if ("CLEAR".equals(res)){
					for(int j=0;j<items.size(); ++j) {
					 ((VxItem)items.get(j)).clear();
				 }
			    }else if ("RECOGNIZED".equals(res) & recognizer.hasSemanticTags()){
					Vector v = recognizer.getSemanticTags();
					// parse semtags  and set
					// all allready filled entries to filled status
					for(int k=0;k<v.size(); ++k) {
						String s = (String)v.elementAt(k);
						System.out.println("semantic tag "+k+": "+s);
						// Tags are "name:value", e.g. "size: large" gives "size" and "large". A
						// tag without a colon throws.
						int p = s.indexOf(":");
						String name= s.substring(0,p).trim();
						String val= s.substring(p+1).trim();
						System.out.println("<"+name+"><"+val+">");
						// loop items to find if this tag is a form item
						for(int l=0;l<items.size(); ++l) {
							VxItem vxi=(VxItem)items.get(l);
							if(name.equals(vxi.getName())) {
								VxValue.put(name, val);
								if(vxi instanceof VxField) ((VxField)vxi).setFilled();
							}
						}
					}
				 }
			}catch(VxGotoItemException ex) {
				// continue with the named item
				String next=ex.getMessage();
				for(int k=0;k<items.size();k++) {
					if(next.equals(((VxItem)items.get(k)).getName())) {
						// Using k-1 lets the loop's ++i run item k next. An unknown name just
						// continues with the next item.
						i=k-1;
						break;
					}
				}
			}

		}
		return null;
	}
}
