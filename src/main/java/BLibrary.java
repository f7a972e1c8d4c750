/**
 * Simple interface for a library.
 * 
 */
public interface BLibrary{

  /**
   * The only operation an implementation must provide.
   */
  public void stop();

}
