/*
 * When run, hands a new uv(4, null, null) to service.j.b.
 */
package unnamed;

public final class ServiceRunnable implements Runnable {
   public final rm1 service;

   public ServiceRunnable(rm1 service) {
      this.service = service;
   }

   @Override
   public void run() {
      this.service.j.b(new uv(4, null, null));
   }
}
