/*
 * Speaks text through one of two engines picked once by setUp: a speech server on localhost port
 * 5555 that streams raw audio over a socket, or the external programs txt2pho and phoplayer. play
 * passes the text to the chosen engine, but only while the on/off flag is set. For the server,
 * playFreeTTS opens an audio line, sendTTSRequest writes the request and reads count lines, and
 * receiveAndPlay copies each block of audio into the line. The socket streams and the audio line
 * sit in static fields shared by these methods, so setUp, with its successful connect, must run
 * before any server playback.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class TTS {

    /**
     * Engine codes kept in ttsSystem and returned by getTTS; NOTTS stays when setUp finds neither
     * engine, and play then speaks nothing.
     */
    final static int FREETTS = 0;
    final static int MBROLA = 1;
    final static int NOTTS = -1;

    /**
     * Chunk size in bytes for each read from the socket and each write to the audio line.
     */
    private final static int AUDIO_BUFFER_SIZE = 256;

    private static VGui gui = null;

    private static DataInputStream dataReader = null;
    private static PrintWriter dataWriter;

    private static String serverAddress = "localhost";
    private static int serverPort = 5555;

    /**
     * Format of the server's audio stream; the rate is also sent with each request so the server
     * produces matching samples.
     */
    private static int sampleRate = 16000;
    private static int sampleSize = 16;
    /**
     * Linear gain in (0, 1], turned into decibels in playFreeTTS.
     */
    private static double defGain = 0.9;

    private static int verbose = 0;

    private static String tmpDir = "tmp";
    /**
     * Numbers the temp files of playMBROLA; it goes up on every call, so each utterance gets its
     * own files.
     */
    private static int count = 0;
    private static SourceDataLine audioline = null;
    private static byte audioBuffer[] = new byte[AUDIO_BUFFER_SIZE];
    private static String sentence = "";

    private static boolean saveAudio = false;

    private static String mbrolaDB = "c:/database/de5/de5";

    private static String t2pPath = "c:\\programme\\txt2pho\\";

    private static int ttsSystem = NOTTS;
    private static boolean active = true;


    public static void toggleONOFF() {

        active = !active;
    }


    public static boolean getONOFF() {

        return active;
    }



    public static int getTTS() {

        return ttsSystem;
    }



    /**
     * Reads tmpDir, mbrolaDB, TTSON and t2pDir, keeping the current values as defaults; TTSON
     * defaults to true, and any value other than true, case ignored, turns speech off.
     */
    public static void setUp(Properties ip) {

        tmpDir = ip.getProperty("tmpDir", tmpDir);
        mbrolaDB = ip.getProperty("mbrolaDB", mbrolaDB);
        active = Boolean.valueOf(ip.getProperty("TTSON", "true")).booleanValue();

        t2pPath = ip.getProperty("t2pDir", t2pPath);

        System.out.println("Searching FreeTTS");
        // The server is tried first; on success its socket stays open for later requests and
        // txt2pho is never probed.
        if (connect()) {
            Logger.println("Found FreeTTS Server");
            System.out.println("Found FreeTTS Server");
            ttsSystem = FREETTS;
            return;
        }

        System.out.println("Testing txt2pho");
        try {
            // Only whether txt2pho can be started matters, since any exit code is accepted; if it
            // cannot be started, exec throws and ttsSystem stays NOTTS.
            Process txt2pho = Runtime.getRuntime().exec("txt2pho");
            txt2pho.waitFor();
            System.out.println("txt2Pho exit code: " + txt2pho.exitValue());
            Logger.println("Found txt2Pho");
            System.out.println("Found txt2Pho");
            ttsSystem = MBROLA;

            // The ini file holds just the t2pDir path on one line and is written only when absent,
            // so an existing one is kept.
            File txtFile = new File("TXT2PHO.INI");

            if (!txtFile.exists()) {
                try {
                    PrintWriter writer = new PrintWriter(txtFile);
                    writer.println(t2pPath);
                    writer.close();

                } catch (Exception ex) {
                    System.out.println("Can not create txt2Pho ini-File: " + ex);
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public static void play(String sent) {


        System.out.println("TTS: <" + sent + ">");
        // Trimmed so spaces at either end never reach the engine.
        sentence = (sentence + sent).trim();

        System.out.println("active: " + active + " " + ttsSystem);
        System.out.println("TTS: <" + sentence + ">");

        if (active) {
            switch (ttsSystem) {
                case FREETTS:
                    playFreeTTS(sentence);
                    break;
                case MBROLA:
                    playMBROLA(sentence);
                    break;
                default:
                    break;
            }
        }
        // Cleared even when speech is off, so nothing carries over into the next call.
        sentence = "";
    }


    public static void playMBROLA(String text) {

        try {
            // With count at 0 these are tmp/tts0.txt, tmp/tts0.pho and tmp/tts0.wav.
            String textfile = tmpDir + "/tts" + count + ".txt";
            String phofile = tmpDir + "/tts" + count + ".pho";
            String wavfile = tmpDir + "/tts" + count + ".wav";
            count++;

            PrintWriter writer = new PrintWriter(new FileOutputStream(textfile));
            writer.println(text);
            writer.close();

            String cmd = "txt2pho " + textfile + " " + phofile;
            System.out.println(cmd);
            Process txt2pho = Runtime.getRuntime().exec(cmd);

            // Output ausgeben
            String s;

            // The child's output is read to its end before waitFor, so txt2pho cannot stall on a
            // full output pipe.
            BufferedReader b = new BufferedReader(new InputStreamReader(txt2pho.getInputStream()));
            while ((s = b.readLine()) != null) {
                System.out.println(s);
            }
            b.close();

            // phoplayer must not start until the .pho file is complete.
            txt2pho.waitFor();

            // With saveAudio, phoplayer writes a WAV file that is then handed to VxAudio as a
            // file: URL; otherwise phoplayer plays the .pho file itself.
            if (saveAudio) {
                cmd = "phoplayer database=" + mbrolaDB + " /OUT=" + wavfile + " /T=WAV " + phofile;
                System.out.println(cmd);
                Process phoplayer = Runtime.getRuntime().exec(cmd);
                phoplayer.waitFor();

                VxAudio audio = new VxAudio("file:" + wavfile);
                audio.play();
            } else {
                cmd = "phoplayer database=" + mbrolaDB + " " + phofile;
                System.out.println(cmd);
                Process phoplayer = Runtime.getRuntime().exec(cmd);
                phoplayer.waitFor();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }



    public static void playFreeTTS(String text) {
        // Mono, signed, big-endian samples at 16000 Hz and 16 bits, matching what is requested
        // from the server.
        AudioFormat format = new AudioFormat(sampleRate, sampleSize, 1, true, true);


        try {
            audioline = AudioSystem.getSourceDataLine(format);
            audioline.open(format);

            audioline.start();

            FloatControl gainControl =
                    (FloatControl) audioline.getControl(FloatControl.Type.MASTER_GAIN);

            double gain = defGain; // number between 0 and 1 (loudest)

            // Converts linear gain to decibels as 20 * log10(gain): 0.9 gives about -0.92 dB, 1.0
            // gives 0 dB.
            float dB = (float) (Math.log(gain) / Math.log(10.0) * 20.0);
            gainControl.setValue(dB);

        } catch (Exception ex) {
            // A line that can't be opened is dropped; the request is still sent and its audio read,
            // but not played.
            ex.printStackTrace();
            if (audioline != null && !audioline.isOpen()) audioline = null;
        }

        // Blocks until the server sends a count that is not positive or the connection fails.
        sendTTSRequest(text);
        if (audioline != null) {
            // drain waits until all queued audio has been played; closing first would cut off the
            // end of the sentence.
            audioline.drain();
            audioline.close();
        }
    }

    /**
     * Requires the server's first line to be exactly READY; any other greeting closes the socket
     * and returns false, as does a failure to connect.
     */
    static boolean connect() {

        try {
            Socket server = new Socket(serverAddress, serverPort);
            dataReader = new DataInputStream(server.getInputStream());
            dataWriter = new PrintWriter(server.getOutputStream(), true);


            String line = readLine();
            if (!line.equals("READY")) {
                server.close();
                return false;
            }

        } catch (IOException ex) {
            if (verbose > 0) {
                ex.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * Reads single bytes up to a newline, mapping each byte straight to a char, and drops one
     * trailing carriage return: R, E, A, D, Y, CR, LF gives READY. At end of stream readByte
     * throws EOFException.
     */
    private static String readLine() throws IOException {

        StringBuffer result = new StringBuffer();

        char c;

        do {
            c = (char) (dataReader.readByte());
            if (c == '\n') {
                break;
            }
            if (verbose > 0) {
                System.out.println(c);
            }
            result.append(c);
        } while (true);

        int pos = result.length() - 1;
        if (pos >= 0 && ((byte) result.charAt(pos)) == '\r') {
            return result.substring(0, pos);
        } else {
            return result.toString();
        }

    }

    private static boolean sendTTSRequest(String text) {
        // Three lines go out: TTS, the sample rate and the text, for example TTS, 16000, Hallo.
        String command = "TTS" + "\n" + sampleRate + "\n" + text + "\n";
        sendLine(command);

        String resultLine = null;
        // Each positive count is followed by that many bytes of audio; -2 returns false, while 0
        // or any other negative ends the loop and returns true.
        do {
            try {
                int numberOfSamples;
                resultLine = readLine();
                numberOfSamples = Integer.parseInt(resultLine);
                if (numberOfSamples == -2) {
                    System.err.println("Client.sendTTSRequest(): error!");
                    return false;
                } else if (numberOfSamples > 0) {
                    System.out.println("Receiving : " + numberOfSamples + " samples");
                    receiveAndPlay(numberOfSamples);
                }
            } catch (IOException ex) {
                // The connection is gone, so no more counts come.
                ex.printStackTrace();
                return false;
            }
        } while (resultLine != null && Integer.parseInt(resultLine) > 0);

        return true;
    }


    /**
     * Counts the announced number down as bytes, in chunks of at most 256: 600 gives chunks of
     * 256, 256 and 88.
     */
    private static void receiveAndPlay(int samples) {
        int bytesToRead;
        int bytesRead;
        int bytesToBeRead = samples;

        while (bytesToBeRead > 0) {
            if (bytesToBeRead >= AUDIO_BUFFER_SIZE) {
                bytesToRead = AUDIO_BUFFER_SIZE;
            } else {
                bytesToRead = bytesToBeRead;
            }

            try {
                bytesRead = 0;
                // read may return fewer bytes than asked, so it repeats until the chunk is full.
                do {
                    int nBytesRead = dataReader.read(audioBuffer, bytesRead, bytesToRead);
                    if (nBytesRead < 0) { // the connection is gone, so the rest never comes
                        bytesRead = -1;
                        break;
                    }
                    bytesRead += nBytesRead;
                    bytesToRead -= nBytesRead;
                } while (bytesToRead > 0);

                if (bytesRead < 0) {
                    System.err.println("error reading samples");
                    return;
                } else {
                    bytesToBeRead -= bytesRead;
                    // Without an audio line the bytes are still taken from the socket, keeping the
                    // stream in step, but are dropped.
                    if (audioline != null) audioline.write(audioBuffer, 0, bytesRead);
                }
            } catch (IOException ex) {
                // The connection is gone, so the rest of the audio never comes.
                ex.printStackTrace();
                return;
            }
            if (verbose > 0) {
                System.out.println("BytesRemaining: " + bytesToBeRead);
            }
        }
    }


    /**
     * Trimming also strips the request's trailing newline before a single one is added; a line
     * that is empty after trimming is not sent.
     */
    private static void sendLine(String line) {
        if (verbose > 0) {
            System.out.println(line);
        }
        line = line.trim();
        if (line.length() > 0) {
            dataWriter.print(line);
            dataWriter.print('\n');
            dataWriter.flush();
        }
    }
}
