/*
 * Plays one audio file through the Java sampled-sound API. The name comes from expr when it is
 * set, otherwise from src. The name is opened as a URL or as a local file, and the stream is
 * copied in 4096-byte blocks to a source line of the file's own format. Copying stops at the end
 * of the stream or once stopFlag is set.
 */
import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * VXML audio element: plays the wave file named by src, or by the value of expr at play time.
 */
public class VxAudio extends VxItem implements Playable
{
    String src = null;

    VxAudio ()
    {
    }

    VxAudio (String src)
    { this.src = src;
    }

    public void play () throws Exception
    { String file = (expr != null) ? VxValue.evaluate (expr) : src;
      System.out.println ("VxAudio play: " + file);
      // "file:tmp/x.wav" and "http://..." are URLs, a plain name is a file
      URL url = file.indexOf (':') > 1 ? new URL (file) : new File (file).toURI ().toURL ();
      AudioInputStream in = AudioSystem.getAudioInputStream (url);
      SourceDataLine line = AudioSystem.getSourceDataLine (in.getFormat ());
      line.open (in.getFormat ());
      line.start ();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read (buf)) > 0 && !stopFlag)
	line.write (buf, 0, n);
      // drain lets the audio still buffered in the line play out before close.
      line.drain ();
      line.close ();
      in.close ();
    }
}
