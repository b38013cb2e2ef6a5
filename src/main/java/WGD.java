/*
 * Reads 16-bit signed little-endian mono audio in 10 ms frames and finds one utterance by its RMS
 * level. Three loud frames in a row start the utterance, and up to 20 earlier frames are kept as
 * lead-in. The utterance ends after 700 ms of quiet or once it holds maxMs of audio. Each frame's
 * level goes to the registered meters, which are set back to 0 when recording stops, and the
 * samples stay in utt for getUtt.
 */
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

/**
 * Wave-getting device: records from the default capture line and cuts out one utterance, from the
 * start of speech to the silence after it. Every JMeter added is fed the input level.
 */
class WGD {
  /**
   * Shared by all instances and checked once per frame, so a stop ends isUtt after the frame that
   * is being read.
   */
  static boolean stopFlag = false;

  int sampleRate;
  double threshold = 0.02;   // level (rms, 1 = full scale) above which a frame is speech
  int startFrames = 3;       // loud 10 ms frames that start an utterance
  int preRollFrames = 20;    // frames kept from before the start
  int endSilenceMs = 700;    // silence that ends an utterance
  int maxMs = 20000;         // longest utterance
  ArrayList<JMeter> meters = new ArrayList<JMeter>();
  /**
   * Empty until the first utterance is kept; a later isUtt that returns false leaves the last
   * utterance in place.
   */
  short[] utt = new short[0];

  WGD(int sampleRate) {
    this.sampleRate = sampleRate;
  }

  static void setStopFlag() { stopFlag = true; }
  static void clearStopFlag() { stopFlag = false; }

  void addListener(JMeter m) {
    meters.add(m);
  }

  short[] getUtt() {
    return utt;
  }

  void setLevel(double level) {
    for (JMeter m : meters) m.setLevel(level);
  }

  /** The i-th 16-bit little-endian sample of b. */
  static short sample(byte[] b, int i) {
    // The low byte is masked and the high byte is sign-extended: bytes 0x34,0x12 give 0x1234, and
    // bytes 0x00,0xFF give -256.
    return (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
  }

  static double level(byte[] b) {
    double sum = 0;
    for (int i = 0; i < b.length / 2; i++) {
      double s = sample(b, i) / 32768.0;
      sum += s * s;
    }
    return Math.sqrt(sum / (b.length / 2));
  }

  /**
   * Waits for speech and keeps the utterance; false when none came within timeoutMs or a stop
   * was asked.
   */
  boolean isUtt(float timeoutMs) throws Exception {
    AudioFormat format = new AudioFormat(sampleRate, 16, 1, true, false);
    TargetDataLine line = AudioSystem.getTargetDataLine(format);
    line.open(format);
    line.start();
    // Bytes for 10 ms of audio: at 16000 Hz that is 2 * 16000 / 100 = 320 bytes, or 160 samples.
    byte[] frame = new byte[2 * sampleRate / 100];
    LinkedList<byte[]> preRoll = new LinkedList<byte[]>();
    ByteArrayOutputStream rec = new ByteArrayOutputStream();
    int frames = 0, loud = 0, silent = 0;
    try {
      while (!stopFlag) {
        // read may return fewer bytes than asked for, so this loops until the frame is full.
        for (int n = 0; n < frame.length; ) n += line.read(frame, n, frame.length - n);
        frames++;
        double level = level(frame);
        setLevel(level);
        boolean speech = level > threshold;
        // Waiting phase: the timeout counts only here, as frames * 10 ms, so it never cuts off an
        // utterance that has already started.
        if (loud < startFrames) {
          preRoll.add(frame.clone());
          if (preRoll.size() > preRollFrames) preRoll.removeFirst();
          loud = speech ? loud + 1 : 0;
          if (loud == startFrames) for (byte[] b : preRoll) rec.write(b);
          else if (frames * 10 > timeoutMs) return false;
        }
        else {
          rec.write(frame);
          silent = speech ? 0 : silent + 1;
          // At 16000 Hz the size cap is 16 * 20000 = 320000 samples; 70 quiet frames in a row make
          // the 700 ms of silence.
          if (silent * 10 >= endSilenceMs || rec.size() / 2 >= sampleRate / 1000 * maxMs) {
            byte[] b = rec.toByteArray();
            utt = new short[b.length / 2];
            for (int i = 0; i < utt.length; i++) utt[i] = sample(b, i);
            return true;
          }
        }
      }
      return false;
    } finally {
      line.stop();
      line.close();
      setLevel(0);
    }
  }
}
