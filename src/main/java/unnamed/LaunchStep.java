/*
 * stop schedules a LaunchTask on the Swing event thread with invokeLater, so the task runs after
 * the current event. getSize2 and getCapacity both return 0.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class LaunchStep implements Logger {
    PageNavigator owner;
    
    LaunchStep(final PageNavigator owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stop() {
        SwingUtilities.invokeLater(new LaunchTask(this));
    }
    
    @Override
    public final int getSize2() {
        return 0;
    }
    
    @Override
    public final int getCapacity() {
        return 0;
    }
}
