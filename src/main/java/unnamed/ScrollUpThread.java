/*
 * Runs as a separate thread that moves the panel's keyboard and sets panel.repaintState to 1 on
 * each step while the panel keeps painting. ScrollDownThread does the opposite slide.
 */
package unnamed;

/**
 * Slides the keyboard up into view, one tenth of its height every 25 ms, until its top reaches the
 * panel height minus its height.
 */
final class ScrollUpThread extends Thread {

    private final PageCanvas panel;

    ScrollUpThread(final PageCanvas panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        // The step is at least 1, so a keyboard under 10 pixels tall still finishes. With a
        // 320-pixel panel and a 100-pixel keyboard starting at 320, positions go 320, 310 and on
        // to 230, and the final placement sets 220.
        for (int i = panel.controller.getKeyboard().getY(); i > panel
                .getHeight() - panel.controller.getKeyboard().getHeight(); i -= Math.max(1, panel.controller.getKeyboard().getHeight() / 10)) {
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
        // Loop positions stay above the target row, so the exact resting position is set here.
        // Unlike the downward slide, no repaint follows.
        panel.controller.getKeyboard().setPosition(
                panel.controller.getKeyboard().getX(),
                panel.getHeight() - panel.controller.getKeyboard().getHeight());
    }
}
