/*
 * Background thread that shows elapsed time on a progress bar as hh:mm:ss, one tick per second,
 * until its stopped flag is set.
 */
package unnamed;

import javax.swing.JProgressBar;

final class ProgressTimer extends Thread {
    private JProgressBar bar;
    /**
     * Set by BaseFrame.reset from another thread; volatile so the loop sees the change.
     */
    volatile boolean stopped = false;

    ProgressTimer(JProgressBar bar) {
        super("");
        this.bar = bar;
    }

    // advances an hh:mm:ss display on the bar once per second
    @Override
    public final void run() {
        System.currentTimeMillis();
        // Positions 0-1, 3-4 and 6-7 hold hours, minutes and seconds; the colons never change.
        StringBuilder builder = new StringBuilder("00:00:00");
        char secOnes = '0';
        char secTens = '0';
        char minOnes = '0';
        char minTens = '0';
        char hourOnes = '0';
        char hourTens = '0';
        while (!this.stopped) {
            // An interrupted sleep or a failed update is ignored, and the loop continues until
            // stopped.
            try {
                sleep(1000L);
                // Digits carry by hand. From 00:09:59 the seconds ones and tens wrap to 0, the
                // minutes ones wrap, and the minutes tens rise, giving 00:10:00. Only changed
                // positions are rewritten.
                if (secOnes == '9') {
                    secOnes = '0';
                    if (secTens == '5') {
                        secTens = '0';
                        if (minOnes == '9') {
                            minOnes = '0';
                            if (minTens == '5') {
                                minTens = '0';
                                if (hourOnes == '9') {
                                    hourOnes = '0';
                                    // After 99:59:59 the hours wrap as well, so the display
                                    // returns to 00:00:00.
                                    if (hourTens == '9') {
                                        hourTens = '0';
                                    } else {
                                        ++hourTens;
                                    }
                                    builder.setCharAt(0, hourTens);
                                } else {
                                    ++hourOnes;
                                }
                                builder.setCharAt(1, hourOnes);
                            } else {
                                ++minTens;
                            }
                            builder.setCharAt(3, minTens);
                        } else {
                            ++minOnes;
                        }
                        builder.setCharAt(4, minOnes);
                    } else {
                        ++secTens;
                    }
                    builder.setCharAt(6, secTens);
                } else {
                    ++secOnes;
                }
                builder.setCharAt(7, secOnes);
                this.bar.setString(builder.toString());
            } catch (Exception ignore) {
            }
        }
    }
}
