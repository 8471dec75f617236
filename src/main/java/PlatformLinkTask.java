import javax.microedition.io.ConnectionNotFoundException;

final class PlatformLinkTask implements Task {
  private final String url;

  PlatformLinkTask(GameMidlet gameContext, String url) {
    this.url = url;
  }

  public final void execute() {
    // If the platform request fails, notifyDestroyed is skipped and the game keeps running.
    try {
      GameMidlet.midlet.platformRequest(url);
      // The platform handles the request, so the game shuts down afterwards
      GameMidlet.midlet.notifyDestroyed();
    } catch (ConnectionNotFoundException ex) {
      ex.printStackTrace();
    }
  }

}
