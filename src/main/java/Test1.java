/*
 * Opens a small window that lists who sent it messages, and once started runs a thread that,
 * between pauses of Sleep.sleep(500, 800), sends an empty message to the action class of each
 * successor of its node. setNode must come before start, because run reads the node's successors
 * on every round.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Test1 extends JFrame implements ActionClass, Runnable {
    Node node = null;
    /**
     * Set by start and checked once per round by run.
     */
    boolean goOn = false;
    Thread thread;

    JTextArea jtf;

    int size = 100;

    public void setNode(Node node) {
        this.node = node;
        setTitle(this.node.getName());
    }


    Test1() {
        super("ActionClass");


        Component contents = createComponents();

        getContentPane().add(contents, BorderLayout.CENTER);
        setSize(new Dimension(size, size));
        setVisible(true);
        pack();

        // Created here but started only in start; a Thread can be started just once, so start may
        // be called only once.
        thread = new Thread(this);
    }

    public Component createComponents() {
        JPanel panel = new JPanel();
        jtf = new JTextArea(6, 12);
        panel.add(new JScrollPane(jtf));
        return panel;
    }

    public void receiveMessage(Node from, String msg) {
        // Only the sender's name is shown; the message text is ignored.
        jtf.append("->" + from.getName() + "\n");
    }

    public void start() {
        System.out.println("Start in class Test1");
        goOn = true;
        thread.start();
    }


    public void run() {
        Vector dest;
        Link link;
        Node n;
        ActionClass ac;

        while (goOn) {
            dest = node.getSuccessors();

            if (dest.size() > 0) {
                System.out.print(node.getName() + "-> ");


                for (int i = 0; i < dest.size(); i++) {
                    link = (Link) dest.elementAt(i);
                    n = link.getNode();
                    System.out.print(n.getName() + "  ");
                    ac = n.getActionClass();
                    // Successors without an action class are listed but get no message.
                    if (ac != null) {
                        ac.receiveMessage(node, "");
                    }
                }

                System.out.println();

            }
            Sleep.sleep(500, 800);
        }
    }
}
