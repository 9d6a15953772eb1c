/*
 * Runs a factory reset through the service: it broadcasts the start action, sends the service's
 * secure PIN as bytes in the platform default charset, waits one second, then broadcasts the end
 * action.
 */
package unnamed;

import com.taldavo.lwBle.LWRvcLeService;

public class FactoryResetTask implements Runnable {
    public final LWRvcLeService service;

    public FactoryResetTask(LWRvcLeService lWRvcLeService) {
        this.service = lWRvcLeService;
    }

    @Override
    public void run() {
        this.service.broadcastUpdate(LWRvcLeService.ALL_IN_ONE_START_FACTORY_RESET);
        // The bound of 1 makes exactly one send; a failed send is only printed, and both
        // broadcasts still happen.
        for (int i = 0; i < 1; i++) {
            try {
                this.service.sendCommand(this.service.getSecurePin().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.service.broadcastUpdate(LWRvcLeService.FACTORY_RESET_END);
    }
}
