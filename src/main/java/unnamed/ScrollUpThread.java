package unnamed;

/**
 * Scrolls the view downward in steps of one tenth of the content height every 25 ms until the
 * offset reaches the panel height minus the content height.
 */
final class ScrollUpThread extends Thread {

    private final PageCanvas panel;

    ScrollUpThread(final PageCanvas panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        for (int i = panel.controller.getMenu().getY(); i > panel
                .getHeight() - panel.controller.getMenu().getHeight(); i -= Math.max(1, panel.controller.getMenu().getHeight() / 10)) {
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
        // Snaps to the exact lower limit, which the last step may pass over.
        panel.controller.getMenu().setPosition(
                panel.controller.getMenu().getX(),
                panel.getHeight() - panel.controller.getMenu().getHeight());
    }
}
