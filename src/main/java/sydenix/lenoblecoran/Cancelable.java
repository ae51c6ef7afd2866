/*
 * Lets holders ask whether a task was cancelled, as AudioTask does.
 */
package sydenix.lenoblecoran;

public interface Cancelable
{
    public boolean IsCancelled();
}
