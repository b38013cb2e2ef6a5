/**
 * Position and size of a window.
 */
public class WinInfo {
  /**
   * Window location (xloc, yloc) and size (xsize, ysize), stored as passed with no checks.
   */
  int xloc, yloc, xsize, ysize;

  WinInfo(int xloc, int yloc, int xsize, int ysize) {
    this.xloc = xloc;
    this.yloc = yloc;
    this.xsize = xsize;
    this.ysize = ysize;
  }
}
