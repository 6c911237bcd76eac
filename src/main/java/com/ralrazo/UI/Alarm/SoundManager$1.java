package com.ralrazo.UI.Alarm;

/**
 * Stops the earliest recorded stream of the manager; does nothing if none has played.
 */
public class SoundManager$1
  implements Runnable
{
  public SoundManager manager;

  @Override
  public void run()
  {
    if (!SoundManager.getStreamIds(this.manager).isEmpty())
      SoundManager.getSoundPool(this.manager).stop(SoundManager.getStreamIds(this.manager).firstElement().intValue());
  }
}
