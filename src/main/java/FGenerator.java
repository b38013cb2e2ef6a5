/*
 * Writes nSamples random 2-dimensional feature vectors, drawn from a unit-variance Gaussian around
 * mean, to fName.dat as ASCII and to fName.htk in HTK format; main reads the options into the
 * fields and then calls fill.
 */
import java.util.Random;

/**
*  Generates random 2-dimensional Gaussian feature vectors and writes
*  them in ASCII and HTK format
*
*/

public class FGenerator {

Random random=new Random();
String fName="rfeatures";
int nSamples=100;
int verbose=0;
/**
 * Mean per dimension; -m sets both values.
 */
double []mean={-2,2};
double []var={1,1};


void fill() {
    Utterance u = new Utterance();
    int i,j;
    double [][]feat = new double [nSamples][2];
    for (i=0;i<nSamples;i++)
	for (j=0;j<2;j++)
	    feat[i][j] = random.nextGaussian()+mean[j] ;
    u.setFeat(feat);
      // A write failure only prints its stack trace.
      try {
  	      u.writeFeatAscii(fName+".dat");
  	      u.WriteFeatHtk(fName+".htk");
      } catch (Exception e) {
	      e.printStackTrace();
      }
}

static void printHelp() {
    System.out.println("USAGE:  [ arg1 arg2 ... ]");
    System.out.println("  -v      :  verbose mode                D=no");
}

void setOptions(String [] args) {
	int i=0;
	// -o, -n and -m consume the following argument(s), e.g. -n 500 -m 0 1 gives 500 samples around
	// (0,1); -h or any unknown option prints help and exits.
	for (i=0;i<args.length;i++) {
		if (args[i].equals("-h")) {
			printHelp();System.exit(0);
		} else if (args[i].equals("-v")) {
			verbose++;
		} else if (args[i].equals("-o")) {
			i++;fName=args[i];
		} else if (args[i].equals("-n")) {
			i++;
			nSamples = (new Integer(args[i])).intValue();
		} else if (args[i].equals("-m")) {
			i++;
			mean[0] = (new Double(args[i])).doubleValue();
			i++;
			mean[1] = (new Double(args[i])).doubleValue();
		} else {
			System.out.println("unknown option <"+args[i]+">");
			printHelp();System.exit(0);
		}
	}
}

public static void main(String[] args) {
 FGenerator me = new FGenerator();
 me.setOptions(args);

 me.fill();
}


}
