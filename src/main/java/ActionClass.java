/**
 * Behaviour bound to one Node; Host reads that node in its thread, so setNode comes before start.
 */
public interface ActionClass  {

	public void setNode(Node node);
	public void start();
	public void receiveMessage(Node node, String msg);

}
