/*
 * Runnable that writes a signed-out disconnect message to the session's logger. The owner's
 * session must be a SessionState or the cast throws.
 */
package unnamed;

public final class DisconnectTask implements Runnable {
    public final SessionHolder owner;

    public DisconnectTask(SessionHolder sessionHolder) {
        this.owner = sessionHolder;
    }

    @Override
    public void run() {
        Logger2 logger = ((SessionState) this.owner.session).logger;
        logger.log(logger.getClass().getName().concat(" disconnecting because it was signed out."));
    }
}
