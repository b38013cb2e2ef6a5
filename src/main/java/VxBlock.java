import java.util.LinkedList;

/**
* An Item Block to execute at once
*/

public class VxBlock extends VxItem {

  LinkedList options=new LinkedList();
  String cond=null;

  public VxBlock() {
    super();
  }

  void setCond(String c) {
    cond=c;
  }

  void addOption(VxOption o) {
    options.add(o);
  }

  /**
   * Character data collects into a prompt that is created on first use.
   */
  void append(char ch[],int start, int length) {
  	// create a prompt if necessary
    if(prompt==null)
      prompt=new VxPrompt();
    prompt.append(ch,start,length);
  }

  void append(VxAudio a) {
  	// create a prompt if necessary
    if(prompt==null)
      prompt=new VxPrompt();
    prompt.append(a);
  }

  /**
   * A block plays all its prompts, one after the other.
   */
  void setPrompt(VxPrompt p) {
    if(prompt==null)
      prompt=p;
    else
      prompt.playables.addAll(p.playables);
  }

  /**
   * Take everything from prompt and send it to TTS
   */
  String execute() throws Exception{
    System.out.println("Executing Block "+name);
    // Check condition if this is an IF block
    if(cond!=null) {
      System.out.println("Executing VxIf, condition =  "+cond);
      // Only the exact string "true" passes. Anything else skips the whole block.
      if(!VxValue.evaluate(cond).equals("true"))  {
        System.out.println("failed");
        return null;
      }
    }

	  // Runs even when there is no prompt.
	  gui.clearPrompt();
    System.out.println("Prompt: "+prompt);
    if(prompt != null){
			try {
        prompt.play();
      }
      catch(Exception e){
        gui.setError(e.toString());
      }
    }
    // Child results are ignored, and their exceptions propagate.
    for(int i = 0;i < items.size(); ++i)  {
      ((VxItem)items.get(i)).execute();
    }
    return null;
  }
}
