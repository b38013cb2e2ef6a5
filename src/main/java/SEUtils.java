/**
 * Static helpers that pack 16-bit samples into bytes, print heap use in kilobytes, round to about
 * four significant digits, and map "!NULL" to "#".
 */
public final class SEUtils {
	
	private static final int  K = 1024;
	
	public static byte[] packShort (short a[], boolean swap) {
		byte[] buf  = new byte[2*a.length];
		for (int i = 0; i <a.length; i++) {
			// With swap set the high byte comes first; otherwise the low byte does.
			if (swap) {
				buf[2*i] = (byte)(a[i] >> 8); buf[2*i+1] = (byte)(a[i] & 0xff);
			}
			else{
				buf[2*i+1] = (byte)(a[i] >> 8); buf[2*i] = (byte)(a[i] & 0xff);
			} 
		}
		return buf;
	}

	public static void logMemStats() {
		Runtime  r = Runtime.getRuntime();
		System.out.println("total mem: " + (r.totalMemory()/K) + "K" + " free mem: " + (r.freeMemory()/K) + "K" );	
	}
	
	/**
	 * Scales by ten until the magnitude reaches 1000, then rounds; 3.14159 becomes 3141.59 with f
	 * 1000, giving 3.142.
	 */
	static double pretty(double d) {
		double f = 1.0;
		if (d > 0.0) {
			while (d < 1000) {
				d *= 10.0;
				f*=10.0;
			}
		}
		else {
			if (d==0.0) return 0.0;
			else {
				while (d > -1000) {
					d *= 10.0;
					f*=10.0;
				}			
			}
		}
		return Math.round(d)/f;
	}
	
	static String noNull(String s) {
		if (s.equals("!NULL")) return "#";
		return s;
	}

	public static void main(String args[]) throws Exception {
		logMemStats();
	}
}
