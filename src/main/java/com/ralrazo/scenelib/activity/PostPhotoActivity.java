/*
 * Runs as a short-lived picker screen: onCreate slides it in and opens the image source dialog,
 * and each outcome here ends in finish(), which slides it out. A picked image returns result 10
 * with a file URI, while a cancelled sheet or a failed selection returns 11 with no data.
 * messageHandler lets a worker thread close the screen or post a toast on the main thread.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

import java.io.File;

public class PostPhotoActivity extends BasePostSceneActivity
{
  /**
   * Passed by UploadThread to the upload call; nothing in this class assigns them.
   */
  public String mUploadToken;
  public String mUploadSession;

  // 0 closes the screen, 1 shows the text carried in obj
  public Handler messageHandler = new Handler()
  {
    public void dispatchMessage(Message msg)
    {
      switch (msg.what)
      {
      case 0:
        PostPhotoActivity.this.finish();
        break;
      case 1:
        ToastUtil.makeText(CalendarApp.appContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
        break;
      default:
        break;
      }
    }
  };

  /**
   * Scans char by char and returns true at the first one strictly between 19968 and 40895; null or
   * empty text gives false.
   */
  public static boolean containsChinese(String text)
  {
    if (text == null)
      return false;
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int j = 0; j < length; j++)
      if ((chars[j] > 19968) && (chars[j] < 40895))
        return true;
    return false;
  }

  public void finish()
  {
    super.finish();
    overridePendingTransition(R.anim.hold, cn.jzvd.R.anim.cui_actionsheet_dialog_out);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    overridePendingTransition(cn.jzvd.R.anim.cui_actionsheet_dialog_in, R.anim.hold);
    showImageSourceDialog();
  }

  @Override
  public void onImageSelectionFailed()
  {
    onImageSheetCancelled();
  }

  @Override
  public void onImageSheetCancelled()
  {
    setResult(11, null);
    finish();
  }

  @Override
  public void startScenePostActivity(String imagePath, int requestCode)
  {
    Intent data = new Intent();
    data.setData(Uri.fromFile(new File(imagePath)));
    // Result code 10 carries the picked image as a file URI. requestCode is not passed on.
    setResult(10, data);
    finish();
  }
}
