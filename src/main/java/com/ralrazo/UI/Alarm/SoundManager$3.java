package com.ralrazo.UI.Alarm;

/**
 * Stops the oldest stream recorded by the manager, if the list has any.
 */
public class SoundManager$3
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
