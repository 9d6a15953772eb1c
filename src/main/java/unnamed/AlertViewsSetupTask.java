/*
 * Captures a controller and two views so that AlertController.a can be called later from run, with
 * the controller's g field passed first.
 */
package unnamed;

import android.support.v7.app.AlertController;
import android.view.View;

public class AlertViewsSetupTask implements Runnable {

    public final AlertController controller;

    public final View firstView;
    public final View secondView;

    public AlertViewsSetupTask(AlertController controller, View firstView, View secondView) {
        this.controller = controller;
        this.firstView = firstView;
        this.secondView = secondView;
    }


    @Override
    public void run() {
        // g is read when run executes, not when the task is built.
        AlertController.a(controller.g, firstView, secondView);
    }
}
