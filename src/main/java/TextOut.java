/**
 * Text prompt that is both shown in the GUI, if one is set, and spoken.
 */
public class TextOut implements Playable {
    private static VGui gui = null;
    private static int verbose = 0;

    String text = "";

    static void setVGui(VGui _gui) {
        gui = _gui;
    }

    TextOut(String text) {
        this.text = text;
    }


    public void play() {
        System.out.println("TextOut: <" + text + ">");
        if (gui != null) {
            gui.setPrompt(text);
        }
        TTS.play(text);
    }


    /**
     * Replaces the text with length characters of ch starting at start. Earlier text is dropped.
     */
    void append(char[] ch, int start, int length) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ch, start, length);

        text = buffer.toString();

    }

}
