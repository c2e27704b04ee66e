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
        for (int i = panel.controller.getView().getOffset(); i > panel
                .getHeight() - panel.controller.getView().getContentHeight(); i -= panel.controller.getView().getContentHeight() / 10) {
            try {
                sleep(25);
                panel.controller.getView().scrollTo(
                        panel.controller.getView().getX(), i);
                panel.repaintState = 1;
                panel.repaint(0, panel.getContentBottom(), panel.getWidth(),
                        panel.controller.getView().getContentHeight()
                                - panel.getContentBottom());
                panel.controller.getView().flush();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Snaps to the exact lower limit, which the last step may pass over.
        panel.controller.getView().scrollTo(
                panel.controller.getView().getX(),
                panel.getHeight() - panel.controller.getView().getContentHeight());
    }
}
