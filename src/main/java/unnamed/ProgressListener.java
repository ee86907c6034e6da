package unnamed;

/**
 * Callbacks for progress reports and for restarting them.
 */
public  interface ProgressListener
{
  void onReset();
  
  void onProgress(double position);
}
