/*
 * Callbacks to repaint content and to report a scroll position.
 */
package unnamed;

public  interface ProgressListener
{
  void paintContent();
  
  void onScroll(double position);
}
