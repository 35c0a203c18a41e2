/*
 * Thread that shows elapsed time as HH:MM:SS in a progress bar's string until stopped is set,
 * counting one tick per one-second sleep instead of reading the clock.
 */
package unnamed;

import javax.swing.JProgressBar;

final class ElapsedTimer extends Thread {

  private JProgressBar progressBar;
  /**
   * Set by another thread to end the loop.
   */
  volatile boolean stopped = false;

  ElapsedTimer(JProgressBar progressBar) {super("");
    this.progressBar = progressBar;
  }

  public final void run() {
    long start = System.currentTimeMillis();
    StringBuilder sb = new StringBuilder("00:00:00");
    char s1='0', s2='0', m1='0', m2='0', h1 = '0', h2='0';
    while(!stopped) {
      try {
        sleep(1000);
        // The digits are chars carried by hand: unit digits roll over after '9' and tens of
        // seconds and minutes after '5', so 00:00:59 becomes 00:01:00; hours go up to 99 and then
        // wrap to 00.
        if(s1=='9') {
          s1 = '0';
          if(s2=='5') {
            s2 = '0';
            if(m1=='9') {
              m1 = '0';
              if(m2=='5') {
                m2 = '0';
                if(h1=='9') {
                  h1 = '0';
                  if(h2=='9') h2 = '0';
                  else ++h2;
                  sb.setCharAt(0, h2);
                }
                else ++h1;
                sb.setCharAt(1, h1);
              }
              else ++m2;
              sb.setCharAt(3, m2);
            }
            else ++m1;
            sb.setCharAt(4, m1);
          }
          else ++s2;
          sb.setCharAt(6, s2);
        }
        else ++s1;
        sb.setCharAt(7, s1);
        progressBar.setString(sb.toString());
      }
      catch(Exception e) {}
    }
  }
}
