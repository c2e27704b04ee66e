package unnamed;

/**
 * Slides the keyboard down out of view, one tenth of its height every 25 ms, until its top reaches
 * the panel height.
 */
final class ScrollDownThread extends Thread {

    private final PageCanvas panel;

    ScrollDownThread(PageCanvas panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        // The step is at least 1, so a keyboard height under 10 still ends the loop.
        for (int i = panel.controller.getKeyboard().getY(); i < panel
                .getHeight(); i += Math.max(1, panel.controller.getKeyboard().getHeight() / 10)) {
            try {
                sleep(25);
                panel.controller.getKeyboard().setPosition(
                        panel.controller.getKeyboard().getX(), i);
                panel.repaintState = 1;
                panel.repaint(0, panel.getContentBottom(), panel.getWidth(),
                        panel.controller.getKeyboard().getHeight()
                                - panel.getContentBottom());
                panel.controller.getKeyboard().repaint();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The final scroll lands exactly on the target, which the step size may pass over.
        panel.controller.getKeyboard().setPosition(
                panel.controller.getKeyboard().getX(), panel.getHeight());
        panel.repaintState = 1;
        panel.controller.getKeyboard().repaint();
    }
}
