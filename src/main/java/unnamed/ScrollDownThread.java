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
        // If the content height is under 10 the step is 0 and the loop never ends.
        for (int i = panel.controller.getView().getOffset(); i < panel
                .getHeight(); i += panel.controller.getView().getContentHeight() / 10) {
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
        // The final scroll lands exactly on the target, which the step size may pass over.
        panel.controller.getView().scrollTo(
                panel.controller.getView().getX(), panel.getHeight());
    }
}
