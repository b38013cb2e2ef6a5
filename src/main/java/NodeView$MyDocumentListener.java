import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

	/**
	 * Logs insertions and removals only when verbose is above zero. Attribute changes are ignored.
	 */
	class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
            		if( verbose > 0 ) System.out.println("change occured");
		}
		public void removeUpdate(DocumentEvent e) {
        		if( verbose > 0 ) System.out.println("change occured");
		}
		public void changedUpdate(DocumentEvent e) {
		}
		private void calculateValue( DocumentEvent e ) {
			Document doc = e.getDocument();
                        if( verbose > 0 ) System.out.println( "calc: " +
				doc.getProperty( "name" ) );
			if( doc.getProperty( "name" ).equals( "XXXX" ) ) {
				node.setXPos( xField.getValue() );
			}  
		}
	}
