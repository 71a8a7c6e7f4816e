/*
 * Caches the array from computeBytes behind a weak reference and recomputes it only after the
 * collector clears the old one; getBytes locks the instance so concurrent callers share one
 * computation.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class CachedByteArray extends ByteSource {
  public static final WeakReference EMPTY_REF = new WeakReference(null);
  public WeakReference cachedRef;

  public CachedByteArray(byte[] array)
  {
    super(array);
    cachedRef = EMPTY_REF;
  }

  @Override
  public final byte[] getBytes()
  {
    synchronized (this)
    {
      byte[] array = (byte[]) cachedRef.get();
      
      if(array==null) 
      {
        array = computeBytes();
        cachedRef = new WeakReference(array);
      }
      return array;
    }
  }

  public abstract byte[] computeBytes();
}
