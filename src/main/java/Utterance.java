/*
 * Holds one recording's samples and feature matrix, both set by plain assignment, and writes them
 * out. Samples go to a RIFF wave file with a 44-byte header. Features go to a text file or to a
 * binary parameter file with a 12-byte header. The sample rate in the wave header is a static
 * shared by all utterances.
 */
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.BufferedOutputStream;

/**
 * A recorded utterance (16-bit mono samples) and its feature vectors.
 */
class Utterance {
  /**
   * Static, so setDefaultSampleRate changes the header of every later WriteWave on any utterance.
   */
  static int defaultSampleRate = 16000;
  static int featPeriod = 100000; // 10 ms in HTK's units of 100 ns
  static final short USER = 9; // HTK parameter kind

  short[] wave = new short[0];
  double[][] feat = new double[0][0];

  static void setDefaultSampleRate(int rate) {
    defaultSampleRate = rate;
  }

  void InsertWave(short[] samples) {
    wave = samples;
  }

  /** Writes a RIFF wave file, 16 bit mono at the default sample rate. */
  void WriteWave(String file) throws Exception {
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    int bytes = 2 * wave.length;
    out.writeBytes("RIFF");
    // DataOutputStream writes big-endian while RIFF fields are little-endian, hence each
    // reverseBytes. The size counts everything after this field, 4 + 24 + 8 header bytes plus the
    // data, so 16000 samples give 36 + 32000 = 32036.
    out.writeInt(Integer.reverseBytes(36 + bytes));
    out.writeBytes("WAVEfmt ");
    // Length of the fmt chunk body: format, channels, rate, byte rate, block align and bits, 16
    // bytes in all.
    out.writeInt(Integer.reverseBytes(16));
    out.writeShort(Short.reverseBytes((short) 1)); // PCM
    out.writeShort(Short.reverseBytes((short) 1)); // mono
    out.writeInt(Integer.reverseBytes(defaultSampleRate));
    // Byte rate and block align follow from 2 bytes per mono sample, so 16000 Hz gives 32000 bytes
    // per second.
    out.writeInt(Integer.reverseBytes(2 * defaultSampleRate));
    out.writeShort(Short.reverseBytes((short) 2));
    out.writeShort(Short.reverseBytes((short) 16));
    out.writeBytes("data");
    out.writeInt(Integer.reverseBytes(bytes));
    out.write(SEUtils.packShort(wave, false));
    out.close();
  }

  void setFeat(double[][] f) {
    feat = f;
  }

  /** One vector a line. */
  void writeFeatAscii(String file) throws Exception {
    PrintWriter out = new PrintWriter(new FileOutputStream(file));
    for (double[] v : feat) {
      StringBuilder line = new StringBuilder();
      // Values are separated by single spaces with no trailing space; an empty matrix writes an
      // empty file.
      for (double d : v) line.append(line.length() > 0 ? " " : "").append(d);
      out.println(line);
    }
    out.close();
  }

  /** HTK parameter file: header nSamples, sampPeriod, sampSize, parmKind, then the floats, big-endian. */
  void WriteFeatHtk(String file) throws Exception {
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    // The vector size comes from the first row, so every row must be that long; with no rows it is
    // 0.
    int dim = feat.length > 0 ? feat[0].length : 0;
    out.writeInt(feat.length);
    out.writeInt(featPeriod);
    // Bytes per frame for 4-byte floats, so 39 values give 156.
    out.writeShort(4 * dim);
    out.writeShort(USER);
    // Written big-endian as DataOutputStream does it, each value narrowed to a 4-byte float to
    // match sampSize.
    for (double[] v : feat) for (double d : v) out.writeFloat((float) d);
    out.close();
  }
}
