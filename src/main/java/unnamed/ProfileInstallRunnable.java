/*
 * Runnable that carries a result code and payload and, when run, passes both to installer.b
 * through its b method, on whatever thread runs it.
 */
package unnamed;

public final class ProfileInstallRunnable implements Runnable {
    public ProfileInstallRunnable(androidx.profileinstaller.b installer, int resultCode, Object payload) {
        this.installer = installer;
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        androidx.profileinstaller.b installer = this.installer;
        installer.b.b(this.resultCode, this.payload);
    }

    public final androidx.profileinstaller.b installer;
    public final int resultCode;
    public final Object payload;
}
