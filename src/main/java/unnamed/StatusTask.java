/*
 * Runnable queued by runLater that passes its string to appConfig.openUrl.
 */
package unnamed;

final class StatusTask implements Runnable {
  private String message;

  StatusTask(String message) {
    this.message=message;
  }

  @Override
  public final void run() {
    AssistantFrame.appConfig.openUrl(message);
  }
}
