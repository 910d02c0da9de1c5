package measurement;

import java.util.concurrent.Executor;

/**
 * Runs each command at once on the calling thread, the one that delivers the callback.
 */
public final class CallbackExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
