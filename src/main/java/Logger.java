import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Static log written to logfile.txt in the working directory. The file is opened on first use and
 * flushed after each write, so the text survives an abrupt exit. A log file that can't be created
 * is reported once, and the log is then dropped.
 */
public class Logger
{

   static PrintWriter dout = null;
   static String logFile = "logfile.txt";
   static void openFile()
   {
      try
      {
      dout = new PrintWriter(new FileOutputStream(logFile));
   }
      catch (Exception e) {System.out.println("Can not create logfile: "+e);
         dout = new PrintWriter(OutputStream.nullOutputStream());}

   }

   static void close()
   {
      if (dout!=null)
         dout.close();
   }

   static void print(String out)
   {
      if (dout==null)
         openFile();
      dout.print(out);
      dout.flush();
   }
   static void printSeparator()
   {
      if (dout==null)
         openFile();
      dout.println("========================================");
      dout.flush();
   }

   static void println(String out)
   {
      if (dout==null)
         openFile();
      dout.println(out);
      dout.flush();
   }
}
