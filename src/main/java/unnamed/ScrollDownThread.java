package unnamed;

/**
 * Steps the view's vertical offset up to the panel height, one tenth of the content height every
 * 25 ms, then snaps to the end.
 */
final class ScrollDownThread extends Thread {

    private final PageCanvas panel;

    ScrollDownThread(PageCanvas panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        // The step is at least 1, so a content height under 10 still ends the loop.
        for (int i = panel.controller.getMenu().getY(); i < panel
                .getHeight(); i += Math.max(1, panel.controller.getMenu().getHeight() / 10)) {
            try {
                sleep(25);
                panel.controller.getMenu().setPosition(
                        panel.controller.getMenu().getX(), i);
                panel.repaintState = 1;
                panel.repaint(0, panel.getContentBottom(), panel.getWidth(),
                        panel.controller.getMenu().getHeight()
                                - panel.getContentBottom());
                panel.controller.getMenu().repaint();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The final scroll lands exactly on the target, which the step size may pass over.
        panel.controller.getMenu().setPosition(
                panel.controller.getMenu().getX(), panel.getHeight());
        panel.repaintState = 1;
        panel.controller.getMenu().repaint();
    }
}
