/**
 * Ignores its node and messages and only prints a line when started.
 */
public class Test implements ActionClass {

    public void setNode(Node node) {

    }

    public void start() {
        System.out.println("Start in class Test");

    }


    public void receiveMessage(Node from, String msg) {

    }

}
