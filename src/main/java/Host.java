import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
* Class to implement an Action
*
*/

public class Host   extends  JFrame        implements ActionClass, Runnable {

  Node node=null;

  boolean goOn=false;
  Thread thread;
  JTextArea jtf;
  int size=100;

  /** This method connects the ActionClass with a particular Node. This
   * allows to let Node 'A' act in a different manner than Node 'B' 
   */

  public void setNode(Node node) {
	this.node=node;
	// setNode must come before start, because run reads node; the window title is the node's name.
	setTitle(this.node.getName());
  }


  Host() {
        super("ActionClass");
	  
      Component cc = createComponents();
      getContentPane().add(cc, BorderLayout.CENTER);

      setSize(new Dimension(size,size));
      setVisible(true);
      pack();

    // A Thread can be started only once, so a second call to start throws
    // IllegalThreadStateException.
    thread=new Thread(this);
    // the thread is not started immediately

  }


  public Component createComponents() {
       JPanel p= new JPanel();
		jtf=new JTextArea(6,12);
		p.add(new JScrollPane(jtf));
		return p;
   }


   /** This method is called by a neighboring node, if this node is a
* successor of the sender
*/

  public void receiveMessage(Node node) {
		// Only the sender's name is shown; the message text is ignored.
		jtf.append("->"+node.getName()+"\n");
  }

  public void receiveMessage(Node node, String msg) {
		receiveMessage(node);
  }

  public void start() {
        goOn=true;
        thread.start();
  }

  /** The thread loop is running as long as goOn is true. Each pass sends a
* message to all successors of the node and then sleeps.
*/

public void run() {
        while (goOn) {
                // Successors are read again on each pass, so changes to the links apply in the
                // next round.
                Vector v=node.getSuccessors();
                if (v.size()>0) {
                        System.out.print(node.getName()+ "-> ");
                        for (int i=0;i<v.size();i++) {
                                Node n=((Link)v.elementAt(i)).getNode();
                                System.out.print(n.getName()+"  ");
                                ActionClass ac=n.getActionClass();
                                // Successors without an ActionClass are printed but get no
                                // message.
                                if (ac!=null)
                                        ac.receiveMessage(node, "");
                        }
                        System.out.println();
                }
                Sleep.sleep(500,800);
        }
}

}
