package com.ralrazo.UI.Alarm;

/**
 * Stops only the first stream id in the list; an empty list is left alone.
 */
public class SoundManager$2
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
