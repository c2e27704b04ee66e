/*
 * Calls the controller connection's disconnect on a separate thread when started.
 */
package unnamed;

final class DisconnectThread extends Thread {
    private final MainMenuScreen controller;
    
    DisconnectThread(MainMenuScreen controller) {
        this.controller = controller;
    }
    
    public final void run() {
        controller.getConnection().disconnect();
    }
}
